/*
 * Holds one page of followed users: the paging counters and a data list in which each entry gives
 * the user's id, names, avatar and follow flag, plus one local boolean that is absent from the
 * sample.
 */
package com.privorix.common.dto;

import java.util.List;

/**
 * 关注的人bean
 */
public class AttentionUserBean {

    /**
     * current_page : 1
     * data : [{"userId":1,"nickname":"发顺丰是","workName":"陪同","avatar":"https://yyy.com","isFollowUser":1}]
     * last_page : 1
     * per_page : 5
     * total : 1
     */

    public int current_page;
    public int last_page;
    public int per_page;
    public int total;
    public List<DataBean> data;

    public static class DataBean {
        /**
         * userId : 1
         * nickname : 发顺丰是
         * workName : 陪同
         * avatar : https://yyy.com
         * isFollowUser : 1
         */

        public int userId;
        public String nickname;
        public String workName;
        public String avatar;
        public int isFollowUser;

        /**
         * Absent from the sample response, so it keeps the Java default false unless set.
         */
        public boolean mySelfNoShow;
    }
}

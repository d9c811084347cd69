package com.privorix.common.dto;

import java.util.List;

/**
 * 粉丝bean
 */
public class FansListBean {

    /**
     * current_page : 1
     * data : [{"userId":1,"nickname":"发顺丰","workName":"陪同","avatar":"http://yyy","isFollowUser":1,"mySelfNoShow":true}]
     * last_page : 1
     * per_page : 5
     * total : 1
     */

    public int current_page;
    /**
     * Paging: per_page 5 and total 1 give last_page 1.
     */
    public int last_page;
    public int per_page;
    public int total;
    public List<DataBean> data;

    public static class DataBean {
        /**
         * userId : 1
         * nickname : 发顺丰
         * workName : 陪同
         * avatar : http://yyy
         * isFollowUser : 1
         * mySelfNoShow : true
         */

        public int userId;
        public String nickname;
        public String workName;
        public String avatar;
        public int isFollowUser;

        /**
         * Unlike the flag in AttentionUserBean, this one appears in the sample payload (true), so
         * the server may send it.
         */
        public boolean mySelfNoShow;
    }
}

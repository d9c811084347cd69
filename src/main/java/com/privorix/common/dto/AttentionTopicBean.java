/*
 * Holds one page of followed topics: the paging counters plus a data list in which each entry
 * gives a topic's member count, name, forum id, follow flag and thumbnail, with names matching the
 * sample keys.
 */
package com.privorix.common.dto;

import java.util.List;

/**
 * 关注话题的bean
 */
public class AttentionTopicBean {

    /**
     * current_page : 1
     * data : [{"members":2,"name":"哈喽试一下","forumId":22,"isFollow":1,"thumbnail":"https://xxx.com"}]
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
         * members : 2
         * name : 哈喽试一下
         * forumId : 22
         * isFollow : 1
         * thumbnail : https://xxx.com
         */

        public int members;
        public String name;
        public int forumId;
        /**
         * An int flag rather than a boolean; the sample entry carries 1.
         */
        public int isFollow;
        public String thumbnail;
    }
}

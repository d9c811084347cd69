/*
 * Holds one page of topics, whose entries carry a local selectStatus flag beside the server
 * fields. Both the outer class and DataBean implement Serializable and pin their serialVersionUID,
 * so a serialized instance still reads back after the class changes, provided the fields stay
 * compatible.
 */
package com.privorix.common.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 话题bean
 */
public class TopicListBean implements Serializable {


    /**
     * A fixed id keeps stored or passed forms of this class readable after it is recompiled;
     * changing it makes older serialized forms fail to load.
     */
    private static final long serialVersionUID = 8299921770282627873L;
    /**
     * current_page : 1
     * data : [{"members":2,"name":"哈喽试一下","forumId":22,"thumbnail":"https://xxx.com","selectStatus":true}]
     * last_page : 1
     * per_page : 15
     * total : 1
     */

    public int current_page;
    public int last_page;
    public int per_page;
    public int total;
    public List<DataBean> data;

    public static class DataBean implements Serializable {

        private static final long serialVersionUID = -5018934434897575269L;
        /**
         * members : 2
         * name : 哈喽试一下
         * forumId : 22
         * thumbnail : https://xxx.com
         * selectStatus : true 选择状态
         */

        public int members;
        public String name;
        public int forumId;
        public String thumbnail;
        /**
         * The sample entry has selectStatus true; if the response leaves it out, it keeps the Java
         * default false.
         */
        public boolean selectStatus;
    }
}

package com.privorix.common.dto;

import java.util.List;

/**
 * 音乐播放评论bean
 */
public class MusicPlayCommentListBean {

    /**
     * current_page : 1
     * data : [{"id":10,"parent_id":0,"root_id":0,"comment_content":"satisfied! Vocal's little bit soft, I prefer male, a bit dry~","score":5,"is_like":0,"like_count":0,"dislike_count":0,"to_user_id":65,"user_id":65,"full_name":"Rock","to_full_name":"赵同学","url":"https://xxx","create_time":1642069508,"unfold":false,"son":[{"id":11,"parent_id":10,"root_id":10,"comment_content":"satisfied! Vocal's little bit soft, I prefer male, a bit dry~","score":5,"is_like":0,"like_count":0,"dislike_count":0,"to_user_id":65,"user_id":65,"full_name":"Rock","to_full_name":"赵同学","url":"https://xxx","create_time":1642069508}]}]
     * last_page : 1
     * per_page : 15
     * total : 1
     */

    public String current_page;
    /**
     * current_page above is a String. With per_page 15 and total 1, the list fits on one page.
     */
    public int last_page;
    public int per_page;
    public int total;
    public List<DataBean> data;

    public static class DataBean {
        /**
         * id : 10
         * parent_id : 0
         * root_id : 0
         * comment_content : satisfied! Vocal's little bit soft, I prefer male, a bit dry~
         * score : 5
         * is_like : 0
         * like_count : 0
         * dislike_count : 0
         * to_user_id : 65
         * user_id : 65
         * full_name : Rock
         * to_full_name : 赵同学
         * url : https://xxx
         * create_time : 1642069508
         * unfold : false
         * son : [{"id":11,"parent_id":10,"root_id":10,"comment_content":"satisfied! Vocal's little bit soft, I prefer male, a bit dry~","score":5,"is_like":0,"like_count":0,"dislike_count":0,"to_user_id":65,"user_id":65,"full_name":"Rock","to_full_name":"赵同学","url":"https://xxx","create_time":1642069508}]
         */

        public int id;
        /**
         * parent_id and root_id are 0 for a top-level comment. A reply in son carries the top
         * comment's id in both (10 in the sample).
         */
        public int parent_id;
        public int root_id;
        public String comment_content;
        /**
         * score is 5 in the sample. like_count and dislike_count are separate counters.
         */
        public int score;
        public int is_like;
        public int like_count;
        public int dislike_count;
        public int to_user_id;
        public int user_id;
        public String full_name;
        public String to_full_name;
        public String url;
        /**
         * Seconds held in an int (e.g. 1642069508).
         */
        public int create_time;
        /**
         * Expanded state of the son list. It is false in the sample.
         */
        public boolean unfold;
        /**
         * Replies under this comment. SonDataBean has no son list, so replies go only one level
         * deep.
         */
        public List<SonDataBean> son;

        /**
         * Same fields as DataBean, minus unfold and son.
         */
        public static class SonDataBean {
            /**
             * id : 11
             * parent_id : 10
             * root_id : 10
             * comment_content : satisfied! Vocal's little bit soft, I prefer male, a bit dry~
             * score : 5
             * is_like : 0
             * like_count : 0
             * dislike_count : 0
             * to_user_id : 65
             * user_id : 65
             * full_name : Rock
             * to_full_name : 赵同学
             * url : https://xxx
             * create_time : 1642069508
             */

            public int id;
            public int parent_id;
            public int root_id;
            public String comment_content;
            public int score;
            public int is_like;
            public int like_count;
            public int dislike_count;
            public int to_user_id;
            public int user_id;
            public String full_name;
            public String to_full_name;
            public String url;
            public int create_time;
        }
    }
}

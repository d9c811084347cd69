package com.privorix.common.dto;

import java.util.List;

/**
 * 视频课程bean
 */
public class CourseListBean {

    /**
     * No paging fields here: one book header followed by all of its contents.
     */
    public BookBean book;
    public List<ContentsBean> contents;

    public static class BookBean {
        /**
         * sn : QLPR8U
         * title : 数学一轮
         * poster :
         */

        public String sn;
        public String title;
        public String thumbnail;
        public String poster;
    }

    public static class ContentsBean {
        /**
         * sn : z3flqyn8
         * title : 必考点
         * short_title :
         * type : 1
         * type_code : video
         * action_uri : study_content_detail
         * message : 考试推出的全真模拟试卷
         * list_order : 7
         * book_sn : QLPR8U
         * id : 45
         * allow_read_status : 1
         */

        public String sn;
        public String title;
        public String short_title;
        public String thumbnail;
        public int type;
        public String type_code;
        public String poster;
        public String path;
        public String action_uri;
        public String message;
        /**
         * Ordering value from the server, 7 in the sample.
         */
        public int list_order;
        /**
         * Matches BookBean.sn of the owning book; both samples carry QLPR8U.
         */
        public String book_sn;
        public int id;
        /**
         * Access flag as an int. It is 1 in the sample.
         */
        public int allow_read_status;
    }
}

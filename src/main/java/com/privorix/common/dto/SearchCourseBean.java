package com.privorix.common.dto;

import java.util.List;

/**
 * 搜索课程bean
 */
public class SearchCourseBean {

    /**
     * current_page : 1
     * data : [{"url":"https://xxx.com","thumbnail_two":"https://xxx.com","buy_money":"299.00","avatar":"https://xxx2.com","nickname":"匿名","is_celebrity":1,"user_title":"","sn":"CXKT21","id":1,"title":"2022数学强化","thumbnail":"https://xxx1.com"}]
     * last_page : 1
     * per_page : 5
     * total : 1
     */

    public String current_page;
    /**
     * current_page above is a String, so parse it before comparing it with last_page.
     */
    public int last_page;
    public int per_page;
    public int total;
    public List<DataBean> data;

    public static class DataBean {
        /**
         * url : https://xxx.com
         * thumbnail_two : https://xxx.com
         * buy_money : 299.00
         * avatar : https://xxx2.com
         * nickname : 匿名
         * is_celebrity : 1
         * user_title :
         * sn : CXKT21
         * id : 1
         * title : 2022数学强化
         * thumbnail : https://xxx1.com
         * content_count: 课程下课程数量
         */

        public String url;
        public String thumbnail_two;
        /**
         * buy_money is a String with two decimals (299.00 in the sample), so parse it before doing
         * arithmetic.
         */
        public String buy_money;
        public String nickname;
        /**
         * is_celebrity is an int flag. It is 1 in the sample.
         */
        public int is_celebrity;
        public String user_title;
        public String sn;
        public int id;
        public String title;
        public String thumbnail;
        /**
         * Per the field list, this is the number of courses under the course. It is absent from
         * the sample payload, so it is 0 when not sent.
         */
        public int content_count;
    }
}

package com.privorix.common.dto;

import java.util.List;

/**
 * 主页课程bean
 */
public class HomepageCourseBean {

    /**
     * current_page : 1
     * data : [{"id":0,"title":"课程","numbers":2,"thumbnail":"http://举案说法","price":"200","url":"http://取得","nickname":"昵称","workName":"工作","sn":"编码"}]
     * last_page : 1
     * per_page : 5
     * total : 1
     */

    public String current_page;
    /**
     * current_page above is a String while last_page is an int, so parse it before comparing the
     * two.
     */
    public int last_page;
    public int per_page;
    public int total;
    public List<DataBean> data;

    public static class DataBean {
        /**
         * id : 0
         * title : 课程
         * numbers : 2
         * thumbnail : http://举案说法
         * price : 200
         * url : http://取得
         * nickname : 昵称
         * workName : 工作
         * sn : 编码
         */

        public int id;
        public String title;
        public int numbers;
        public String thumbnail;
        /**
         * price is a String (200 in the sample), so parse it before doing arithmetic.
         */
        public String price;
        public String url;
        public String nickname;
        public String workName;
        public String sn;
    }
}

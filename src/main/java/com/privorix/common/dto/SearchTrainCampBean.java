package com.privorix.common.dto;

import java.util.List;

/**
 * 搜索训练营bean
 */
public class SearchTrainCampBean {

    /**
     * current_page : 1
     * data : [{"name":"","sn":"编码","price":"100","id":2,"url":"https://qq.com","thumbnail":"https://qq.com","start_time":"1642069508","teacher":"老师"}]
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
         * name :
         * sn : 编码
         * price : 100
         * id : 2
         * url : https://qq.com
         * thumbnail : https://qq.com
         * start_time : 1642069508
         * teacher : 老师
         */

        public String name;
        public String sn;
        /**
         * price is a String (100 in the sample).
         */
        public String price;
        public int id;
        public String url;
        public String thumbnail;
        /**
         * A long, while the sample sends start_time as a quoted string, so that string must hold
         * digits only.
         */
        public long start_time;
        public String teacher;
    }
}

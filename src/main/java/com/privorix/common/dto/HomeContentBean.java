/*
 * Describes one home-page section, with its type, name, link and a list of content entries. Each
 * entry implements MultiItemEntity and returns media_type from getItemType, so a multi-type list
 * adapter chooses each entry's layout from that value. One entry class carries fields for several
 * kinds of content, such as courses with prices and teachers, posts with titles and images, and
 * author details. Which of these fields are filled depends on the response.
 */
package com.privorix.common.dto;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 首页内容bean
 */
public class HomeContentBean {

    /**
     * type : 1
     * name : 免费直播
     * url : https://www.baidu.com
     * contents : [{"url":"","media_type":1,"avatar":"昵称","post_title":"标题","content":"","content_count":2,"user_nickname":"昵称","user_id":1,"user_title":"职业","price":"100","buy_money":"200","thumbnail":"https://还是为flyByte","thumbnail_two":"","images":["http://pic.ibaotu.com/00/66/02/75a888piCm13.png","http://gbres.dilidili.wang/plant/bootpreload/logo.png"],"start_time_string":"2022-07-20 10:03","start_time":1658282600,"teacher":"老师","sn":"编码","create_time":1651343097,"id":11,"post_source":"1","is_celebrity":0,"title":"友情链接"}]
     */

    public int type;
    public String name;
    public String url;
    public List<ContentsBean> contents;

    /**
     * The sample entry mixes post fields (post_title, images) with course fields (price, teacher,
     * sn), all on the one class.
     */
    public static class ContentsBean implements MultiItemEntity {
        /**
         * url :
         * media_type : 1
         * avatar : 昵称
         * post_title : 标题
         * content :
         * content_count : 2
         * user_nickname : 昵称
         * user_id : 1
         * user_title : 职业
         * price : 100
         * buy_money : 200
         * thumbnail : https://还是为flyByte
         * thumbnail_two :
         * images : ["http://pic.ibaotu.com/00/66/02/75a888piCm13.png","http://gbres.dilidili.wang/plant/bootpreload/logo.png"]
         * start_time_string : 2022-07-20 10:03
         * start_time : 1658282600
         * teacher : 老师
         * sn : 编码
         * create_time : 1651343097
         * id : 11
         * post_source : 1
         * is_celebrity : 0
         * title : 友情链接
         */

        public String url;
        public int media_type;
        public String avatar;
        public String post_title;
        public String content;
        public int content_count;
        public String user_nickname;
        public int user_id;
        public String user_title;
        /**
         * price and buy_money are Strings because the sample sends them quoted ("100", "200");
         * treat them as text unless a caller parses them.
         */
        public String price;
        public String buy_money;
        public String thumbnail;
        public String thumbnail_two;
        /**
         * The same start moment arrives twice, as display text "2022-07-20 10:03" and as the
         * number 1658282600, which is held in a long.
         */
        public String start_time_string;
        public long start_time;
        public String teacher;
        public String sn;
        public long create_time;
        public int id;
        public String post_source;
        public int is_celebrity;
        public String title;
        /**
         * author, images and is_html stand outside the sample keys above, apart from images, which
         * the sample does include.
         */
        public String author;

        public List<String> images;

        public int is_html;

        /**
         * With the sample's media_type 1, this entry reports view type 1.
         */
        @Override
        public int getItemType() {
            return media_type;
        }
    }
}

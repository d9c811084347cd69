/*
 * Holds one page of home-page articles, with the paging counters and a data list of article
 * entries. Each entry implements MultiItemEntity and reports media_type as its item type, so a
 * multi-type list adapter picks each row's layout from that value. Several sample keys (image,
 * keyword, description, thumbnail) have no field, and most fields after img are absent from the
 * sample.
 */
package com.privorix.common.dto;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 首页文章bean
 */
public class HomeArticleBean {

    /**
     * current_page : 1
     * data : [{"title":"差啊","image":"","media_type":2,"is_top":0,"updatetime":1651303314,"id":30,"keyword":"","description":"","thumbnail":"首页文章缩略图"}]
     * last_page : 1
     * per_page : 5
     * total : 1
     */

    public int current_page;
    public int last_page;
    public int per_page;
    public int total;
    public List<DataBean> data;

    public static class DataBean implements MultiItemEntity {
        /**
         * title : 差啊
         * image :
         * media_type : 2
         * is_top : 0
         * updatetime : 1651303314
         * id : 30
         * keyword :
         * description :
         * thumbnail : 首页文章缩略图
         * url : 安全和
         * subtitle : 作者  素养
         * author : 作者
         */

        public String title;
        public int media_type;
        public int is_top;
        /**
         * Declared as a String even though the sample sends 1651303314 as a number.
         */
        public String updatetime;
        public int id;
        public String url;
        public String subtitle;
        public String img;

        public String full_url;
        public String post_excerpt;
        public String post_keywords;
        public int has_share;
        public int share_score;
        public String share_code;
        public int read_score;
        public int is_hot;
        public String author;

        /**
         * The sample entry has media_type 2, so that row gets view type 2.
         */
        @Override
        public int getItemType() {
            return media_type;
        }
    }
}

/*
 * Groups four lists of home-page ad slots: nav_banner, nav_top, index_patch and index_pop_up. Only
 * the first two appear in the sample. The last two share IndexPatchBean. All three nested classes
 * declare the same four fields: id, url, title and thumbnail.
 */
package com.privorix.common.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 首页广告位置bean
 */
public class HomeBannerAdBean implements Serializable {

    /**
     * nav_banner : [{"id":6,"url":"https://xxx.com","title":"这是一张轮播图3假数据"}]
     * nav_top : [{"id":15,"url":"https://xxx.com","title":"这是一张顶部广告位图假数据"}]
     */

    public List<bannerBean> nav_banner;
    public List<topBean> nav_top;
    /**
     * Both this list and index_pop_up hold IndexPatchBean entries, so any change to that class
     * affects both slots.
     */
    public List<IndexPatchBean> index_patch;
    public List<IndexPatchBean> index_pop_up;

    public static class bannerBean implements Serializable {
        /**
         * id : 6
         * url : https://xxx.com
         * title : 这是一张轮播图3假数据
         */

        public int id;
        public String url;
        public String title;
        /**
         * thumbnail has no entry in the sample above; this holds for all three nested classes.
         */
        public String thumbnail;
    }

    public static class topBean implements Serializable {
        /**
         * id : 15
         * url : https://xxx.com
         * title : 这是一张顶部广告位图假数据
         */

        public int id;
        public String url;
        public String title;
        public String thumbnail;
    }

    public static class IndexPatchBean implements Serializable {

        /**
         * id : 6
         * url : https://xxx.com
         * title : 这是一张轮播图3假数据
         */

        public int id;
        public String url;
        public String title;
        public String thumbnail;
    }
}

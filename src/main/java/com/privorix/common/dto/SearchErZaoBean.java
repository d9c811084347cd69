/*
 * Holds one page of search results. current_page is a String, while the sample sends the number 1.
 * Each DataBean implements MultiItemEntity and reports mediaType as its item type, so a multi-type
 * list adapter lays out each row from that value. The remaining fields give source, nickname, hot
 * and top flags, creation time, id, thumbnail, title and url.
 */
package com.privorix.common.dto;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 搜索二早
 */
public class SearchErZaoBean {

    /**
     * current_page : 1
     * data : [{"mediaType":1,"source":"来源","nickname":"昵称","isHot":1,"isTop":0,"createTime":1642069508,"id":433,"thumbnail":"https://xxx.com","title":"标题","url":"https://qq.com"}]
     * last_page : 1
     * per_page : 5
     * total : 1
     */

    public String current_page;
    /**
     * last_page, per_page and total are ints, while current_page above is a String.
     */
    public int last_page;
    public int per_page;
    public int total;
    public List<DataBean> data;

    public static class DataBean implements MultiItemEntity {
        /**
         * mediaType : 1
         * source : 来源
         * nickname : 昵称
         * isHot : 1
         * isTop : 0
         * createTime : 1642069508
         * id : 433
         * thumbnail : https://xxx.com
         * title : 标题
         * url : https://qq.com
         */

        public int mediaType;
        public String source;
        public String nickname;
        public int isHot;
        public int isTop;
        /**
         * A long; the sample value 1642069508 would also fit in an int.
         */
        public long createTime;
        public int id;
        public String thumbnail;
        public String title;
        public String url;

        /**
         * The sample's mediaType 1 makes this row view type 1.
         */
        @Override
        public int getItemType() {
            return mediaType;
        }
    }
}

/*
 * Holds one page of posts for a topic detail view: the paging counters plus a data list of posts.
 * Each post carries its id, title, text, thumbnail, images, counts, like and follow flags, author
 * details, creation time and the forums it is filed under. Each post entry is a plain class with
 * no item-type method, unlike the multi-type search and home beans in this package.
 */
package com.privorix.common.dto;

import java.util.List;

/**
 * 话题详情综合和问题bean
 */
public class TopicDetailComplexAndQABean {

    /**
     * current_page : 1
     * data : [{"postId":44,"title":"标题","content":"内容","thumbnail":"缩略图","images":["http://111.png","http://222.png"],"isHtml":0,"comments":0,"likes":0,"isLike":0,"userId":555,"nickname":"兰陵笑笑生","workName":"防守出击","avatar":"http://111.png","isTop":0,"isFollowUser":0,"createTime":1651063041,"formatCreateTime":"04月11日 5:10","postForums":[{"forumId":2,"name":"数学"}]}]
     * last_page : 1
     * per_page : 5
     * total : 1
     */

    public int current_page;
    /**
     * Unlike the search beans, current_page here is an int, matching the number 1 in the sample.
     */
    public int last_page;
    public int per_page;
    public int total;
    public List<DataBean> data;

    public static class DataBean {
        /**
         * postId : 44
         * title : 标题
         * content : 内容
         * thumbnail : 缩略图
         * images : ["http://111.png","http://222.png"]
         * isHtml : 0
         * comments : 0
         * likes : 0
         * isLike : 0
         * userId : 555
         * nickname : 兰陵笑笑生
         * workName : 防守出击
         * avatar : http://111.png
         * isTop : 0
         * isFollowUser : 0
         * createTime : 1651063041
         * formatCreateTime : 04月11日 5:10
         * postForums : [{"forumId":2,"name":"数学"}]
         */

        public int postId;
        public String title;
        public String content;
        public String thumbnail;
        public int isHtml;
        public int comments;
        public int likes;
        public int isLike;
        public int userId;
        public String nickname;
        public String workName;
        public String avatar;
        /**
         * isTop and isFollowUser are int flags; the sample shows 0 for both.
         */
        public int isTop;
        public int isFollowUser;
        /**
         * Held as an int; the sample's 1651063041 is below the int maximum.
         */
        public int createTime;
        public String formatCreateTime;
        public List<String> images;
        public List<PostForumsBean> postForums;

        /**
         * type has no entry in the sample post above.
         */
        public int type;

        /**
         * Each post can be filed under several forums; the sample lists one, forumId 2.
         */
        public static class PostForumsBean {
            /**
             * forumId : 2
             * name : 数学
             */

            public int forumId;
            public String name;
        }
    }
}

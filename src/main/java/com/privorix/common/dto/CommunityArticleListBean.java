package com.privorix.common.dto;

import java.util.List;

/**
 * 社区文章bean
 */
public class CommunityArticleListBean {

    /**
     * current_page : 1
     * data : [{"postId":2,"title":"标题","content":"内容","thumbnail":"缩略图","images":["http:/111","http:/222"],"isHtml":0,"comments":0,"likes":0,"isLike":0,"createTime":0,"formatCreateTime":"04月11日 14:30","postForums":[{"forumId":2,"name":"数学"}],"userId":1,"nickname":"发布的","workName":"职位","avatar":"http://xxxx","isFollowUser":0,"isTop":0}]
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
         * postId : 2
         * title : 标题
         * content : 内容
         * thumbnail : 缩略图
         * images : ["http:/111","http:/222"]
         * isHtml : 0
         * comments : 0
         * likes : 0
         * isLike : 0
         * createTime : 0
         * formatCreateTime : 04月11日 14:30
         * postForums : [{"forumId":2,"name":"数学"}]
         * userId : 1
         * nickname : 发布的
         * workName : 职位
         * avatar : http://xxxx
         * isFollowUser : 0
         * isTop : 0
         */

        public int postId;
        public String title;
        public String content;
        public String thumbnail;
        public int isHtml;
        public int comments;
        public int likes;
        public int isLike;
        /**
         * Seconds held in an int. The sample sends 0 while formatCreateTime is still filled, so
         * display from formatCreateTime.
         */
        public int createTime;
        public String formatCreateTime;
        public int userId;
        public String nickname;
        public String workName;
        public String avatar;
        public int isFollowUser;
        /**
         * Top flag as an int rather than a boolean. It is 0 in the sample.
         */
        public int isTop;
        public List<String> images;
        public List<PostForumsBean> postForums;

        /**
         * Not among the sample keys, so it stays 0 unless the server sends it or the client sets
         * it.
         */
        public int type;

        /**
         * One forum tag of the post. postForums may list several.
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

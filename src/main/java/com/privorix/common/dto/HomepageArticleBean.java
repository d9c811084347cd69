package com.privorix.common.dto;

import java.util.List;

/**
 * 主页文章bean
 */
public class HomepageArticleBean {

    /**
     * current_page : 1
     * data : [{"postId":444,"title":"标题","content":"内容","thumbnail":"缩略图","images":["http://111.png","http://222.png"],"isHtml":0,"comments":0,"likes":0,"isLike":0,"userId":555,"nickname":"兰陵笑笑生","workName":"防守出击","avatar":"http://111.png","createTime":1651039489}]
     * last_page : 1
     * per_page : 5
     * total : 1
     */

    public int current_page;
    /**
     * Paging: per_page 5 and total 1 give last_page 1.
     */
    public int last_page;
    public int per_page;
    public int total;
    public List<DataBean> data;

    public static class DataBean {
        /**
         * postId : 444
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
         * createTime : 1651039489
         * isTop : 是否推荐，在主页最先显示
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
         * Seconds held in a long (e.g. 1651039489).
         */
        public long createTime;

        public List<String> images;

        /**
         * type : 0  0 普通图文， 1视频
         */
        public int type;
        /**
         * Per the field list above, this is set for recommended posts shown first on the homepage.
         */
        public int isTop;
    }
}

/*
 * Holds one page of comments on an article, with paging counters, the list of top-level comments
 * and share details, in public fields named like the keys of the sample response. Each top-level
 * comment carries its own list of replies, so the data is two levels deep.
 */
package com.privorix.common.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 文章评论列表bean
 */
public class ArticleDetailCommentListBean implements Serializable {


    /**
     * current_page : 1
     * data : [{"content":"叶","row":1},{"content":"要看什么呢 ","row":1}]
     * last_page : 1
     * per_page : 5
     * total : 2
     */

    public int current_page;
    /**
     * With the sample values, current_page 1 equal to last_page 1 means there is no next page, and
     * total 2 with per_page 5 means both comments fit in this one data list.
     */
    public int last_page;
    public int per_page;
    public int total;
    public List<DataBean> data;
    /**
     * The sample response has no entry for this field, so it stays null unless the response
     * supplies it.
     */
    public WechatShareBean wechatShare;

    /**
     * The sample comment lists desc, title, shareCode and shareScore; imgUrl, link and callbackUrl
     * have no sample entry.
     */
    public static class WechatShareBean {

        /**
         * desc : 看数学与大学学了吗？站长叫你免费听课！
         * title : 【数学与大学学姐，免费听课。】
         * shareCode : 107heng
         * shareScore : 积分：*
         */

        public String desc;
        public String title;
        public String imgUrl;
        public String link;
        public String shareCode;
        public String shareScore;
        public String callbackUrl;
    }

    /**
     * One top-level comment; the at* fields name the comment and user it answers, and
     * childComments holds the replies beneath it.
     */
    public static class DataBean implements Serializable {

        /**
         * workName :
         * nickname :
         * content : 就要然后脸含泪劝退
         * commentId : 1
         * userId : 1
         * atCommentId : 1
         * atUserId : 1
         * atComment : 就要然后脸含泪劝退
         * atNickname : 发生的
         * likes : 0
         * isLike : 0
         * comments : 0
         * createTime : 1651564930
         * formatCreateTime : 04月11日 5:10
         * originalPoster : false
         * childComments : [{"workName":"老师","nickname":"说过话吧 ","content":"我回复你的","images":[],"atNickname":"朋友","commentId":1,"userId":1,"originalPoster":false}]
         */

        public String avatar;
        public String workName;
        public String nickname;
        public String content;
        public int commentId;
        public int userId;
        public int atCommentId;
        public int atUserId;
        public String atComment;
        public String atNickname;
        public int likes;
        public int isLike;
        public int comments;
        /**
         * Stored as an int; the sample value 1651564930 is below the int maximum of 2147483647,
         * and formatCreateTime carries the display text separately.
         */
        public int createTime;
        public String formatCreateTime;
        public boolean originalPoster;
        public List<ChildComment> childComments;
        /**
         * images and type have no entry in the sample comment above.
         */
        public List<String> images;
        public int type;

        /**
         * A reply is flatter than its parent: no avatar, like counts or times, only names, text,
         * ids and images.
         */
        public static class ChildComment implements Serializable {

            public String workName;

            public String nickname;

            public String content;

            public String atNickname;

            public boolean originalPoster;

            public int commentId;

            public int userId;
            public List<String> images;

        }
    }
}

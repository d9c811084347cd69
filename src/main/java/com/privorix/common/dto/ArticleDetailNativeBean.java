package com.privorix.common.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 文章详情原生bean
 */
public class ArticleDetailNativeBean implements Serializable {


    /**
     * postId : 2
     * title : 标题
     * content : 内容
     * thumbnail : 缩略图
     * images : ["http://111.png","http://222.png"]
     * isHtml : 0
     * comments : 评论数
     * likes : 点赞数
     * isLike : 是否点赞，1:点赞，0:未点赞
     * isFavorite : 是否收藏，1:收藏，0:未收藏
     * create_time : 1651020806
     * formatCreateTime : 04月10日 22:32
     * postForums : [{"forumId":2,"name":"数学"}]
     * userInfo : {"userId":1,"nickname":"survey","avatar":"https://www.baidu.com","workName":"站长","isFollow":0}
     * wechatShare : {"desc":"地黄汤等哦是","title":"大锅饭","imgUrl":"http://img1","link":"http://www1","shareCode":"1212啊的","shareScore":"","callbackUrl":"http://www2"}
     * type : 1
     * atUsers : [{"nickname":"高","isFollow":19,"avatar":"http://12","workName":"昆山","userId":238}]
     */

    public int postId;
    public String title;
    public String content;
    public String thumbnail;
    public int isHtml;
    public int comments;
    public int likes;
    /**
     * 1 when the current user liked the post, 0 when not, per the field list above. isFavorite
     * follows the same 1/0 rule.
     */
    public int isLike;
    public int isFavorite;
    /**
     * Seconds since the epoch, held in a long (e.g. 1651020806). formatCreateTime is the
     * ready-made display string.
     */
    public long create_time;
    public String formatCreateTime;
    public UserInfoBean userInfo;
    public WechatShareBean wechatShare;
    public int type;

    public List<String> images;
    public List<PostForumsBean> postForums;
    public List<AtUsersBean> atUsers;

    public static class UserInfoBean {
        /**
         * userId : 1
         * nickname : survey
         * avatar : https://www.baidu.com
         * workName : 站长
         * isFollow : 0
         */

        public int userId;
        public String nickname;
        public String avatar;
        public String workName;
        public int isFollow;
    }

    public static class WechatShareBean {
        /**
         * desc : 地黄汤等哦是
         * title : 大锅饭
         * imgUrl : http://img1
         * link : http://www1
         * shareCode : 1212啊的
         * shareScore :
         * callbackUrl : http://www2
         */

        public String desc;
        public String title;
        public String imgUrl;
        public String link;
        public String shareCode;
        public String shareScore;
        public String callbackUrl;
    }

    public static class PostForumsBean {
        /**
         * forumId : 2
         * name : 数学
         */

        public int forumId;
        public String name;
    }

    /**
     * The only nested type here that implements Serializable, so atUsers entries can be serialized
     * on their own.
     */
    public static class AtUsersBean implements Serializable{
        /**
         * nickname : 高
         * isFollow : 19
         * avatar : http://12
         * workName : 昆山
         * userId : 238
         */

        public String nickname;
        public int isFollow;
        public String avatar;
        public String workName;

        /**
         * Client-side flag with no counterpart in the sample keys. It starts true on construction
         * unless something overrides it.
         */
        public boolean followShow = true;
        public int userId;
    }
}

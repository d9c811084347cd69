/*
 * Holds the detail of one message. Most fields describe a comment: its id, text, images, times and
 * like flag. Nested objects give the sender (userInfo), the item the comment belongs to
 * (itemInfo), share details and the replies. Both a createTime String and a create_time int are
 * declared, and each is filled only when the response uses that key.
 */
package com.privorix.common.dto;

import java.util.List;

/**
 * 消息详情bean
 */
public class NewsDetailBean {

    /**
     * postId : 222
     * type : 1
     * images : ["http://111.png","http://222.png"]
     * content : 这是第一条评论
     * createTime : 1651203880
     * formatCreateTime : 04月11日 17:04
     * isLike : 0
     * commentId : 11
     * userInfo : {"avatar":"http://xyz","nickname":"遗世独立","workName":"观天象","userId":111,"isFollow":0}
     * itemInfo : {"id":1572,"thumbnail":"https%3A%2F%2Ftitksimg02.bdimg.com%2Ffile%2Fdetail%2Fjoty%2Fssx%2Fdetail241.jpg","nickname":"哦哦","type":1,"content":"%E6%8E%92%E6%8E%92%E6%8E%92%E6%8E%92 %E6%8E%92%E6%8E%92%E6%8E%92%E6%8E%92%E6%8E%92%E6%8E%92%E6%8E%92%E6%8E%BF%E4%B9%90%E7%A9%BA"}
     * wechatShare : {"desc":"地黄汤等哦是","title":"大锅饭","imgUrl":"http://img1","link":"http://www1","shareCode":"1212啊的","shareScore":"","callbackUrl":"http://www2"}
     * childComments : [{"avatar":"http://xyz","nickname":"遗世独立","workName":"观天象","content":"%E6%A8%AA%E7%AB%96 %E6%92%92","commentId":1,"userId":1}]
     */

    public int postId;
    /**
     * comments has no entry in the sample above.
     */
    public int comments;
    public int commentId;
    public String content;
    /**
     * The sample key is createTime, sent as a number but held here as a String; create_time on the
     * next line is a separate int key.
     */
    public String createTime;
    public int create_time;
    public String formatCreateTime;
    public int isLike;
    /**
     * userInfo, itemInfo and childComments use the class names UserInfom, ItemInfom and
     * ChildCommentsm, declared below.
     */
    public UserInfom userInfo;
    public ItemInfom itemInfo;
    public WechatShareBean wechatShare;
    public List<String> images;
    public List<ChildCommentsm> childComments;

    public static class UserInfom {
        public String avatar;
        public String nickname;
        public String workName;
        public int userId;
        public int isFollow;

    }
    public static class ItemInfom {
        public String thumbnail;
        public String nickname;
        /**
         * A String here, although the sample sends type as the number 1.
         */
        public String type;
        /**
         * The sample content is percent-encoded text; this field holds it as delivered, and
         * nothing here decodes it.
         */
        public String content;
        public int id;
    }
    /**
     * The sample reply also sends avatar, which has no field here; atNickname and images are not
     * in the sample.
     */
    public static class ChildCommentsm {
        public String nickname;
        public String workName;
        public String atNickname;
        public String content;
        public int commentId;
        public int userId;
        public List<String> images;
    }
    /**
     * Same seven share fields as the detail beans in this package; imgUrl, link and callbackUrl
     * carry URLs in the sample.
     */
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
}

package com.privorix.common.dto;

/**
 * 主页个人信息bean
 */
public class HomepagePersonalInfoBean {


    /**
     * userId : 111
     * avatar : http://ksks
     * nickname : 泰格豪雅
     * workName : 外衣
     * signature : 刘德华🍢🌮
     * isConfirm : 1
     * fans : 100
     * follows : 200
     * isFollowUser : 1
     * isMe : 0
     * wechatShare : {"desc":"23etzhrty","title":"瑞文","imgUrl":"http://ret","link":"http://54","shareCode":"542tw","shareScore":"","callbackUrl":"http://5t"}
     */

    public int userId;
    public String avatar;
    public String nickname;
    public String workName;
    public String signature;
    /**
     * isConfirm, isFollowUser and isMe are int flags. The sample has 1, 1 and 0.
     */
    public int isConfirm;
    public int fans;
    public int follows;
    public int isFollowUser;
    /**
     * 0 in the sample. It is an int, not a boolean.
     */
    public int isMe;
    public WechatShareBean wechatShare;

    /**
     * Same fields as the share types in the other beans. shareScore may arrive as an empty string.
     */
    public static class WechatShareBean {
        /**
         * desc : 23etzhrty
         * title : 瑞文
         * imgUrl : http://ret
         * link : http://54
         * shareCode : 542tw
         * shareScore :
         * callbackUrl : http://5t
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

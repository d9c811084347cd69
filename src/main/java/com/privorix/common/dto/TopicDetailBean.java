package com.privorix.common.dto;

/**
 * 话题详情bean
 */
public class TopicDetailBean {

    /**
     * forumId : 11
     * name : 兰州交大
     * members : 105
     * isFollow : 1
     * thumbnail : http://fasd
     * wechatShare : {"desc":"地黄汤等哦是","title":"大锅饭","imgUrl":"http://img1","link":"http://www1","shareCode":"1212啊的","shareScore":"","callbackUrl":"http://www2"}
     */

    public int forumId;
    public String name;
    /**
     * Member count (105 in the sample).
     */
    public int members;
    /**
     * isFollow is an int flag. It is 1 in the sample.
     */
    public int isFollow;
    public String thumbnail;
    public WechatShareBean wechatShare;

    /**
     * Share texts for the topic. shareScore may arrive as an empty string.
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

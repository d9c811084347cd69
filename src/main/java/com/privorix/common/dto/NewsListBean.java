package com.privorix.common.dto;

/**
 * 消息列表bean
 */
public class NewsListBean {

    /**
     * objectType : 1
     * objectId : 11
     * content :
     * messageType : 1
     * thumbnail :
     * create_time : 1651203880
     * format_create_time : 04月11日 17:04
     * url : /showtopic/index/exam-kfzg?mod=detail&pid=208
     * sendUser : {"avatar":"http://222","nickname":"昵称","userId":222,"userTitle":"老师","isCelebrity":1,"isFollow":0}
     * quoteContent : {"objectType":1,"objectId":1,"nickname":"昵称","title":"标题","thumbnail":"http://111.png","userId":111,"url":"/111.html"}
     */

    public int objectType;
    /**
     * Together with objectType, this identifies the object the message is about. quoteContent
     * carries its own pair.
     */
    public int objectId;
    public String content;
    public int messageType;
    public String thumbnail;
    /**
     * Seconds held in a long (e.g. 1651203880). format_create_time is the display text.
     */
    public long create_time;
    public String format_create_time;
    /**
     * A site-relative path in the sample, not a full URL.
     */
    public String url;
    public SendUserBean sendUser;
    public QuoteContentBean quoteContent;

    public static class SendUserBean {
        /**
         * avatar : http://222
         * nickname : 昵称
         * userId : 222
         * userTitle : 老师
         * isCelebrity : 1
         * isFollow : 0
         */

        public String avatar;
        public String nickname;
        public int userId;
        public String userTitle;
        /**
         * isCelebrity and isFollow are int flags. The sample has 1 and 0.
         */
        public int isCelebrity;
        public int isFollow;
    }

    public static class QuoteContentBean {
        /**
         * objectType : 1
         * objectId : 1
         * nickname : 昵称
         * title : 标题
         * thumbnail : http://111.png
         * userId : 111
         * url : /111.html
         */

        public int objectType;
        public int objectId;
        public String nickname;
        public String title;
        public String thumbnail;
        public int userId;
        /**
         * Also site-relative in the sample (/111.html).
         */
        public String url;
    }
}

/*
 * Serializable holder of share data: link, title, image URL, description, score, article id, code
 * and phone. It also holds a nested Serializable ShareButtonBean with the button's colours, title
 * and show flag.
 */
package com.privorix.qx.bean;

import java.io.Serializable;

/**
 * @memo 分享信息实体类
 */
public class ShareBean implements Serializable {

    public String link;
    public String title;
    public String imgUrl;
    public String desc;
    public ShareButtonBean shareButton;
    public int shareScore;

    public int articleId;

    /**
     * 推荐属性
     */
    public String shareCode;

    /**
     * 手机号
     */
    public String phone;

    public static class ShareButtonBean implements Serializable {

        public String color;
        public String backgroundColor;
        public String title;
        public boolean isShow;
    }
}

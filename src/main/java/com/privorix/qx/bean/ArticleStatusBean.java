/*
 * Holds five public int fields and has no behaviour.
 */
package com.privorix.qx.bean;

public class ArticleStatusBean {

    public int isLike;
    public int isFollowUser;
    public int postId;
    public int commentNum;
    public int type;
}

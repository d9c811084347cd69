/*
 * Holds an article's comment count and its like and favorite int flags, named as in the sample.
 */
package com.privorix.common.dto;

/**
 * 文章栏目的评论，点赞，收藏bean
 */
public class CommentColumnStatusBean {

    /**
     * comment_count : 1
     * is_like : 0
     * is_favorite : 0
     */

    public int comment_count;
    public int is_like;
    public int is_favorite;
}

package com.privorix.common.dto;

/**
 * 发表文章bean
 */
public class PostArticleBean {

    /**
     * {
     *     "code": 0,
     *     "message": "",
     *     "data": {
     *        "postId": 444
     *     }
     * }
     */

    public int postId;
}

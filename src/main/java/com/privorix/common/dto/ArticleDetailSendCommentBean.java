package com.privorix.common.dto;

/**
 * 发表文章评论bean
 */
public class ArticleDetailSendCommentBean {

    /**
     * {
     *     "code": 0,
     *     "message": "",
     *     "data": {
     *          "commentId": 434
     *      }
     *  }
     */

    public String commentId;
}

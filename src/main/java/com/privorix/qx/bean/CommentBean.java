/*
 * Serializable holder of an elementsName string and a nested ParamsBean, also Serializable, that
 * carries IDs, a comment count and two flags.
 */
package com.privorix.qx.bean;

import java.io.Serializable;

/**
 * @memo: 解析服务器下发的动态评论消息
 */
public class CommentBean implements Serializable {

    public String elementsName;
    public ParamsBean params;

    public static class ParamsBean implements Serializable {

        public int id;        //文章ID
        public int commentId; //评论ID
        public int toUserId;  //目标用户ID
        public boolean isCollect;  //是否收藏
        public int commentsNum;  //评论数
        public boolean isLike;   //是否喜欢
    }
}

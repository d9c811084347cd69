package com.privorix.common.dto;

/**
 * 获取未读消息的bean
 */
public class UnReadMessageBean {

    /**
     * messageType:消息类型
     * count: 未读数
     * {
     *     "code": 0,
     *     "message": "",
     *     "data": [
     *         {
     *             "messageType": 1,
     *             "count": 0
     *         },
     *         {
     *             "messageType": 2,
     *             "count": 0
     *         },
     *         {
     *             "messageType": 3,
     *             "count": 0
     *         }
     *     ]
     * }
     */

    public int count;
}

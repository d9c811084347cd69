package com.privorix.common.dto;

/**
 * 绑定手机bean
 */
public class BindPhoneBean {

    /**
     * {
     *     "code": 0,
     *     "message": "",
     *     "data": {
     *         "url": "..."
     *     }
     * }
     */

    public String url;
}

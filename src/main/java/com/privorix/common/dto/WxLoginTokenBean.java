/*
 * Gson target for a WeChat login token reply, with errcode and errmsg beside the token fields.
 */
package com.privorix.common.dto;

public class WxLoginTokenBean {
    public String errcode;
    public String errmsg;
    public String access_token;
    public int expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;

}

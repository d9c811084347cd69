/*
 * Gson target for WeChat user profile data. errcode and errmsg carry failures, and privilege is a
 * string list.
 */
package com.privorix.common.dto;

import java.util.List;

public class WxUserInfoBean {
    public String errcode;
    public String errmsg;
    public String openid;
    public String unionid;
    public String nickname;
    public int sex;
    public String province;
    public String city;
    public String country;
    public String headimgurl;
    public List<String> privilege;

}

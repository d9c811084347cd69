/*
 * Reads the signed-in user from Hawk storage on each call; a missing login_info entry means logged
 * out and makes getToken return null.
 */
package com.privorix.common.base;

import com.orhanobut.hawk.Hawk;
import com.privorix.common.dto.LoginPhoneBean;

/**
 * 当前登录用户：登录页保存在 Hawk "login_info" 下的 LoginPhoneBean
 */
public class User {

    public static boolean isLogin() {
        return getUserInfo() != null;
    }

    public static LoginPhoneBean getUserInfo() {
        return Hawk.get("login_info");
    }

    public static String getToken() {
        LoginPhoneBean info = getUserInfo();
        return info == null ? null : info.token;
    }
}

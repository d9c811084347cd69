package com.privorix.common.utils;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信相关工具
 */
public class WXShareUtil {

    /**
     * 是否安装了微信
     */
    public static boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {
        return api != null && api.isWXAppInstalled();
    }
}

/*
 * Asks the WeChat SDK API object whether its client is installed and shows a short toast when it
 * is not; a null api counts as not installed.
 */
package com.privorix.common.utils;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信相关工具
 */
public class WXShareUtil {

    /**
     * 是否安装了微信，未安装时提示用户
     */
    public static boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {
        boolean installed = api != null && api.isWXAppInstalled();
        if (!installed) {
            ToastUtils.showShort("您还未安装微信客户端");
        }
        return installed;
    }
}

// Stand-in for AgentWeb (com.just.agentweb), not served here: the members the app calls.
package com.just.agentweb;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;

/** Cookie and cache helpers shared by every WebView of the app. */
public class AgentWebConfig {

    /** Sets the cookies of a "name=value; name2=value2" string for this URL (null sets nothing). */
    public static void syncCookie(String url, String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (cookie != null) {
            for (String pair : cookie.split(";")) {
                if (!pair.trim().isEmpty()) {
                    cookieManager.setCookie(url, pair.trim());
                }
            }
        }
        cookieManager.flush();
    }

    /** Clears the WebView disk cache (it is per application). */
    public static void clearDiskCache(Context context) {
        WebView webView = new WebView(context);
        webView.clearCache(true);
        webView.destroy();
    }
}

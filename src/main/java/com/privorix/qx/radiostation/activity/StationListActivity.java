/*
 * Shows the station list as a web page inside the base web view screen. Before each load it writes
 * the user's token into the WebView cookie store under two cookie names for the site's domain,
 * then loads the page, so the first request already carries the token. The first load runs from
 * initLocalData and a pull-to-refresh repeats it.
 */
package com.privorix.qx.radiostation.activity;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.privorix.common.base.User;
import com.privorix.qx.app.BaseWebViewActivity;

import java.util.ArrayList;

public class StationListActivity extends BaseWebViewActivity {

    @Override
    protected boolean isUseBaseTitleBar() {
        return false;
    }

    @Override
    protected String loadUrl() {
        return "https://radio.example/fm/index";
    }

    @Override
    public boolean setRadioStation() {
        return true;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onRefreshListener() {
        // Cookies are written again on each refresh, so a token that changed since the last load
        // is sent.
        load();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void load() {
        WebView webView = mAgentWeb.getWebCreator().getWebView();
        // Cookies must be in the store before loadUrl, or the first page request goes out without
        // them.
        setAppInfoCookies("https://radio.example/fm/index");
        webView.loadUrl("https://radio.example/fm/index");
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void initLocalData() {
        super.initLocalData();
        load();
    }

    /**
     * getCookie returns every cookie for the URL, so true only means the store holds some cookie
     * for it, not that this one was accepted.
     */
    @SuppressWarnings("deprecation")
    public boolean syncCookie(String url, String cookies) {
        // Before Lollipop, CookieSyncManager has to exist before CookieManager is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, cookies);
        String newCookie = cookieManager.getCookie(url);
        return TextUtils.isEmpty(newCookie) ? false : true;
    }

    private void setAppInfoCookies(String url) {
        ArrayList<String> cookies = new ArrayList<>();
        // The same token is stored under both names.
        cookies.add("XX-Token=" + User.getToken());
        cookies.add("token=" + User.getToken());
        syncCookie(url, cookies, ".radio.example");
    }

    private void syncCookie(String url, ArrayList<String> cookies, String domain) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (cookies != null && cookies.size() > 0) {
            for (String cookie : cookies) {
                // Domain and Path are attributes of each cookie, not cookies of their own.
                cookieManager.setCookie(url, cookie + "; Domain=" + domain + "; Path=/");
            }
        }

        String cookie = cookieManager.getCookie(url);

        // flush writes the cookies to storage on Lollipop and later; older versions use
        // CookieSyncManager.sync for this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }
}

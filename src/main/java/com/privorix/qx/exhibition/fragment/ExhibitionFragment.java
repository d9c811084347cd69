/*
 * Shows one fixed web page inside the base web-view screen, under a visible title with no back
 * button. Each load happens on refresh and each time the fragment is shown again. It first writes
 * the user token as two cookies for the host domain and flushes them, and only then loads the URL,
 * so the page request already carries the token.
 */
package com.privorix.qx.exhibition.fragment;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.privorix.common.base.User;
import com.privorix.qx.app.BaseWebViewFragment;

import java.util.ArrayList;

/**
 * 展业
 *
 */
public class ExhibitionFragment extends BaseWebViewFragment {

    @Override
    protected void click(View v) {
    }

    /**
     * Same address that load() opens and passes to setAppInfoCookies; all three copies must stay
     * in step.
     */
    @Override
    protected String loadUrl() {
        return "https://web.host.example/navigation/v2/devb.html";
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onRefreshListener() {
        load();
    }

    @Override
    protected void initLocalData() {
        super.initLocalData();
        mBaseTitle.setVisibility(View.VISIBLE);
        mBaseTitle.showBackClick(false);
        mBaseTitle.setTitle("展业");
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only showing the fragment reloads, so each return to it picks up fresh token cookies;
        // hiding leaves the page as it is.
        if (!hidden) {
            load();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void load() {
        WebView webView = getAgentWeb().getWebCreator().getWebView();
        // Cookies go in before loadUrl so the first request already sends the token.
        setAppInfoCookies("https://web.host.example/navigation/v2/devb.html");
        String url = "https://web.host.example/navigation/v2/devb.html";
        webView.loadUrl(url);
    }

    /**
     * Sets one raw cookie, then reports whether the manager returns any cookie string for the URL.
     * A true result can also come from cookies set earlier.
     */
    public boolean syncCookie(String url, String cookie) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(getActivity());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, cookie);
        String newCookie = cookieManager.getCookie(url);
        if (TextUtils.isEmpty(newCookie)) {
            return false;
        }
        return true;
    }

    private void setAppInfoCookies(String url) {
        ArrayList<String> cookies = new ArrayList<>();
        // Both cookies carry the same token under two names, so a token of abc gives
        // "XX-Token=abc" and "token=abc".
        String xtoken = "XX-Token=" + User.getToken();
        String token = "token=" + User.getToken();
        cookies.add(xtoken);
        cookies.add(token);
        syncCookie(url, cookies, ".host.example");
    }


    /**
     * Order matters: token cookies with their Domain and Path first, then flush so the WebView
     * sees them before loadUrl.
     */
    private void syncCookie(String url, ArrayList<String> cookies, String domain) {
        // On older platforms the CookieSyncManager must be created before getInstance().sync()
        // further down can be called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(getActivity());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (cookies != null && cookies.size() > 0) {
            for (String cookie : cookies) {
                // Domain and Path are attributes of each token cookie, not cookies of their own.
                cookieManager.setCookie(url, cookie + "; Domain=" + domain + "; Path=/");
            }
        }

        cookieManager.getCookie(url);

        // flush() is only available from Lollipop on; older versions persist the cookies through
        // CookieSyncManager instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }
}

/*
 * Shows a fixed web page in the fragment's web view and, before every load, writes two cookies
 * carrying the user token for that page's URL so its requests carry them. Loading starts on first
 * data setup, on refresh and each time the fragment is shown again, and all three paths go through
 * load(), which sets the cookies before it asks the web view to load the page. The cookie helpers
 * create the legacy sync manager below API 21 and persist with flush from API 21 on.
 */
package com.privorix.qx.study.fragment;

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

public class StudyFragment extends BaseWebViewFragment {


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onRefreshListener() {
        // Refresh reuses load(), so the page is fetched again with freshly written cookies and
        // picks up a token that has changed since the last load.
        load();
    }

    @Override
    protected void initLocalData() {
        super.initLocalData();
        load();
        mBaseTitle.setVisibility(View.VISIBLE);
        mBaseTitle.showBackClick(false);
        mBaseTitle.setTitle("课堂");
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the transition to visible reloads, so switching back to this fragment always
        // refreshes both the page and its token cookies.
        if (!hidden) {
            load();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void load() {
        WebView webView = getAgentWeb().getWebCreator().getWebView();
        // Cookies are written before loadUrl; in the reverse order the first page request could go
        // out without the token.
        setAppInfoCookies(loadUrl());
        webView.loadUrl(loadUrl());
    }

    @Override
    protected String loadUrl() {
        return "https://mx.app-host.example/navigation/study";
    }

    /**
     * Sets one raw cookie string for the URL and reads the store back; it returns true when any
     * cookie exists for that URL afterwards, which may be an older one, and it does not flush.
     */
    public boolean syncCookie(String url, String cookies) {
        // Below API 21 the CookieSyncManager instance has to exist before CookieManager is used.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(getActivity());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, cookies);
        String newCookies = cookieManager.getCookie(url);
        return !TextUtils.isEmpty(newCookies);
    }

    /**
     * 设置接口请求所需cookies
     *
     * @param url
     */
    private void setAppInfoCookies(String url) {
        // Both entries carry the same token value under two cookie names, read from
        // User.getToken() once for each.
        ArrayList<String> cookiesList = new ArrayList<>();
        cookiesList.add("XX-Token=" + User.getToken());
        cookiesList.add("token=" + User.getToken());
        syncCookie(url, cookiesList, ".app-host.example");
    }

    /**
     * Each list entry is set as its own cookie on the url, with Domain and Path as its
     * attributes. A null or empty list skips the loop and still runs the rest.
     */
    private void syncCookie(String url, ArrayList<String> cookiesList, String domain) {
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(getActivity());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (cookiesList != null && cookiesList.size() > 0) {
            for (String value : cookiesList) {
                // Domain and Path are attributes of each token cookie, not cookies of their own.
                cookieManager.setCookie(url, value + "; Domain=" + domain + "; Path=/");
            }
        }
        cookieManager.getCookie(url);
        // From API 21 flush writes the cookies to persistent storage; older versions do the same
        // through CookieSyncManager.sync().
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }
}

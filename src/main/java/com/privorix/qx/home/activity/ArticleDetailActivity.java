/*
 * Opens an article page from the intent's "url" extra. That extra is a path under the site's base
 * address unless the "base" extra is true, in which case it is used as given. Web addresses get
 * the user token cookies, for hosts under the cookie domain only, before loading. Other strings
 * are handled as in-app links that switch screens and finish this one. The share layout is turned
 * on, and loading runs at setup and on every refresh.
 */
package com.privorix.qx.home.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.blankj.utilcode.util.ToastUtils;
import com.orhanobut.hawk.Hawk;
import com.privorix.common.base.User;
import com.privorix.qx.app.BaseWebViewActivity;
import com.privorix.qx.community.activity.CommunityActivity;
import com.privorix.qx.main.activity.LoginActivity;
import com.privorix.qx.my.activity.HomePageActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 文章详情
 */
public class ArticleDetailActivity extends BaseWebViewActivity {


    @Override
    public boolean setLayoutShare() {
        return true;
    }

    @Override
    protected String loadUrl() {
        String url = getIntent().getStringExtra("url");
        boolean base = getIntent().getBooleanExtra("base", false);
        if (!base) {
            url = "https://web.host.example" + url;
        }
        return url;
    }

    @Override
    protected void onRefreshListener() {
        load();
    }

    private void load() {
        String url = getIntent().getStringExtra("url");
        boolean base = getIntent().getBooleanExtra("base", false);
        // The prefixed address always contains "http", so only a url passed with base true can
        // reach jumpProtocol.
        if (!base) {
            url = "https://web.host.example" + url;
        }
        if (!TextUtils.isEmpty(url)) {
            // A string containing "http" anywhere is loaded as a page; everything else is read as
            // an in-app link.
            if (url.contains("http") || url.contains("https")) {
                WebView webView = mAgentWeb.getWebCreator().getWebView();
                //        加载 url
                setAppInfoCookies(url);
                webView.loadUrl(url);
            } else {
                jumpProtocol(url);
            }
        }
    }

    @Override
    protected void initLocalData() {
        super.initLocalData();

        load();
    }

    /**
     * Sets one raw cookie and returns true if any cookie string then exists for the URL, even one
     * written earlier.
     */
    public boolean syncCookie(String url, String cookie) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, cookie);
        String newCookie = cookieManager.getCookie(url);
        if (TextUtils.isEmpty(newCookie)) {
            return false;
        }
        return true;
    }

    private void jumpProtocol(String url) {

        // Login, community and erzao are compared as whole strings. For login, the new screen is
        // started before the Hawk login and user entries are deleted and removeCookie runs.
        if (url.equals("privorix://login")) {//登录
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
            finish();
            Hawk.delete("login_info");
            Hawk.delete("user_info");
            removeCookie();

        } else if (url.equals("privorix://community")) {
            // Opens the community screen at location 1; the erzao branch below opens it at
            // location 2.
            Intent communityIntent = new Intent(this, CommunityActivity.class);
            communityIntent.putExtra("community_location", 1);
            startActivity(communityIntent);
            finish();

        } else if (url.equals("privorix://erzao")) {
            Intent communityIntent = new Intent(this, CommunityActivity.class);
            communityIntent.putExtra("community_location", 2);
            startActivity(communityIntent);
            finish();

        } else if (url.contains("privorix://personalhome")) {//个人主页
            Intent homePageIntent = new Intent(this, HomePageActivity.class);
            // Any link containing "userId" takes its userId query parameter as the id. A
            // non-numeric value is passed on as no id at all.
            if (url.contains("userId")) {
                String userId = Uri.parse(url).getQueryParameter("userId");
                if (userId != null && userId.matches("\\d+")) {
                    homePageIntent.putExtra("homepage_userid", Integer.valueOf(userId).intValue());
                }
            } else {
                // With no userId, the page falls back to the signed-in user. Without user info,
                // the screen closes with a toast instead.
                if (User.getUserInfo() == null || User.getUserInfo().user == null) {
                    finish();
                    ToastUtils.showShort("暂时无法打开个人主页");
                    return;
                }

                homePageIntent.putExtra("homepage_userid", User.getUserInfo().user.id);

            }

            startActivity(homePageIntent);
            finish();
        }
    }


    private void setAppInfoCookies(String url) {
        String domain = ".host.example";
        // Pages on hosts outside the domain still load, without the token cookies.
        if (!isCookieDomain(url, domain)) {
            return;
        }
        ArrayList<String> cookies = new ArrayList<>();
        // Both names carry one token value: a token of abc becomes "XX-Token=abc" and "token=abc".
        String xtoken = "XX-Token=" + User.getToken();
        String token = "token=" + User.getToken();
        cookies.add(xtoken);
        cookies.add(token);
        syncCookie(url, cookies, domain);
    }

    /**
     * Passes the bare domain or any subdomain, compared in lower case: "host.example" and
     * "Web.Host.Example" pass, while "otherhost.example" fails because ".host.example" needs the
     * dot. A URL without a host gives false.
     */
    private static boolean isCookieDomain(String url, String domain) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals(domain.substring(1)) || host.endsWith(domain);
    }


    /**
     * Writes the tokens with their Domain and Path, then flushes so they persist before the page loads.
     */
    private void syncCookie(String url, ArrayList<String> cookies, String domain) {
        // Older platforms need CookieSyncManager created before the sync() call at the end.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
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

        // flush() only exists from Lollipop on; earlier versions sync through CookieSyncManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }
}

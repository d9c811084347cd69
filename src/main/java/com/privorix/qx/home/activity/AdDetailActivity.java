/*
 * Opens the address passed in the intent's "url" extra. A web address gets the user token written
 * as cookies, but only when its host lies under the cookie domain, and is then loaded into the web
 * view. Any other text is treated as an in-app link that switches screens and finishes this one.
 * Loading runs once on setup and again on each refresh.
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
 * 广告详情
 */
public class AdDetailActivity extends BaseWebViewActivity {


    @Override
    protected String loadUrl() {
        // Null when the extra is missing; load() reads the same extra and skips empty values.
        return getIntent().getStringExtra("url");
    }

    @Override
    protected boolean isUseBaseTitleBar() {
        return true;
    }

    @Override
    protected void onRefreshListener() {
        load();
    }

    private void load() {
        String url = getIntent().getStringExtra("url");
        // A missing or empty url does nothing, leaving the web view blank.
        if (!TextUtils.isEmpty(url)) {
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
     * Sets one raw cookie and returns true if the manager then holds any cookie string for the
     * URL, including ones set earlier.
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

        if (url.equals("privorix://login")) {//登录
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
            finish();
            Hawk.delete("login_info");
            Hawk.delete("user_info");
            removeCookie();

        } else if (url.equals("privorix://community")) {
            // Community and erzao open the same screen and differ only in community_location,
            // which is 1 here and 2 below.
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
            if (url.contains("userId")) {
                // Takes the userId query parameter, so "...?userId=12&from=ad" gives 12. A value
                // that is not a number is passed on as no id at all.
                String userId = Uri.parse(url).getQueryParameter("userId");
                if (userId != null && userId.matches("\\d+")) {
                    homePageIntent.putExtra("homepage_userid", Integer.valueOf(userId).intValue());
                }
            } else {
                // Without a userId in the link, the signed-in user's own id is used. With no user
                // info, the screen closes with a toast and nothing opens.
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
        // For hosts outside the domain the page still loads, only without the token cookies.
        if (!isCookieDomain(url, domain)) {
            return;
        }
        ArrayList<String> cookies = new ArrayList<>();
        String xtoken = "XX-Token=" + User.getToken();
        String token = "token=" + User.getToken();
        cookies.add(xtoken);
        cookies.add(token);
        syncCookie(url, cookies, domain);
    }

    /**
     * Accepts the bare domain or any subdomain. With ".host.example", both "host.example" and
     * "WEB.HOST.EXAMPLE" (after lowercasing) pass. "otherhost.example" fails because it lacks the
     * leading dot before "host.example". A URL with no host gives false.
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
     * Writes each cookie with its Domain and Path, then persists them. An empty or null list
     * writes nothing.
     */
    private void syncCookie(String url, ArrayList<String> cookies, String domain) {
        // On older platforms, CookieSyncManager must exist before its sync() call below.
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

        // flush() is only available from Lollipop on; older versions persist through
        // CookieSyncManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }
}

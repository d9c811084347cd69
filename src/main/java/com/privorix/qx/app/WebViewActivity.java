/*
 * Web page screen whose target comes from the intent: the url extra is prefixed with the site's
 * base address unless the base flag is set, and the page is loaded at first init and again on each
 * refresh. A url containing http is loaded in the WebView after the login token is written as
 * cookies for the site's own hosts. Any other url is treated as an app scheme and sent to a native
 * screen, which finishes this one. Intent flags also control the title's visibility and text and
 * whether the share popup is shown.
 */
package com.privorix.qx.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.blankj.utilcode.util.ToastUtils;
import com.orhanobut.hawk.Hawk;
import com.privorix.common.base.User;
import com.privorix.qx.community.activity.CommunityActivity;
import com.privorix.qx.main.activity.LoginActivity;
import com.privorix.qx.my.activity.HomePageActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 描述：跳转到网页
 *
 */
public class WebViewActivity extends BaseWebViewActivity {

    @Override
    protected String loadUrl() {
        String url = getIntent().getStringExtra("url");

        boolean base = getIntent().getBooleanExtra("base", false);
        if (!base){
            url = "https://mx.site.example"+url;
        }

        setShowPopShare(getIntent().getBooleanExtra("showPopShare",true));
        return url;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onRefreshListener() {
        // A refresh reruns the whole load and re-reads the intent, so it loads the original
        // address rather than the page currently shown.
        load();
    }




    @Override
    @RequiresApi(api = 21)
    protected void initLocalData() {
        // load leaves the page alone while mAgentWeb is null, so the base setup in super must run
        // first.
        super.initLocalData();
        load();
    }

    @RequiresApi(api = 21)
    private void load() {
        if (mAgentWeb != null) {
            String url = getIntent().getStringExtra("url");

            boolean base = getIntent().getBooleanExtra("base", false);
            if (!base){
                url = "https://mx.site.example"+url;
            }


            if (!TextUtils.isEmpty(url)) {
                if (url.contains("http") || url.contains("https")) {//有链接的时候
                    WebView webView = mAgentWeb.getWebCreator().getWebView();

                    //动态注入cookie信息
                    setAppInfoCookies(url);
                    webView.loadUrl(url);
                }else {//没链接的时候跳转其他页面
                    jumpProtocol(url);
                }
            }
        }

        //标题
        boolean showTitle = getIntent().getBooleanExtra("showTitle", false);
        String title = getIntent().getStringExtra("title");
        if(showTitle){
            mBaseTitle.setVisibility(View.VISIBLE);

            if ("".equals(title)){
                mBaseTitle.setTitle("");
            }
            if (title!=null){
                mBaseTitle.setTitle(title);
            }
        }else {
            mBaseTitle.setVisibility(View.GONE);
        }
        //是否显示分享按钮
        setShowPopShare(getIntent().getBooleanExtra("showPopShare",true));
    }


    /**
     * 同步cookie
     */
    public boolean syncCookie(String url, String cookies) {
        // Before API 21, CookieSyncManager must exist before CookieManager is used.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, cookies);
        String webCookies = cookieManager.getCookie(url);
        // Returns true when the manager holds any cookie for the url afterwards, not only the one
        // just set.
        return !TextUtils.isEmpty(webCookies);
    }


    /**
     * 跳转其他页面
     * @param url
     */
    private void jumpProtocol(String url) {

        // The three exact schemes are matched with equals, while personalhome is matched with
        // contains so it can carry query parameters; any other url does nothing and this screen
        // stays open.
        if (url.equals("privorix://login")){
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            // Stored login and user info are removed from Hawk after the login screen has been
            // started.
            Hawk.delete("login_info");
            Hawk.delete("user_info");
            removeCookie();//当登出的时候,删除token
        }else if (url.equals("privorix://community")){
            Intent intent = new Intent(this, CommunityActivity.class);
            // The two community schemes differ only in this extra: 1 here and 2 for erzao.
            intent.putExtra("community_location",1);
            startActivity(intent);
            finish();
        }else if (url.equals("privorix://erzao")){
            Intent intent = new Intent(this, CommunityActivity.class);
            intent.putExtra("community_location",2);
            startActivity(intent);
            finish();

        } else if (url.contains("privorix://personalhome")){//跳转到个人主页

            Intent intent = new Intent(this, HomePageActivity.class);
            if (url.contains("userId")) {//这边有两种情况了
                // The userId query parameter gives the id, so "...?userId=12&a=b" gives 12; a value
                // that is not a number opens the page without one.
                String userId = Uri.parse(url).getQueryParameter("userId");
                if (userId != null && userId.matches("\\d+")){
                    intent.putExtra("homepage_userid", Integer.valueOf(userId).intValue());
                }
            }else {//拿自己主页信息
                // Without a logged-in user there is no id to pass, so the screen closes with a
                // toast instead of starting HomePageActivity.
                if (User.getUserInfo() != null && User.getUserInfo().user != null) {
                    intent.putExtra("homepage_userid", User.getUserInfo().user.id);
                }else {
                    finish();
                    ToastUtils.showShort("暂时无法打开个人主页");
                    return;
                }
            }

            startActivity(intent);
            finish();
        }
    }

    private void setAppInfoCookies(String url) {
        if (!isSiteHost(url)) {
            return;
        }
        ArrayList<String> cookies = new ArrayList<>();
        // The same token value goes out under two cookie names, XX-Token and token.
        cookies.add("XX-Token=" + User.getToken());
        cookies.add("token=" + User.getToken());
        syncCookie(url, cookies,".site.example");
    }
    private boolean isSiteHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("site.example") || host.endsWith(".site.example");
    }

    private void syncCookie(String url, ArrayList<String> cookies, String doMain) {
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (cookies != null && cookies.size() > 0) {
            // Each cookie string goes in its own setCookie call, and Domain=.site.example shares
            // it with every subdomain.
            for (String itemData : cookies) {
                // Domain and Path are attributes of each token cookie, not cookies of their own.
                cookieManager.setCookie(url, itemData + "; Domain=" + doMain + "; Path=/");
            }
        }
        cookieManager.getCookie(url);
        // flush on API 21 and above, or sync on older versions, writes the cookies out so the
        // WebView load that follows can see them.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

}

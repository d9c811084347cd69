/*
 * Sets up the utility library, Hawk storage, the cache manager and the OkGo HTTP client when the
 * process starts, before any screen runs. Every request made through OkGo passes an interceptor
 * that rewrites it through prepare.
 */
package com.privorix.qx.app;

import android.app.Application;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.lzy.okgo.OkGo;
import com.orhanobut.hawk.Hawk;
import com.privorix.common.base.User;
import com.privorix.common.cache.CacheManager;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 应用初始化：工具类、Hawk、草稿数据库、网络请求（token 请求头，系统属性 qx.server 指定的服务器）
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        Hawk.init(this).build();
        CacheManager.init(this);
        OkGo.getInstance().init(this).setOkHttpClient(new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        return chain.proceed(prepare(chain.request()));
                    }
                }).build());
    }

    /**
     * 带上用户 token；设置了 qx.server 时把请求发往该服务器，保留路径和参数
     */
    private static Request prepare(Request request) {
        Request.Builder builder = request.newBuilder();
        // A logged-in user's token wins; otherwise the token stored under need_token in Hawk is
        // used, and when there is neither, no header is sent.
        String token = User.isLogin() ? User.getToken() : Hawk.<String>get("need_token");
        if (!TextUtils.isEmpty(token)) {
            builder.header("XX-Token", token);
        }
        String server = System.getProperty("qx.server");
        if (!TextUtils.isEmpty(server)) {
            HttpUrl base = HttpUrl.get(server);
            // Only the scheme, host and port are swapped, and the original path and query remain.
            // HttpUrl.get throws on a malformed value.
            builder.url(request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build());
        }
        return builder.build();
    }
}

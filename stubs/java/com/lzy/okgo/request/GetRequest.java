// Stand-in for OkGo 3.x (com.lzy.okgo), not served here: the members the app calls, on OkHttp 3.14.9.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request buildRequest(HttpUrl.Builder url) {
        addAll(url, mParams.urlParamsMap);
        return new okhttp3.Request.Builder().url(url.build()).get().build();
    }
}

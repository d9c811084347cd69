// Stand-in for OkGo 3.x (com.lzy.okgo), not served here: the members the app calls, on OkHttp 3.14.9.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;

public abstract class Request<T, R extends Request> {

    protected final String mUrl;
    protected HttpParams mParams = new HttpParams();
    protected Converter<T> mConverter;

    protected Request(String url) {
        mUrl = url;
    }

    protected abstract okhttp3.Request buildRequest(HttpUrl.Builder url);

    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        if (params != null) mParams = params;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R converter(Converter<T> converter) {
        mConverter = converter;
        return (R) this;
    }

    public Converter<T> getConverter() {
        return mConverter;
    }

    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(this);
    }

    /** The OkHttp call for this request: the query params always go in the URL. */
    public Call newCall() {
        HttpUrl.Builder url = HttpUrl.get(mUrl).newBuilder();
        addAll(url, mParams.queryParamsMap);
        return OkGo.getInstance().getOkHttpClient().newCall(buildRequest(url));
    }

    protected static void addAll(HttpUrl.Builder url, Map<String, List<String>> params) {
        for (Map.Entry<String, List<String>> entry : params.entrySet()) {
            for (String value : entry.getValue()) url.addQueryParameter(entry.getKey(), value);
        }
    }

    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        newCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(new Response<String>(null, e));
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                final String body = response.body() == null ? null : response.body().string();
                final boolean ok = response.isSuccessful();
                response.close();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) callback.onSuccess(new Response<>(body, null));
                        else callback.onError(new Response<>(body, null));
                    }
                });
            }
        });
    }
}

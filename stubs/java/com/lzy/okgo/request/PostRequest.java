// Stand-in for OkGo 3.x (com.lzy.okgo), not served here: the members the app calls, on OkHttp 3.14.9.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Posts the params as a form, or as multipart when a file is put. */
public class PostRequest<T> extends Request<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request buildRequest(HttpUrl.Builder url) {
        RequestBody body;
        if (mParams.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> entry : mParams.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) form.add(entry.getKey(), value);
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> entry : mParams.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) multipart.addFormDataPart(entry.getKey(), value);
            }
            for (Map.Entry<String, List<File>> entry : mParams.fileParamsMap.entrySet()) {
                for (File file : entry.getValue()) {
                    multipart.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
            }
            body = multipart.build();
        }
        return new okhttp3.Request.Builder().url(url.build()).post(body).build();
    }
}

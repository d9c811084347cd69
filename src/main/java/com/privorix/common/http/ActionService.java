/*
 * Builds OkGo GET and POST requests whose response body is parsed into a ServerModel by a
 * JsonConvert bound to the caller's Type.
 */
package com.privorix.common.http;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.lang.reflect.Type;

public class ActionService<T> {

    /**
     * Returns the request unsent; the caller adds params and adapts or executes it, as Action
     * does.
     */
    public PostRequest<ServerModel> postRequest(Context context, String url, Type type) {
        //创建一个JsonConvert，用于解析json格式接口数据
        JsonConvert convert = new JsonConvert(type);
        return OkGo.<ServerModel>post(url).converter(convert);
    }

    /**
     * Same as postRequest but for GET. The Type decides which ServerModel shape Gson builds.
     */
    public GetRequest<ServerModel> getRequest(Context context, String url, Type type) {
        //创建一个JsonConvert，用于解析json格式接口数据
        JsonConvert convert = new JsonConvert(type);
        return OkGo.<ServerModel>get(url).converter(convert);
    }
}

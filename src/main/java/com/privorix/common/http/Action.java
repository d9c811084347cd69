/*
 * Sends GET or POST requests through OkGo and hands the parsed ServerModel to an
 * OnResponseListener. Each call builds its request with the inherited ActionService methods, which
 * attach a JsonConvert for the given Type. The request is then adapted to an RxJava Observable,
 * its body is unwrapped, and a ResponseObservable routes the result to the listener.
 */
package com.privorix.common.http;

import android.content.Context;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;

public class Action<T> extends ActionService<T> {

    /**
     * Shared instance created lazily by getInstance. It is a raw type, so T plays no part here.
     */
    public static Action action;

    public static Action getInstance() {
        if (Action.action == null) {
            Action.action = new Action<>();
        }
        return Action.action;
    }

    /**
     * Params are attached before adapting, and subscribing starts the request. Nothing is
     * returned, so the listener is the only way to learn the outcome.
     */
    public void post(Context context, String url, Type type, HttpParams params, OnResponseListener onResponseListener) {
        Observable<Response<ServerModel>> obs = postRequest(context, url, type).params(params).adapt(new ObservableResponse<ServerModel>());
        // Strips the OkGo Response wrapper so the observer receives only the ServerModel built by
        // JsonConvert.
        obs.map(new Function<Response<ServerModel>, ServerModel>() {
            @Override
            public ServerModel apply(@NonNull Response<ServerModel> model) throws Exception {
                return model.body();
            }
        }).subscribe(new ResponseObservable(onResponseListener));
    }

    /**
     * Mirrors post with a GET request; the same unwrapping and listener routing apply.
     */
    public void get(Context context, String url, Type type, HttpParams params, OnResponseListener onResponseListener) {
        Observable<Response<ServerModel>> obs = getRequest(context, url, type).params(params).adapt(new ObservableResponse<ServerModel>());
        obs.map(new Function<Response<ServerModel>, ServerModel>() {
            @Override
            public ServerModel apply(@NonNull Response<ServerModel> model) throws Exception {
                return model.body();
            }
        }).subscribe(new ResponseObservable(onResponseListener));
    }

}

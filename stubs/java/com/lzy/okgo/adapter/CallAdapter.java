// Stand-in for OkGo 3.x (com.lzy.okgo), not served here: the members the app calls, on OkHttp 3.14.9.
package com.lzy.okgo.adapter;

import com.lzy.okgo.request.base.Request;

/** Turns a prepared request into what the caller subscribes to. */
public interface CallAdapter<T, E> {
    E adapt(Request<T, ?> request);
}

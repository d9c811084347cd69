// Stand-in for OkGo 3.x (com.lzy.okgo), not served here: the members the app calls, on OkHttp 3.14.9.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/** Gets the body as a string, on the main thread. */
public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
    }
}

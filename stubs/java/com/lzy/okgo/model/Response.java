// Stand-in for OkGo 3.x (com.lzy.okgo), not served here: the members the app calls, on OkHttp 3.14.9.
package com.lzy.okgo.model;

public class Response<T> {

    private final T mBody;
    private final Throwable mException;

    public Response(T body, Throwable exception) {
        mBody = body;
        mException = exception;
    }

    public T body() {
        return mBody;
    }

    public Throwable getException() {
        return mException;
    }
}

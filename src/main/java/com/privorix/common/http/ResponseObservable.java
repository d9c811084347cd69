/*
 * RxJava observer that routes each ServerModel to a listener, choosing onSuccess or onError from
 * isSuccess. Stream errors become onFail.
 */
package com.privorix.common.http;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class ResponseObservable implements Observer<ServerModel> {

    private OnResponseListener mOnResponseListener;

    public ResponseObservable(OnResponseListener onResponseListener) {
        this.mOnResponseListener = onResponseListener;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {

    }

    /**
     * Exceptions thrown by listener callbacks are caught and printed here, so they stay inside
     * this method.
     */
    @Override
    public void onNext(@NonNull ServerModel model) {
        try {
            if (model.isSuccess()) {
                if (mOnResponseListener != null)
                    mOnResponseListener.onSuccess(model);
            } else {
                if (mOnResponseListener != null)
                    mOnResponseListener.onError(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Network and conversion failures arrive here. The listener gets no details; only the log
     * records the message.
     */
    @Override
    public void onError(@NonNull Throwable e) {
        try {
            if (mOnResponseListener != null)
                mOnResponseListener.onFail();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (e != null)
            Log.e("ResponseObservable", "HTTP_ERROR = " + e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}

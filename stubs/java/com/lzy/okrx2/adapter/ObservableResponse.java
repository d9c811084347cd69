// Stand-in for okrx2 (com.lzy.okrx2), not served here: runs the OkGo request off the main thread and
// delivers the converted response on the main thread.
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ObservableResponse<T> implements CallAdapter<T, Observable<Response<T>>> {

    @Override
    public Observable<Response<T>> adapt(final Request<T, ?> request) {
        return Observable.fromCallable(new Callable<Response<T>>() {
            @Override
            public Response<T> call() throws Exception {
                try (okhttp3.Response response = request.newCall().execute()) {
                    return new Response<>(request.getConverter().convertResponse(response), null);
                } catch (Exception e) {
                    throw e;
                } catch (Throwable t) {
                    throw new Exception(t);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}

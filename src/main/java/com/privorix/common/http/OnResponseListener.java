/*
 * Request callbacks: success or error with the parsed model, or failure without one.
 */
package com.privorix.common.http;

public interface OnResponseListener<T> {
    void onSuccess(ServerModel<T> serverModel);
    void onError(ServerModel<T> serverModel);
    void onFail();
}

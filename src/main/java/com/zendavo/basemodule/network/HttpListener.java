/*
 * Receives a typed result through one of two success callbacks, or an HttpError.
 */
package com.zendavo.basemodule.network;

public interface HttpListener<T> {

    void onResponse(T response);

    void onAsyncResponse(T response);

    void onFailure(HttpError error);
}

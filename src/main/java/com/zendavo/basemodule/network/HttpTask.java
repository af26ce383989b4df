package com.zendavo.basemodule.network;

import okhttp3.Call;

/**
 * Handle of a request that was handed to the transport; cancel stops it, and a cancelled request
 * reports a failure to its listener.
 */
public class HttpTask implements IHttpTask {
    private final Call mCall;

    public HttpTask(Call call) {
        mCall = call;
    }

    @Override
    public boolean isCanceled() {
        return mCall.isCanceled();
    }

    @Override
    public void cancel() {
        mCall.cancel();
    }
}

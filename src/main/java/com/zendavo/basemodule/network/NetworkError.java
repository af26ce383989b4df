package com.zendavo.basemodule.network;

/**
 * A failed request of the older request layer; the error code travels beside it.
 */
public class NetworkError extends Exception {

    public NetworkError(String msg) {
        super(msg);
    }
}

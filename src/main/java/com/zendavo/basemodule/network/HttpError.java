package com.zendavo.basemodule.network;

/**
 * A failed request. type tells where it failed: 0 the server answered with an error code,
 * 1 the connection or the read failed, 2 the answer could not be parsed.
 */
public class HttpError extends Exception {

    public final int type;

    public HttpError(String msg, int type) {
        super(msg);
        this.type = type;
    }

    public HttpError(Throwable cause) {
        super(cause);
        this.type = 1;
    }
}

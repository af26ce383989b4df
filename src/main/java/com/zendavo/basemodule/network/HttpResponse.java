/*
 * Wraps an OkHttp Response and reads its body as text, as a stream or as a declared length. It
 * gives null or 0 when constructed with null.
 */
package com.zendavo.basemodule.network;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public class HttpResponse {
    private final Response mResponse;

    public HttpResponse(Response response) {
        mResponse = response;
    }

    public String getString() {
        String result = null;
        try {
            if (mResponse != null) {
                // The body can be consumed only once, so the stream is used up after this read; a
                // read error yields null.
                result = mResponse.body().string();
            }
        } catch (IOException e) {}
        return result;
    }

    public InputStream getByteStream() {
        return mResponse == null ? null : mResponse.body().byteStream();
    }

    public long getContentLength() {
        return mResponse == null ? 0 : mResponse.body().contentLength();
    }

    public Response getResponse() {
        return mResponse;
    }

}

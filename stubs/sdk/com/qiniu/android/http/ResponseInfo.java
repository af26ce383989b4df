// Stand-in for the Qiniu upload SDK's com.qiniu.android.http.ResponseInfo: how an upload ended.
// statusCode is the HTTP status, or NetworkError (IO failure) or Cancelled; error is the reason
// when the upload failed.
package com.qiniu.android.http;

public final class ResponseInfo {

    public static final int NetworkError = -1;
    public static final int Cancelled = -2;

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isCancelled() {
        return statusCode == Cancelled;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", error:" + error + "}";
    }
}

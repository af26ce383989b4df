package com.zendavo.basemodule.network;

import com.zendavo.basemodule.network.utils.ThreadHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * One request: method 0 (GET, parameters go into the query) or 1 (POST, parameters go in a form
 * body), its URL, parameters and headers. The transport calls onResponse or onFailure on its own
 * thread; the base class leaves the body unread, so a subclass can read it once.
 */
public class HttpRequest<T> {
    public static final int GET = 0;
    public static final int POST = 1;

    public String TAG = getClass().getSimpleName();

    /**
     * Set when a failed request was sent again and that succeeded, so the first failure is not
     * reported.
     */
    public boolean retrysuccess;

    private final int mMethod;
    private String mUrl;
    private final HttpListener<T> mListener;
    private final Map<String, String> mPostParameters = new LinkedHashMap<String, String>();
    private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();

    public HttpRequest(int method, String url, HttpListener<T> listener) {
        mMethod = method;
        mUrl = url;
        mListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void addPostParameter(String key, String value) {
        mPostParameters.put(key, value);
    }

    public Map<String, String> getPostParameters() {
        return mPostParameters;
    }

    public void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    protected HttpListener<T> getListener() {
        return mListener;
    }

    public void onResponse(Response response) {
    }

    /**
     * Tells the listener, if any, on the main thread.
     */
    public void onFailure(final HttpError e) {
        if (mListener != null) {
            postOnMain(new Runnable() {
                @Override
                public void run() {
                    mListener.onFailure(e);
                }
            });
        }
    }

    public void postOnMain(Runnable runnable) {
        ThreadHelper.runOnUiThread(runnable);
    }
}

package mobi.albemex.video.newnet;

import com.zendavo.basemodule.network.HttpError;

/**
 * Callbacks for a typed request: a failure with its error code, or success delivered once
 * asynchronously and once on the main thread.
 */
public interface HfModelRequestListener<T> {

    //失败
    public void onFailure(final HttpError e, int errno, String msg, T bean);

    //异步成功
    public void onAsyncResponse(T bean);

    //同步成功
    public void onResponse(T bean);
}

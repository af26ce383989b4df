package mobi.albemex.video.network;

import com.zendavo.basemodule.network.Requester;

/**
 * Result of a VideoRequest, on the main thread. T, the bean the data is parsed into, is read from
 * the implementing class's type argument.
 */
public interface VideoActionCallback<T> {

    void onSuccess(T data);

    void onFailure(Requester requester, int errorCode, String errorTip, T userData);
}

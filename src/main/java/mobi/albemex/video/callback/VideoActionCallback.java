package mobi.albemex.video.callback;

import com.zendavo.basemodule.network.NetworkError;
import com.zendavo.basemodule.network.Requester;

/**
 * Callback with onResponse/onError names, usable wherever a network.VideoActionCallback is taken
 * (a VideoRequest): success goes to onResponse, failure to onError with a NetworkError.
 */
public abstract class VideoActionCallback<T> implements mobi.albemex.video.network.VideoActionCallback<T> {

    public abstract void onResponse(T data);

    public abstract void onError(NetworkError error, int errorNo, String strMsg, T respData);

    @Override
    public void onSuccess(T data) {
        onResponse(data);
    }

    @Override
    public void onFailure(Requester requester, int errorCode, String errorTip, T userData) {
        onError(new NetworkError(errorTip), errorCode, errorTip, userData);
    }
}

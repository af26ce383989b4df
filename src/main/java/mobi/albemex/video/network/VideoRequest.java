package mobi.albemex.video.network;

import android.text.TextUtils;

import com.zendavo.basemodule.network.ClassUtils;
import com.zendavo.basemodule.network.HfBaseBean;
import com.zendavo.basemodule.network.HttpError;
import com.zendavo.basemodule.network.HttpRequest;
import com.zendavo.basemodule.network.Requester;
import com.zendavo.basemodule.network.ResponseBean;

import java.io.IOException;

import mobi.albemex.video.newnet.HfModelRequest;

import okhttp3.Response;

/**
 * The older request layer on the same transport and envelope as HfModelRequest: the answer's data
 * is parsed into the callback's bean type (ResponseBean when the callback is raw). Code 0 gives
 * onSuccess; otherwise onFailure gets the server's code, 2 for an unparsable answer, or
 * HfModelRequest.NET_ERR when the server was not reached.
 */
public class VideoRequest<T extends HfBaseBean> extends HttpRequest implements Requester {
    private final VideoActionCallback<T> mCallback;

    public VideoRequest(int method, String url, VideoActionCallback<T> callback) {
        super(method, url, null);
        mCallback = callback;
    }

    public void addParam(String key, String value) {
        addPostParameter(key, value);
    }

    @Override
    public void onResponse(Response response) {
        super.onResponse(response);
        if (mCallback == null)
            return;
        Class<T> tClass = (Class<T>) ClassUtils.getTClass(mCallback.getClass(), VideoActionCallback.class);
        if (tClass == null)
            tClass = (Class<T>) ResponseBean.class;
        String body = null;
        try {
            body = response.body().string();
        } catch (IOException e) {
        }
        T bean = TextUtils.isEmpty(body) ? null : HfModelRequest.parseBaseBean(body, tClass);
        if (bean == null) {
            postFailure(2, "解析失败", null);
        } else if (bean.code != 0) {
            postFailure(bean.code, bean.msg, bean);
        } else {
            postOnMain(new Runnable() {
                @Override
                public void run() {
                    mCallback.onSuccess(bean);
                }
            });
        }
    }

    @Override
    public void onFailure(HttpError e) {
        super.onFailure(e);
        if (mCallback != null)
            postFailure(HfModelRequest.NET_ERR, "", null);
    }

    private void postFailure(final int errorCode, final String errorTip, final T userData) {
        postOnMain(new Runnable() {
            @Override
            public void run() {
                mCallback.onFailure(VideoRequest.this, errorCode, errorTip, userData);
            }
        });
    }
}

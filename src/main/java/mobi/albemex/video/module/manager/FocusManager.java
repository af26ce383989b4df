/*
 * Sends follow and unfollow requests for a user id and reports the result. Each call builds a POST
 * to a follow endpoint under the user base URL, puts the id in the fid parameter and queues it on
 * HttpClient. On success it calls the caller's callback, if there is one, and then posts event
 * 36900 on the event bus with the id and a flag, so other screens can update. On failure only the
 * callback hears about it, along with the server message.
 */
package mobi.albemex.video.module.manager;

import com.zendavo.basemodule.EventBusManager;
import com.zendavo.basemodule.network.HfBaseBean;
import com.zendavo.basemodule.network.HttpError;
import com.zendavo.basemodule.network.HttpRequest;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.app.AppKeyUrl;
import mobi.albemex.video.newnet.HfModelRequest;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.newnet.base.HttpClient;
import mobi.albemex.video.utils.NetUtils;

/**
 * 关注管理类
 */
public class FocusManager {

    /**
     * getInstance creates this on its first call and reuses it afterwards. There is no locking
     * around the null check.
     */
    private static FocusManager mFocusManager = null;

    public interface OnFocusCallBack {
        void success(String uid);

        void fail(String uid,String message);
    }

    public interface OnFocusCancelCallBack {
        void success(String uid);

        void fail(String uid,String message);
    }

    public static FocusManager getInstance() {
        if (mFocusManager == null) {
            mFocusManager = new FocusManager();
        }
        return mFocusManager;
    }

    private FocusManager() {

    }

    /**
     * The callback may be null; the broadcast still goes out on success, with the flag set to 0
     * for a follow.
     */
    public void focus(final String uid, final OnFocusCallBack onFocusCallBack) {
        String url = NetUtils.getUrl(AppKeyUrl.USER_URL, "follow/AddFollow");
        HfModelRequestListenerABS<HfBaseBean> hfModelRequestListenerABS = new HfModelRequestListenerABS<HfBaseBean>() {
            @Override
            public void onResponse(HfBaseBean hfModelResponse) {
                if (onFocusCallBack != null) {
                    onFocusCallBack.success(uid);
                }
                notifyFocusStateChange(uid, false);
            }

            @Override
            public void onFailure(HttpError error, int error_code, String message, HfBaseBean hfModelResponse) {
                if (onFocusCallBack != null) {
                    onFocusCallBack.fail(uid, message);
                }
            }
        };
        HfModelRequest<HfBaseBean> hfBaseBeanHfModelRequest = new HfModelRequest<>(HttpRequest.POST, url, hfModelRequestListenerABS);
        hfBaseBeanHfModelRequest.addPostParameter("fid", uid);
        HttpClient.addRequest(hfBaseBeanHfModelRequest);
    }


    /**
     * Works like focus but calls the cancel endpoint, and success broadcasts the flag 1.
     */
    public void focusCancel(final String uid, final OnFocusCancelCallBack onFocusCancelCallBack) {
        String url = NetUtils.getUrl(AppKeyUrl.USER_URL, "follow/CancelFollow");
        HfModelRequestListenerABS<HfBaseBean> hfModelRequestListenerABS = new HfModelRequestListenerABS<HfBaseBean>() {

            @Override
            public void onResponse(HfBaseBean hfModelResponse) {
                if (onFocusCancelCallBack != null) {
                    onFocusCancelCallBack.success(uid);
                }
                notifyFocusStateChange(uid, true);
            }

            @Override
            public void onFailure(HttpError error, int error_code, String message, HfBaseBean hfModelResponse) {
                if (onFocusCancelCallBack != null) {
                    onFocusCancelCallBack.fail(uid, message);
                }
            }
        };
        HfModelRequest<HfBaseBean> hfBaseBeanHfModelRequest = new HfModelRequest<>(HttpRequest.POST, url, hfModelRequestListenerABS);
        hfBaseBeanHfModelRequest.addPostParameter("fid", uid);
        HttpClient.addRequest(hfBaseBeanHfModelRequest);
    }

    /**
     * 广播发出去后，各个界面要收到取消关注还是关注
     *
     * @param uid
     * @param cancelFocus 是否是取消关注
     */
    private void notifyFocusStateChange(String uid, boolean cancelFocus) {
        // m_arg0 is 1 for an unfollow and 0 for a follow, and m_strArg0 carries the user id, so
        // subscribers to 36900 know which user changed and to which state.
        EventObj eventObj = new EventObj(36900);
        eventObj.m_strArg0 = uid;
        eventObj.m_arg0 = cancelFocus ? 1 : 0;
        EventBusManager.getInstance().post(eventObj);
    }

}

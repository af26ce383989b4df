/*
 * Runs an HTTP request through HttpRequest and turns the reply into a typed HfBaseBean for a
 * HfModelRequestListenerABS. onResponse reads the body and takes the bean class from the
 * listener's generic type argument. It then parses with parseBaseBean and sends code 0 to
 * InnerRespones and any other outcome to InnerFailure. Apart from onAsyncResponse, listener
 * callbacks are posted to the main thread. Failures are also recorded in LogManager's HTTP log.
 */
package mobi.albemex.video.newnet;

import android.text.TextUtils;

import com.zendavo.basemodule.network.ClassUtils;
import com.zendavo.basemodule.network.HfBaseBean;
import com.zendavo.basemodule.network.HttpError;
import com.zendavo.basemodule.network.HttpRequest;
import com.zendavo.basemodule.network.utils.GsonUtils;
import com.zendavo.basemodule.utils.LogManager;

import mobi.albemex.video.utils.LiveLog;

import okhttp3.Response;

import org.json.JSONObject;

public class HfModelRequest<T extends HfBaseBean> extends HttpRequest {


    public HfModelRequest(String url, HfModelRequestListenerABS listener) {
        this(GET, url, listener);
    }

    public HfModelRequest(int method, String url, HfModelRequestListenerABS listener) {
        super(method, url, null);
        m_hf_modelrequest_listener = listener;
    }

    /**
     * Receives every callback; when it is null, onResponse stops right after super.onResponse,
     * with no parsing or logging.
     */
    private HfModelRequestListenerABS m_hf_modelrequest_listener;

    @Override
    public void addPostParameter(String key, String value) {
        super.addPostParameter(key, value);
    }

    @Override
    public void onResponse(Response response) {
        super.onResponse(response);
        if (m_hf_modelrequest_listener == null)
            return;
        // A null response fails with errno 2, the code used here for every local parse failure.
        if (response == null) {
            String message = "response为空-解析失败";
            HttpError hfError = new HttpError(message, 2);
            InnerFailure(hfError, 2, message, null);
            LogManager.getInstance().collectHttpLog(LogManager.getInstance().appendRequestResult(getUrl(),"" , -1, "response null-解析失败"));
            return;
        }
        // The bean type is taken from how the listener subclass is declared, not from this class's
        // own T.
        Class<T> tClass = (Class<T>) ClassUtils.getTClass(m_hf_modelrequest_listener.getClass(), HfModelRequestListenerABS.class);
        if (tClass == null) {
            String message = "类型获取失败-解析失败";
            HttpError t_httpError = new HttpError(message, 2);
            InnerFailure(t_httpError, 2, message, null);
            LogManager.getInstance().collectHttpLog(LogManager.getInstance().appendRequestResult(getUrl(),"" , -1, message));
            return;
        }
        // On a read error getData has already posted the failure and returns null.
        String data = getData(response);
        if (data == null) {
            return;
        }
        // An empty body differs from null: no failure has been posted yet, so one is sent here.
        if (TextUtils.isEmpty(data)) {
            String message = "data为空-解析失败";
            HttpError t_hfError = new HttpError(message, 2);
            InnerFailure(t_hfError, 2, message, null);
            LogManager.getInstance().collectHttpLog(LogManager.getInstance().appendRequestResult(getUrl(),"" , -1, "data null-解析失败"));
            return;
        }
        LiveLog.e(TAG,data);
        if (HfBaseBean.class.isAssignableFrom(tClass)) {
            T bean = parseBaseBean(data, tClass);
            if (bean == null) {
                String message = "bean==null解析失败";
                HttpError t_hfError = new HttpError(message, 2);
                InnerFailure(t_hfError, 2, message, null);
                LogManager.getInstance().collectHttpLog(LogManager.getInstance().appendRequestResult(getUrl(),"" , -1, message));
                return;
            }
            // Envelope code 0 means success. Any other code goes to the listener as errno together
            // with msg and the parsed bean, so code 1001 gives onFailure(e, 1001, msg, bean).
            if (bean.code == 0) {
                InnerRespones(bean);
            } else {
                HttpError t_httpError = new HttpError(bean.msg, 0);
                InnerFailure(t_httpError, bean.code, bean.msg, bean);
                // bean.data holds the raw data object text, so the server's payload lands in the
                // log.
                LogManager.getInstance().collectHttpLog(LogManager.getInstance().appendRequestResult(getUrl(),bean.data, bean.code, "服务端错误码"));
                return;
            }
        } else {
            String message = "类型不正确-解析失败";
            HttpError t_hfError = new HttpError(message, 2);
            InnerFailure(t_hfError, 2, message, null);
        }
    }
    /**
     * errno passed by onFailure when the connection itself fails; parse failures use 2 and server
     * errors use the envelope code.
     */
    public static final int NET_ERR = -404;


    /**
     * Reads the body once as a string. On any Throwable it posts onFailure with errno 2 itself and
     * returns null, which onResponse treats as already reported.
     */
    protected String getData(final Response response) {
        String data = null;
        try {
            data = response.body().string();
        } catch (Throwable e) {
            e.printStackTrace();
            final Throwable finalE = e;
            postOnMain(new Runnable() {
                @Override
                public void run() {
                    if (m_hf_modelrequest_listener != null) {
                        m_hf_modelrequest_listener.onFailure(new HttpError(finalE), 2, "解析失败", null);
                    }
                }
            });
        }

        return data;
    }

    /**
     * 初步解析保底bean
     */
    public static <T extends HfBaseBean> T parseBaseBean(String s, Class<T> tClass) {

        T hfBaseBean = null;
        try {
            // Expects an envelope with data, code, msg, time and consume. Gson maps the data
            // object onto tClass, and its text is also kept in bean.data.
            JSONObject object = new JSONObject(s);
            JSONObject dataObject = object.optJSONObject("data");
            if (dataObject != null) {
                hfBaseBean = GsonUtils.fromJson(dataObject.toString(), tClass);
                hfBaseBean.data = dataObject.toString();
            }
            // With no data object, an empty instance is built with the no-arg constructor so the
            // envelope fields can still be set. Missing keys become 0 or an empty string through
            // the opt getters.
            if (hfBaseBean == null)
                hfBaseBean = tClass.newInstance();
            hfBaseBean.code = object.optInt("code");
            hfBaseBean.msg = object.optString("msg");
            hfBaseBean.time = object.optLong("time");
            hfBaseBean.consume = object.optInt("consume");
        } catch (Exception e) {
            e.printStackTrace();
            hfBaseBean = null;
        }
        return hfBaseBean;
    }

    /**
     * 网络错误
     */
    @Override
    public void onFailure(final HttpError e) {
        super.onFailure(e);
        LogManager.getInstance().collectHttpLog(LogManager.getInstance().appendRequestResult(getUrl(),"" , -99, "连接服务器错误"));
        // retrysuccess is inherited from HttpRequest; while it is true, the listener is not told
        // of the connection failure.
        if (!retrysuccess) {
            if (m_hf_modelrequest_listener != null) {
                postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (m_hf_modelrequest_listener != null)
                            m_hf_modelrequest_listener.onFailure(e, NET_ERR, "", null);
                    }
                });
            }
        }

    }

    /**
     * Every failure reaches the listener through this path on the main thread, with the given
     * errno, message and possibly null bean.
     */
    private void InnerFailure(final HttpError e, final int errno, final String msg, final HfBaseBean bean) {
        if (m_hf_modelrequest_listener != null)
            postOnMain(new Runnable() {
                @Override
                public void run() {
                    if (m_hf_modelrequest_listener != null)
                        m_hf_modelrequest_listener.onFailure(e, errno, msg, bean);
                }
            });

    }

    /**
     * onAsyncResponse runs directly on the calling thread before onResponse is queued on the main
     * thread, so heavy work on the bean can be done there.
     */
    private void InnerRespones(final HfBaseBean bean) {
        if (m_hf_modelrequest_listener != null) {
            m_hf_modelrequest_listener.onAsyncResponse(bean);
            postOnMain(new Runnable() {
                @Override
                public void run() {
                    if (m_hf_modelrequest_listener != null)
                        m_hf_modelrequest_listener.onResponse(bean);
                }
            });
        }
    }
}

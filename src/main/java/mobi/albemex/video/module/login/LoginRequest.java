/*
 * Static helpers for the user-account endpoints. Each one builds the full URL from
 * AppKeyUrl.USER_URL and an endpoint path through NetUtils.getUrl, creates a POST HfModelRequest
 * bound to a listener, adds form parameters and hands the request to HttpClient.addRequest.
 * Results come back through the listener's onResponse or onFailure. FastLogin alone defines its
 * own listener, which refreshes the stored token or, on errno 106, clears local user data and
 * posts event 36883.
 */
package mobi.albemex.video.module.login;

import android.text.TextUtils;

import com.zendavo.basemodule.EventBusManager;
import com.zendavo.basemodule.network.HfBaseBean;
import com.zendavo.basemodule.network.HttpError;
import com.zendavo.basemodule.network.HttpRequest;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.app.AppKeyUrl;
import mobi.albemex.video.app.VideoApplication;
import mobi.albemex.video.bean.FastLoginBean;
import mobi.albemex.video.bean.LoginMobileBean;
import mobi.albemex.video.bean.UserBean;
import mobi.albemex.video.newnet.HfModelRequest;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.newnet.base.HttpClient;
import mobi.albemex.video.utils.LiveLog;
import mobi.albemex.video.utils.NetUtils;
import mobi.albemex.video.utils.SharedPreferencesUtil;
import mobi.albemex.video.utils.UserUtils;

public class LoginRequest {

    /**
     * Takes no arguments and posts no parameters; its outcome only updates local state through the
     * listener defined here.
     */
    public static void FastLogin() {
        HfModelRequestListenerABS<FastLoginBean> listener = new HfModelRequestListenerABS<FastLoginBean>() {
            @Override
            public void onResponse(FastLoginBean mInfo) {
                LiveLog.e("login_dev","FastLogin--onResponse");
                // An empty token leaves the stored token unchanged.
                if (!TextUtils.isEmpty(mInfo.token)) {
                    UserUtils.getInstance().SetToken(mInfo.token);
                }
            }

            @Override
            public void onFailure(HttpError e, int errno, String msg, FastLoginBean other) {
                LiveLog.e("login_dev","FastLogin--onFailure errno="+errno+ " msg="+msg);
                //登录状态失效，清除本地数据并通知退出
                if (errno == 106) {
                    // Calls SharedPreferencesUtil.clear on the application, then UserUtils exit,
                    // and then posts 36883 so bus subscribers can react.
                    SharedPreferencesUtil.clear(VideoApplication.instance());
                    UserUtils.getInstance().exit();
                    EventBusManager.getInstance().post(new EventObj(36883));
                }
            }
        };
        String path = "/user/fastLogin";
        String url = NetUtils.getUrl(AppKeyUrl.USER_URL, path);
        HfModelRequest<FastLoginBean> request = new HfModelRequest<>(HttpRequest.POST, url, listener);
        HttpClient.addRequest(request);
    }

    /**
     * 发送手机验证码
     */
    public static void VerifyMobile(HfModelRequestListenerABS<HfBaseBean> listener, String str_mobile) {
        String path = "/user/sendCode";
        String url = NetUtils.getUrl(AppKeyUrl.USER_URL, path);
        HfModelRequest<FastLoginBean> request = new HfModelRequest<>(HttpRequest.POST, url, listener);
        // The number is posted as given; LoginDialogManager checks it with isPhoneCorrectInput
        // before calling this.
        request.addPostParameter("mobile", str_mobile);
        HttpClient.addRequest(request);
    }

    /**
     * 注册用户资料
     */
    public static void Register(HfModelRequestListenerABS<LoginMobileBean> listener, String mobile, String verify_code,
                                String nickname, String sex, String avatar_key) {
        String path = "/user/register";
        String url = NetUtils.getUrl(AppKeyUrl.USER_URL, path);
        HfModelRequest<FastLoginBean> request = new HfModelRequest<>(HttpRequest.POST, url, listener);
        // All five fields are posted every time, with no empty check, unlike ModifyUserData.
        request.addPostParameter("mobile", mobile);
        request.addPostParameter("code", verify_code);
        request.addPostParameter("nickname", nickname);
        request.addPostParameter("sex", sex);
        request.addPostParameter("avatar_key", avatar_key);
        HttpClient.addRequest(request);
    }

    /**
     * 登录
     */
    public static void LoginByMobile(HfModelRequestListenerABS<LoginMobileBean> listener, String str_mobile, String verify_code) {
        String path = "/user/loginByMobile";
        String url = NetUtils.getUrl(AppKeyUrl.USER_URL, path);
        HfModelRequest<FastLoginBean> request = new HfModelRequest<>(HttpRequest.POST, url, listener);
        // Posts the number and the code the user entered; the listener receives a LoginMobileBean
        // describing the logged-in user.
        request.addPostParameter("mobile", str_mobile);
        request.addPostParameter("code", verify_code);
        HttpClient.addRequest(request);
    }

    /**
     * 修改用户资料
     */
    public static void ModifyUserData(HfModelRequestListenerABS<HfBaseBean> listener, LoginMobileBean bean) {
        String path = "/user/ModUser";
        String url = NetUtils.getUrl(AppKeyUrl.USER_URL, path);
        HfModelRequest<FastLoginBean> request = new HfModelRequest<>(HttpRequest.POST, url, listener);
        // uid is always sent, and the "" + concatenation turns it into a string.
        request.addPostParameter("uid", "" + bean.uid);
        // Each optional field is posted only when it is non-empty, so this call cannot set a field
        // to empty. For example, a bean with only nickname set sends just uid and nickname.
        if (!TextUtils.isEmpty(bean.nickname)) {
            request.addPostParameter("nickname", "" + bean.nickname);
        }
        if (!TextUtils.isEmpty(bean.signature)) {
            request.addPostParameter("signature", "" + bean.signature);
        }
        if (!TextUtils.isEmpty(bean.city)) {
            request.addPostParameter("city", "" + bean.city);
        }
        if (!TextUtils.isEmpty(bean.birthday)) {
            request.addPostParameter("birthday", "" + bean.birthday);
        }
        if (!TextUtils.isEmpty(bean.sex)) {
            request.addPostParameter("sex", "" + bean.sex);
        }
        if (!TextUtils.isEmpty(bean.avatar)) {
            // The avatar value is posted under the name avatar_key, the same name Register uses.
            request.addPostParameter("avatar_key", "" + bean.avatar);
        }
        HttpClient.addRequest(request);
    }

    /**
     * 修改用户头像
     */
    public static void ModifyUserAvatar(HfModelRequestListenerABS<HfBaseBean> listener, String key) {
        String path = "/user/ModUserAvatar";
        String url = NetUtils.getUrl(AppKeyUrl.USER_URL, path);
        HfModelRequest<FastLoginBean> request = new HfModelRequest<>(HttpRequest.POST, url, listener);
        // Posts only the key; no parameter here names which user is changed.
        request.addPostParameter("key", key);
        HttpClient.addRequest(request);
    }

    /**
     * 获取登录用户信息
     *
     * @param listener 获取登录用户信息
     */
    public static void getCurrentLoginUserProfile(HfModelRequestListenerABS<LoginMobileBean> listener) {
        String path = "/user/GetProfile";
        String url = NetUtils.getUrl(AppKeyUrl.USER_URL, path);
        // Sends no parameters of its own.
        HfModelRequest<FastLoginBean> request = new HfModelRequest<>(HttpRequest.POST, url, listener);
        HttpClient.addRequest(request);
    }

    /**
     * 获取用户信息
     *
     * @param listener 获取用户信息
     */
    public static void getUserInfo(String uid, HfModelRequestListenerABS<UserBean> listener) {
        String path = "/user/GetUserInfo";
        String url = NetUtils.getUrl(AppKeyUrl.USER_URL, path);
        HfModelRequest<UserBean> request = new HfModelRequest<>(HttpRequest.POST, url, listener);
        // Unlike the other helpers, this one takes the uid first and the listener last.
        request.addPostParameter("uid", uid);
        HttpClient.addRequest(request);
    }
}

/*
 * Screen that carries out the login described by the LoginBean it receives. startSelf puts the
 * bean in the Intent under the key "login"; onCreate reads it back, finishes at once when it is
 * missing, and otherwise dispatches on the login type. For phone login it calls
 * LoginRequest.LoginByMobile. On success it saves the user, sets the push alias, posts event 36882
 * so the login dialog closes, finishes, and may open nickname setup. On failure it shows an error
 * toast and finishes.
 */
package mobi.albemex.video.module.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zendavo.basemodule.EventBusManager;
import com.zendavo.basemodule.network.HttpError;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.app.VideoApplication;
import mobi.albemex.video.base.BaseFragmentActivity;
import mobi.albemex.video.bean.LoginMobileBean;
import mobi.albemex.video.module.mine.NicknameInitActivity;
import mobi.albemex.video.module.stat.StatApp;
import mobi.albemex.video.module.stat.StatLogin;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.push.PushUtils;
import mobi.albemex.video.utils.ToastUtils;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;

public class LoginManagerActivity extends BaseFragmentActivity {
    private LoginBean mLoginBean = null;

    public static void startSelf(Context context, LoginBean loginBean) {
        Intent intent = new Intent(context, LoginManagerActivity.class);
        // The bean crosses the Intent as a Serializable extra, and onCreate must read it under the
        // same "login" key.
        intent.putExtra("login", loginBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_manage);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("login")) {
            mLoginBean = (LoginBean) intent.getSerializableExtra("login");
        }

        // If there is no bean, either because the intent is null or the extra is absent, there is
        // nothing to do, so the screen closes without sending any request.
        if (mLoginBean == null) {
            finish();
        } else {
            login();
        }
    }

    private void login() {
        switch (mLoginBean.mLoginType) {
            case LoginBean.TYPE_LOGIN_PHONE:
                // Only phone login records a statistics event before its request.
                StatLogin.statLoginPhone();
                phoneLogin();
                break;
            case LoginBean.TYPE_LOGIN_WECHAT:
                wechatLogin();
                break;
            case LoginBean.TYPE_LOGIN_QQ:
                qqLogin();
                break;
            case LoginBean.TYPE_LOGIN_WEIBO:
                weiboLogin();
                break;
        }
    }

    //手机号登陆
    private void phoneLogin() {
        if (mLoginBean != null) {
            LoginRequest.LoginByMobile(new HfModelRequestListenerABS<LoginMobileBean>() {
                @Override
                public void onResponse(LoginMobileBean mInfo) {
                    UserUtils.getInstance().setUserLoginBean(mInfo);
                    PushUtils.setAlias(String.valueOf(mInfo.uid));
                    ToastUtils.showToast(VideoApplication.gInstance, "登录成功");
                    StatApp.setCurrentLoginUid();
                    //发登录成功通知
                    EventBusManager.getInstance().post(new EventObj(36882));
                    finish();
                    // finish() above only schedules the close, so this activity can still start
                    // the nickname screen for a new account.
                    if (mInfo.isnew) {//第一次登陆,去修改姓名
                        NicknameInitActivity.startSelf(LoginManagerActivity.this);
                    }
                }

                @Override
                public void onFailure(HttpError e, int errno, String msg, LoginMobileBean other) {
                    // Skips the toast and finish when the activity has already been destroyed.
                    if (!GetIsDestroyed()) {
                        String str_err = msg;
                        // For errno 1004 the server message is replaced by a fixed text about an
                        // incorrect or expired code; if the message is otherwise empty, a generic
                        // retry text is shown.
                        if (errno == 1004) {
                            str_err = "手机验证码不正确或已过期";
                        }
                        if (TextUtils.isEmpty(str_err)) {
                            ToastUtils.showToast(VideoApplication.gInstance, "登陆失败，请稍后重试", true);
                        } else {
                            ToastUtils.showToast(VideoApplication.gInstance, str_err, true);
                        }
                        // Closing returns to whatever lies beneath. The login dialog is not
                        // dismissed on failure, since only the success event does that.
                        finish();
                    }
                }
            }, mLoginBean.mPhoneNumberStr, mLoginBean.mAuthorCodeStr);
        }
    }
    //微信登陆
    private void wechatLogin() {

    }

    //QQ登陆
    private void qqLogin() {
    }

    //微博登陆
    private void weiboLogin() {

    }
}

/*
 * Bottom-anchored phone login dialog: the user enters a mobile number, asks for a verification
 * code, then enters it to log in. The code button checks the number, starts a 60-second countdown
 * on the button and sends the code request. The login button packs the number and code into a
 * LoginBean and opens LoginManagerActivity, which sends the actual login request. The dialog
 * listens on the event bus only between show() and dismiss(), and closes itself when the success
 * event posted by that activity arrives. A text watcher keeps the login button enabled only while
 * both fields hold text.
 */
package mobi.albemex.video.module.login;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.zendavo.basemodule.EventBusManager;
import com.zendavo.basemodule.network.HfBaseBean;
import com.zendavo.basemodule.network.HttpError;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.app.VideoApplication;
import mobi.albemex.video.module.stat.StatLogin;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.utils.RegularUtils;
import mobi.albemex.video.utils.ToastUtils;
import mobi.albemex.video.videoapp.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginDialogManager extends Dialog implements View.OnClickListener {
    /**
     * Only one countdown runs at a time, because beginTimer cancels and resets any earlier one
     * before replacing it. dismiss() does not cancel it, so it keeps running after the dialog
     * closes.
     */
    private CountDownTimer timer = null;
    private Button m_close = null;
    private EditText mPhoneEdit;
    private EditText mAuthCodeEdit;
    private Button mAuthCodeBtn;
    private Button mLoginBtn;

    public LoginDialogManager(Context context) {
        super(context, R.style.DialogBottom);
        setContentView(R.layout.dialog_login);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = this.getWindow();
        // Sets the window to full width and content height and pins it to the bottom of the
        // screen; the changed attributes only take effect once they are written back with
        // setAttributes.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        mPhoneEdit = (EditText) findViewById(R.id.edit_phone_number);
        mAuthCodeEdit = (EditText) findViewById(R.id.edit_auth_code);
        mAuthCodeBtn = (Button) findViewById(R.id.btn_get_auth_code);
        mLoginBtn = (Button) findViewById(R.id.btn_login);
        m_close = (Button) findViewById(R.id.btn_close);
        m_close.setOnClickListener(this);
        mAuthCodeBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mPhoneEdit.addTextChangedListener(mTextWatcher);
        mAuthCodeEdit.addTextChangedListener(mTextWatcher);
        // Starts disabled because both fields are empty; the text watcher enables it later.
        mLoginBtn.setEnabled(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Pairs with the register call in show(), so a dismissed dialog receives no login events.
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public void show() {
        super.show();
        // Records a statistics hit on every show, including repeat shows of the same dialog.
        StatLogin.statLoginActivity();
        // Registers after super.show(), so isShowing() is already true by the time events can
        // arrive.
        EventBusManager.getInstance().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMainEvent(EventObj event) {
        if (event != null && isShowing()) {
            // Only code 36882 is handled and all other codes are ignored; LoginManagerActivity
            // posts this same code after a phone login succeeds, so a completed login closes the
            // dialog.
            switch (event.n_message) {
                //登录成功
                case 36882:

                    dismiss();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_auth_code:
                if (isPhoneCorrectInput()) {
                    // The countdown starts before the request is sent and does not depend on its
                    // result, so the button stays locked for 60 seconds even if sending the code
                    // fails.
                    beginTimer();
                    getCodeNetwork(mPhoneEdit.getText().toString());
               }
                break;
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_login:
                if (isPhoneCorrectInput()) {
                    // The phone check runs first, so an invalid number is reported ahead of a
                    // missing code.
                    String code = mAuthCodeEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        ToastUtils.showToast(VideoApplication.gInstance, "请输入验证码");
                        return;
                    }
                    LoginBean loginBean = new LoginBean();
                    loginBean.mLoginType = LoginBean.TYPE_LOGIN_PHONE;
                    // The stored number is trimmed, while isPhoneCorrectInput checked the
                    // untrimmed text.
                    loginBean.mPhoneNumberStr = mPhoneEdit.getText().toString().trim();
                    loginBean.mAuthorCodeStr = code;
                    // The dialog stays open here. Only the success event from the started activity
                    // closes it, so after a failed login the user can try again in the same
                    // dialog.
                    LoginManagerActivity.startSelf(getContext(), loginBean);
                }
                break;
        }
    }

    //监控输入输入框
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = mPhoneEdit.getText().toString();
            String code = mAuthCodeEdit.getText().toString();
            // Uses the raw text, so whitespace alone enables the button; the login click later
            // trims the code and rejects it if it is empty.
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
                mLoginBtn.setEnabled(true);
            } else {
                mLoginBtn.setEnabled(false);
            }

            // Runs after any edit to either field. Once the number has at least 11 characters,
            // focus moves to the code field; for example, typing the eleventh digit moves the
            // cursor there.
            if (phone.length() >= 11) {
                mAuthCodeEdit.requestFocus();
            }
        }
    };

    //获取验证码，开启网络请求
    private void getCodeNetwork(String phoneNumberStr) {
        LoginRequest.VerifyMobile(new HfModelRequestListenerABS<HfBaseBean>() {
            @Override
            public void onResponse(HfBaseBean mInfo) {
                // The response can arrive after the dialog has closed, so a toast is shown only
                // while it is visible.
                if (isShowing()) {
                    ToastUtils.showToast(VideoApplication.gInstance, "验证码获取成功");
                }
            }

            @Override
            public void onFailure(HttpError e, int errno, String msg, HfBaseBean other) {
                if (isShowing()) {
                    // An empty server message falls back to a generic retry text; otherwise the
                    // server's own message is shown.
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(VideoApplication.gInstance, "验证码获取失败，请稍后重试");
                    } else {
                        ToastUtils.showToast(VideoApplication.gInstance, msg);
                    }
                }
            }
        }, phoneNumberStr);
    }

    //开启计时器
    private void beginTimer() {
        // Cancelling stops further ticks, and calling onFinish directly restores the button's
        // enabled state and label before the new timer starts.
        if (timer != null) {
            timer.cancel();
            timer.onFinish();
        }
        // 时间60秒
        timer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isShowing()) {
                    mAuthCodeBtn.setEnabled(false);
                    // Integer division rounds the remaining time down; for example, 42,700 ms left
                    // shows 42s.
                    long time_second = millisUntilFinished / 1000;
                    mAuthCodeBtn.setText(time_second + "s");
                }
            }

            @Override
            public void onFinish() {
                // Reset even while dismissed, so the dialog shown again can ask for a new code.
                mAuthCodeBtn.setEnabled(true);
                mAuthCodeBtn.setText("获取验证码");
            }
        };
        timer.start();
    }

    //做输入校验
    private boolean isPhoneCorrectInput() {
        // An empty number and a number rejected by RegularUtils.isMobileNO each show their own
        // toast and return false; only a non-empty number that passes the check returns true.
        boolean bCanGO = false;
        String phoneNumberStr = mPhoneEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNumberStr)) {
            ToastUtils.showToast(VideoApplication.gInstance, "请输入手机号");
        } else if (!RegularUtils.isMobileNO(phoneNumberStr)) {
            ToastUtils.showToast(VideoApplication.gInstance, "请输入正确的手机号");
        } else {
            bCanGO = true;
        }
        return bCanGO;
    }
}

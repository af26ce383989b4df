/*
 * A scroll view that shows a phone-number login form and drives its buttons from what the user
 * types. Both fields feed one text watcher, which enables the login button only while both hold
 * text. The code button checks the number, starts a 60-second countdown and asks the server to
 * send a code. The login button checks again, resets the code field and the countdown, and hands
 * the phone and code to LoginManagerActivity in a LoginBean. The view registers with the event bus
 * when built and unregisters when detached. Callbacks from the network and the timer first check
 * that the hosting activity is not finishing.
 */
package mobi.albemex.video.module.login;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.zendavo.basemodule.EventBusManager;
import com.zendavo.basemodule.network.HfBaseBean;
import com.zendavo.basemodule.network.HttpError;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.app.VideoApplication;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.utils.ContextUtils;
import mobi.albemex.video.utils.RegularUtils;
import mobi.albemex.video.utils.ToastUtils;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.RoundImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragmentLoginView extends ScrollView implements View.OnClickListener {
    private Button mLoginBtn;
    private Button mGetAuthCodeBtn;
    private EditText mAuthCodeEdit;
    private EditText mPhoneEdit;
    private RoundImageView mHeaderImg;

    /**
     * Countdown for the get-code button. It is null until the first code request, replaced on each
     * new request and cancelled on login.
     */
    private CountDownTimer timer = null;

    public MeFragmentLoginView(Context context) {
        super(context);
        initView(context);
    }

    public MeFragmentLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MeFragmentLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors share this setup. It must run after super so the inflated children
     * exist for the lookups below. The bus registration at the end pairs with the unregister in
     * onDetachedFromWindow.
     */
    private void initView(Context context) {
        setBackgroundResource(android.R.color.white);
        inflate(context, R.layout.view_login_me_fragment, this);
        mPhoneEdit = (EditText) findViewById(R.id.edit_phone_number);
        mAuthCodeEdit = (EditText) findViewById(R.id.edit_auth_code);
        mGetAuthCodeBtn = (Button) findViewById(R.id.btn_get_auth_code);
        mLoginBtn = (Button) findViewById(R.id.btn_login);
        mHeaderImg = (RoundImageView) findViewById(R.id.img_header_me);

        mLoginBtn.setOnClickListener(this);
        mGetAuthCodeBtn.setOnClickListener(this);
        mPhoneEdit.addTextChangedListener(mTextWatcher);
        mAuthCodeEdit.addTextChangedListener(mTextWatcher);
        // Starts disabled because both fields are empty. After this, only the text watcher turns
        // it on or off.
        mLoginBtn.setEnabled(false);

        mHeaderImg.SetIsRound(true);
        mHeaderImg.SetStrokeColor(getResources().getColor(android.R.color.white));
        mHeaderImg.SetStrokeRoundRx(2);
        mHeaderImg.setImageResource(R.mipmap.ic_logo_login);
        EventBusManager.getInstance().register(this);
    }

    /**
     * The event bus delivers this on the main thread, and it is ignored once the context is
     * finishing. Only event code 36882 is handled: it empties the phone field, which fires the
     * text watcher and so disables login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMainEvent(EventObj eventObj) {
        if (eventObj == null
                || ContextUtils.isContextFinish(getContext())) {
            return;
        }
        switch (eventObj.n_message) {
            case 36882: {
                if (mPhoneEdit != null) {
                    mPhoneEdit.setText("");
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before super stops further bus events from reaching a view that has left
        // the window.
        EventBusManager.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // One watcher serves both fields, so every edit to either one re-reads both. Login is
            // enabled only when neither is empty.
            String phoneStr = mPhoneEdit.getText().toString();
            String authCodeStr = mAuthCodeEdit.getText().toString();
            if (TextUtils.isEmpty(phoneStr) || TextUtils.isEmpty(authCodeStr)) {
                mLoginBtn.setEnabled(false);
            } else {
                mLoginBtn.setEnabled(true);
            }
            // At 11 or more characters, focus moves to the code field, so typing the 11th digit
            // moves the cursor. The number itself is only checked on click.
            if (phoneStr.length() >= 11) {
                mAuthCodeEdit.requestFocus();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_auth_code: {
                // The countdown starts before the request is sent, so the button stays locked for
                // 60 s even if the request fails. An invalid number only shows a toast.
                if (isPhoneCorrectInput()) {
                    beginTimer();
                    getCodeNetwork(mPhoneEdit.getText().toString());

                }
            }
            break;

            case R.id.btn_login: {
                if (isPhoneCorrectInput()) {
                    // The code is trimmed, so a code made only of spaces counts as empty and is
                    // refused with a toast.
                    String codeStr = mAuthCodeEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(codeStr)) {
                        ToastUtils.showToast(VideoApplication.gInstance, "请输入验证码");
                        return;
                    }
                    // Cancelling the timer does not run onFinish, so the button is reset by hand
                    // here. Clearing the code field also disables login through the watcher.
                    if (timer != null) {
                        timer.cancel();
                    }
                    mAuthCodeEdit.setText("");
                    mGetAuthCodeBtn.setEnabled(true);
                    mGetAuthCodeBtn.setText("获取验证码");

                    LoginBean loginBean = new LoginBean();
                    loginBean.mLoginType = LoginBean.TYPE_LOGIN_PHONE;
                    loginBean.mPhoneNumberStr = mPhoneEdit.getText().toString().trim();
                    loginBean.mAuthorCodeStr = codeStr;
                    LoginManagerActivity.startSelf(getContext(), loginBean);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Only shows a toast with the outcome. On failure it shows the server message when there is
     * one, otherwise a fixed fallback text.
     */
    private void getCodeNetwork(String phone) {
        LoginRequest.VerifyMobile(new HfModelRequestListenerABS<HfBaseBean>() {
            @Override
            public void onResponse(HfBaseBean hfBaseBean) {
                if (!isFinishing()) {
                    ToastUtils.showToast(VideoApplication.gInstance, "验证码获取成功");
                }
            }

            @Override
            public void onFailure(HttpError error, int error_code, String message, HfBaseBean hfBaseBean) {
                if (!isFinishing()) {
                    if (TextUtils.isEmpty(message)) {
                        ToastUtils.showToast(VideoApplication.gInstance, "验证码获取失败，请稍后重试");
                    } else {
                        ToastUtils.showToast(VideoApplication.gInstance, message);
                    }
                }
            }
        }, phone);
    }

    /**
     * A running countdown is cancelled and its onFinish is run by hand. Cancel alone would leave
     * the button disabled with old seconds showing. A fresh timer then replaces it.
     */
    private void beginTimer() {
        if (timer != null) {
            timer.cancel();
            timer.onFinish();
        }

        // Ticks every 1000 ms over 60000 ms. With 59400 ms left, the division truncates and the
        // button reads 59s.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isFinishing()) {
                    mGetAuthCodeBtn.setEnabled(false);
                    long sec = millisUntilFinished / 1000;
                    mGetAuthCodeBtn.setText(sec + "s");
                }
            }

            @Override
            public void onFinish() {
                if (!isFinishing()) {
                    mGetAuthCodeBtn.setEnabled(true);
                    mGetAuthCodeBtn.setText("获取验证码");
                }
            }
        };
        timer.start();
    }

    /**
     * An empty field and a number rejected by RegularUtils.isMobileNO each show their own toast
     * and return false. Only a number that passes both checks returns true.
     */
    private boolean isPhoneCorrectInput() {
        boolean ret = false;
        String phoneStr = mPhoneEdit.getText().toString();
        if (TextUtils.isEmpty(phoneStr)) {
            ToastUtils.showToast(VideoApplication.gInstance, "请输入手机号");
        } else if (!RegularUtils.isMobileNO(phoneStr)) {
            ToastUtils.showToast(VideoApplication.gInstance, "请输入正确的手机号");
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * A null context counts as finishing and a non-Activity context never does. So callbacks skip
     * their view updates only when there is no context or the Activity host is going away.
     */
    private boolean isFinishing() {
        Context context = getContext();
        if (context == null) {
            return true;
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing();
        }
        return false;
    }
}

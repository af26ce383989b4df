/*
 * Lets the user edit their personal introduction (signature) and save it to the server. The text
 * field is prefilled from the signature cached in UserUtils. A TextWatcher keeps a character
 * counter and the save button's enabled state in step with the trimmed text, and a save click
 * sends a modify-user request. On success the new text is written back to the cached user data, an
 * event is posted through EventBusManager and the screen closes. On failure a toast shows the
 * server message or a fallback prompt.
 */
package mobi.albemex.video.module.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zendavo.basemodule.EventBusManager;
import com.zendavo.basemodule.network.HfBaseBean;
import com.zendavo.basemodule.network.HttpError;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.app.VideoApplication;
import mobi.albemex.video.base.BaseFragmentActivity;
import mobi.albemex.video.bean.LoginMobileBean;
import mobi.albemex.video.module.login.LoginRequest;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.utils.InputMethodUtils;
import mobi.albemex.video.utils.ToastUtils;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.title.TitleBarView;

public class IntroduceSetActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TitleBarView mTitleBarView;
    private EditText mContentEdit;
    private Button mSaveBtn;
    private View mRootView;
    private TextView mCountTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce_set);
        this.setStatusBarColor(this.getResources().getColor(R.color.tap_bar_color));
        initView();
    }

    private void initView() {
        mTitleBarView = getView(R.id.title_bar);
        mContentEdit = getView(R.id.edit_content);
        mSaveBtn = getView(R.id.btn_save);
        mCountTv = getView(R.id.tv_count);
        mTitleBarView.setTitle("个人简介");
        mRootView = getView(R.id.layout_root);
        // The watcher is attached before the prefill below, so setting the cached text also runs
        // afterTextChanged, which updates the counter and enables the save button.
        mContentEdit.addTextChangedListener(mTextWatcher);
        mSaveBtn.setOnClickListener(this);
        // Starts disabled; only the watcher turns it on, and only once the trimmed text is
        // non-empty.
        mSaveBtn.setEnabled(false);
        mRootView.setOnClickListener(this);
        String content = UserUtils.getInstance().getSignature();
        if (!TextUtils.isEmpty(content)) {
            mContentEdit.setText(content);
            mContentEdit.setSelection(mContentEdit.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping outside the field dismisses the soft keyboard.
            case R.id.layout_root:
                InputMethodUtils.hiddenInputMethod(mContentEdit);
                break;
            case R.id.btn_save:
                // The trimmed text is what gets saved, so leading and trailing spaces never reach
                // the server; an empty result shows a prompt instead.
                String content = mContentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(VideoApplication.instance(), "请输入个人简介");
                    return;
                }
                submit(content);
                break;
            default:
                break;
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = mContentEdit.getText().toString().trim();
            // Counts trimmed characters against 30, e.g. "  hello " shows "5/30"; whitespace-only
            // text counts as empty and disables saving.
            mCountTv.setText(String.format("%d/30", content.length()));
            if (TextUtils.isEmpty(content)) {
                mSaveBtn.setEnabled(false);
            } else {
                mSaveBtn.setEnabled(true);
            }
        }
    };

    private void submit(final String content) {
        LoginMobileBean loginMobileBean = new LoginMobileBean();
        // The cached user id string is parsed to the numeric uid the request needs; only uid and
        // signature are filled on the bean.
        loginMobileBean.uid = Long.parseLong(UserUtils.getInstance().getUserId());
        loginMobileBean.signature = content;
        LoginRequest.ModifyUserData(new HfModelRequestListenerABS<HfBaseBean>() {
            @Override
            public void onResponse(HfBaseBean response) {
                // If the activity is already finishing when the response arrives, all UI work and
                // the cache update are skipped.
                if (!IntroduceSetActivity.this.isFinishing()) {
                    // The local cache is updated only after the server accepts the change, and
                    // then the event with code 36884 is posted for any subscribers.
                    UserUtils.getInstance().setSignature(content);
                    EventBusManager.getInstance().post(new EventObj(36884));
                    ToastUtils.showToast(VideoApplication.gInstance, "保存成功");
                    IntroduceSetActivity.this.finish();
                }
            }

            @Override
            public void onFailure(HttpError error, int errorCode, String errorMessage, HfBaseBean baseBean) {
                if (!IntroduceSetActivity.this.isFinishing()) {
                    if (TextUtils.isEmpty(errorMessage)) {
                        ToastUtils.showToast(VideoApplication.gInstance, "保存失败，请稍后重试");
                    } else {
                        ToastUtils.showToast(VideoApplication.gInstance, errorMessage);
                    }
                }
            }
        }, loginMobileBean);
    }
}

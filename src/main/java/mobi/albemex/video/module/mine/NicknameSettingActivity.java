/*
 * Edits the user's nickname and saves it to the server, following the same flow as the
 * introduction screen but for the nickname field. The field is prefilled from the cached nickname,
 * and a TextWatcher drives a counter and the save button. A save sends a modify-user request; when
 * it succeeds, the cached nickname is updated, an event is posted and the screen closes.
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

public class NicknameSettingActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TitleBarView mTitleBarView;
    private EditText mContentEdit;
    private Button mSaveBtn;
    private View mRootView;
    private TextView mCountTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname_set);
        this.setStatusBarColor(this.getResources().getColor(R.color.tap_bar_color));
        initView();
    }

    private void initView() {
        mTitleBarView = getView(R.id.title_bar);
        mContentEdit = getView(R.id.edit_content);
        mSaveBtn = getView(R.id.btn_save);
        mCountTv = getView(R.id.tv_count);
        mTitleBarView.setTitle("昵称");
        mRootView = getView(R.id.layout_root);
        // Attached before the prefill, so the cached nickname sets the counter and enables saving
        // right away.
        mContentEdit.addTextChangedListener(mTextWatcher);
        mSaveBtn.setOnClickListener(this);
        // Disabled until the watcher sees non-empty trimmed text.
        mSaveBtn.setEnabled(false);
        mRootView.setOnClickListener(this);
        String content = UserUtils.getInstance().getNickname();
        if (!TextUtils.isEmpty(content)) {
            mContentEdit.setText(content);
            mContentEdit.setSelection(mContentEdit.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the background hides the keyboard.
            case R.id.layout_root:
                InputMethodUtils.hiddenInputMethod(mContentEdit);
                break;
            case R.id.btn_save:
                String content = mContentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(VideoApplication.instance(), "请输入昵称");
                    return;
                }
                // Compares the trimmed input with the cached nickname, so adding only surrounding
                // spaces counts as no change and no request is sent.
                if (TextUtils.equals(UserUtils.getInstance().getNickname(), content)) {
                    ToastUtils.showToast(VideoApplication.instance(), "什么都没变");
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
            // Shows the trimmed length against 12, e.g. " Anna " shows "4/12"; whitespace-only
            // text disables saving.
            mCountTv.setText(String.format("%d/12", content.length()));
            if (TextUtils.isEmpty(content)) {
                mSaveBtn.setEnabled(false);
            } else {
                mSaveBtn.setEnabled(true);
            }
        }
    };

    private void submit(final String content) {
        LoginMobileBean loginMobileBean = new LoginMobileBean();
        // Only uid and nickname are filled on the bean; the uid comes from parsing the cached user
        // id string.
        loginMobileBean.uid = Long.parseLong(UserUtils.getInstance().getUserId());
        loginMobileBean.nickname = content;
        LoginRequest.ModifyUserData(new HfModelRequestListenerABS<HfBaseBean>() {
            @Override
            public void onResponse(HfBaseBean response) {
                // If the activity is already finishing, the response is dropped: the cache is not
                // updated and no toast appears.
                if (!NicknameSettingActivity.this.isFinishing()) {
                    // The cache changes only after the server accepts, so the unchanged-name check
                    // in onClick compares against saved data. Event code 36884 is the same one the
                    // introduction screen posts.
                    UserUtils.getInstance().setNickname(content);
                    EventBusManager.getInstance().post(new EventObj(36884));
                    ToastUtils.showToast(VideoApplication.gInstance, "保存成功");
                    NicknameSettingActivity.this.finish();
                }
            }

            @Override
            public void onFailure(HttpError error, int errorCode, String errorMessage, HfBaseBean baseBean) {
                if (!NicknameSettingActivity.this.isFinishing()) {
                    // A server message is shown as it is; an empty one falls back to a generic
                    // retry prompt.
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

/*
 * Collects the profile data needed to finish setting up an account: an avatar photo, a sex choice
 * and a nickname. Tapping the avatar opens PhotoSourceChooseActivity for a cropped photo, and its
 * file path comes back through onActivityResult and is kept in mHeaderFilePath. The confirm view
 * turns red once both a nickname and a photo are present. On confirm the photo is uploaded first
 * through QiNiuManager. The returned URL is then sent with the uid, nickname and sex through
 * UserUtils.updateNetwork, and the screen closes when that update succeeds.
 */
package mobi.albemex.video.module.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import mobi.albemex.video.app.VideoApplication;
import mobi.albemex.video.base.BaseFragmentActivity;
import mobi.albemex.video.bean.LoginMobileBean;
import mobi.albemex.video.module.manager.QiNiuManager;
import mobi.albemex.video.utils.BitmapUtils;
import mobi.albemex.video.utils.ToastUtils;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.RoundImageView;
import mobi.albemex.video.views.title.TitleBarView;

public class NicknameInitActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TitleBarView mTitleBar;
    private RoundImageView mHeaderImg;
    private ImageView mBoySexImg;
    private ImageView mGirlSexImg;
    private EditText mNameEdit;
    private TextView mSureTv;
    private ImageView mCameraImg;

    public static void startSelf(Context context) {
        Intent intent = new Intent(context, NicknameInitActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname_setting);
        this.setStatusBarColor(this.getResources().getColor(R.color.tap_bar_color));
        initView();
    }

    private void initView() {
        mTitleBar = getView(R.id.title_bar);
        mHeaderImg = getView(R.id.img_header);
        mBoySexImg = getView(R.id.img_sex_boy);
        mGirlSexImg = getView(R.id.img_sex_girl);
        mNameEdit = getView(R.id.edit_name);
        mSureTv = getView(R.id.img_login);
        mCameraImg = getView(R.id.img_camera);
        m_llbody = getView(R.id.ll_body);
        // Each ACTION_DOWN in the body hides the keyboard; returning false leaves the touch
        // unconsumed, so other handling still receives it.
        m_llbody.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        hideKeyboardByIMM(mNameEdit);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        mHeaderImg.setOnClickListener(this);
        mBoySexImg.setOnClickListener(this);
        mGirlSexImg.setOnClickListener(this);
        mSureTv.setOnClickListener(this);
        // Runs once before any input: mHeaderFilePath starts empty, so the confirm view begins in
        // its white, inactive style.
        updateInformationState();
        mNameEdit.addTextChangedListener(mTextWatcher);
        // Gives the avatar a round shape with a 2-unit stroke in opaque 0xFFC85248; the bitmap is
        // cleared until a photo is picked.
        mHeaderImg.SetIsRound(true);
        mHeaderImg.SetStrokeRoundRx(2);
        mHeaderImg.SetStrokeColor(0xFFC85248);
        mHeaderImg.setImageBitmap(null);
        mTitleBar.setTitle("完善资料");
        // Paints the default "M" selection.
        updateSex();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_header:
                startGetPhotoFromSystem();
                break;
            case R.id.img_sex_boy:
                // Sex is only ever set to "M" or "F" here; updateSex repaints both icons.
                mSex = "M";
                updateSex();
                break;
            case R.id.img_sex_girl:
                mSex = "F";
                updateSex();
                break;
            case R.id.img_login:
                // The avatar is checked before the nickname, so when both are missing only the
                // avatar prompt shows. The confirm view is never disabled, so these checks are
                // what stop an incomplete submit.
                if (TextUtils.isEmpty(mHeaderFilePath)) {
                    ToastUtils.showToast(VideoApplication.gInstance, "请选择头像");
                    return;
                }
                String name = mNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToast(VideoApplication.gInstance, "请输入昵称");
                    return;
                }
                uploadFile(mHeaderFilePath);
                break;
            default:
                break;
        }
    }

    /**
     * Must match the check in onActivityResult, or a picked photo is ignored.
     */
    public final int REQUEST_CODE_PHOTO = 100;

    private void startGetPhotoFromSystem() {
        Intent intentPhoto = new Intent(this, PhotoSourceChooseActivity.class);
        intentPhoto.putExtra("crop", true);
        startActivityForResult(intentPhoto, REQUEST_CODE_PHOTO);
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
            updateInformationState();
        }
    };

    /**
     * Only styles the confirm view and does not block clicks. The name here is untrimmed, so a
     * name made only of spaces turns the view red, while onClick still rejects it.
     */
    private void updateInformationState() {
        String text = mNameEdit.getText().toString();
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(mHeaderFilePath)) {
            mSureTv.setBackgroundResource(R.mipmap.ic_common_btn_red);
            mSureTv.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            mSureTv.setTextColor(Color.parseColor("#c64740"));
            mSureTv.setBackgroundResource(R.mipmap.ic_common_btn_white);
        }
    }

    private String mSex = "M";

    /**
     * Any value other than "M" highlights the girl icon.
     */
    private void updateSex() {
        if (TextUtils.equals(mSex, "M")) {
            mBoySexImg.setImageResource(R.mipmap.ic_android_sign_up_boy_highlight);
            mGirlSexImg.setImageResource(R.mipmap.ic_android_sign_up_girl);
        } else {
            mBoySexImg.setImageResource(R.mipmap.ic_android_sign_up_boy);
            mGirlSexImg.setImageResource(R.mipmap.ic_android_sign_up_girl_highlight);
        }
    }

    private String mHeaderFilePath = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, other request codes, a null intent and a missing or empty "file"
        // extra are all ignored silently, and any earlier photo stays in place.
        if (requestCode == REQUEST_CODE_PHOTO && resultCode == RESULT_OK) {
            if (data != null) {
                String filePath = data.getStringExtra("file");
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    // A zero-length file is treated as a failed capture, the same as a missing
                    // one.
                    if (file.exists() && file.length() > 0) {
                        mCameraImg.setVisibility(View.GONE);
                        mHeaderFilePath = filePath;
                        ImageLoader.getInstance().displayImage("file://" + mHeaderFilePath, mHeaderImg, BitmapUtils.getCommonDisplayImageOptions());
                        // Refreshes the confirm style now that a photo exists.
                        updateInformationState();
                    } else {
                        ToastUtils.showToast(VideoApplication.instance(), "照片生成出现问题，请重试");
                        return;
                    }
                }
            }
        }
    }

    private LinearLayout m_llbody;

    private void uploadFile(String filePath) {
        QiNiuManager.getInstance().uploadFile(filePath, new QiNiuManager.OnUploadListener() {
            @Override
            public void uploadSuccess(String url) {
                LoginMobileBean loginMobileBean = new LoginMobileBean();
                loginMobileBean.uid = Long.parseLong(UserUtils.getInstance().getUserId());
                // The nickname is read again when the upload finishes, so any edits made during
                // the upload are what get sent.
                loginMobileBean.nickname = mNameEdit.getText().toString().trim();
                loginMobileBean.sex = mSex;
                loginMobileBean.avatar = url;
                UserUtils.getInstance().updateNetwork(loginMobileBean, new UserUtils.OnUpdateUserDataListener() {
                    @Override
                    public void updateSuccess() {
                        if (!NicknameInitActivity.this.isFinishing()) {
                            NicknameInitActivity.this.finish();
                        }
                    }

                    @Override
                    public void updateFailed() {

                    }
                });
            }

            @Override
            public void uploadFail(String error) {
                // Shows the uploader's error text, or a generic retry prompt when that text is
                // empty.
                ToastUtils.showToast(VideoApplication.instance(), TextUtils.isEmpty(error) ? "头像上传失败，请稍后重试" : error);
            }
        }, "image");
    }
}

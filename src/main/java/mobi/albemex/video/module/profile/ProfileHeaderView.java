/*
 * Draws the profile header above the video list: avatar, nickname, signature, follow and fan
 * counts, follow buttons, back and report icons. Until update(UserBean) stores a user, the clicks
 * that need one do nothing. Follow and unfollow go through FocusManager, and a success flips the
 * stored bean's followed flag before updateFocusState works out the button visibility again from
 * it. One click listener handles every tappable view by its id, and it ignores clicks once the
 * host context is finishing.
 */
package mobi.albemex.video.module.profile;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.albemex.video.app.VideoApplication;
import mobi.albemex.video.bean.UserBean;
import mobi.albemex.video.main.fans.FansActivity;
import mobi.albemex.video.main.focus.myfocus.MyFocusActivity;
import mobi.albemex.video.module.login.LoginDialogManager;
import mobi.albemex.video.module.manager.FocusManager;
import mobi.albemex.video.module.mine.AvatarViewerActivity;
import mobi.albemex.video.utils.BitmapUtils;
import mobi.albemex.video.utils.ContextUtils;
import mobi.albemex.video.utils.ToastUtils;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.RoundImageView;

public class ProfileHeaderView extends RelativeLayout implements View.OnClickListener {
    private ImageView mBackImg, mReportImg;
    private TextView mNickNameTv, mSignatureTv;
    private Button mFocusBtn, mFocusCancelBtn;
    private TextView mFocusTv, mFansTv;
    /**
     * Set by update and then changed in place by the follow callbacks, so the bean holds the
     * follow state the buttons show.
     */
    private UserBean mUserBean = null;
    private RoundImageView mHeaderImg = null;

    public ProfileHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public ProfileHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProfileHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the header layout into this view itself, then wires every tappable child to the one
     * onClick handler.
     */
    private void initView(Context context) {
        inflate(context, R.layout.view_profile_header, this);
        mHeaderImg = (RoundImageView) findViewById(R.id.img_header_me);
        mNickNameTv = (TextView) findViewById(R.id.tv_nickname);
        mSignatureTv = (TextView) findViewById(R.id.tv_signature);
        mFocusBtn = (Button) findViewById(R.id.btn_focus);
        mFocusCancelBtn = (Button) findViewById(R.id.btn_focus_cancel);
        mBackImg = (ImageView) findViewById(R.id.img_back);
        mFocusTv = (TextView) findViewById(R.id.tv_focus);
        mFansTv = (TextView) findViewById(R.id.tv_fans);
        mReportImg = (ImageView) findViewById(R.id.img_report);

        mBackImg.setOnClickListener(this);
        mFocusBtn.setOnClickListener(this);
        mFocusTv.setOnClickListener(this);
        mFansTv.setOnClickListener(this);
        mReportImg.setOnClickListener(this);
        mFocusCancelBtn.setOnClickListener(this);
        mHeaderImg.setOnClickListener(this);

        // Draws the avatar as a round image with a white stroke of 2.
        mHeaderImg.SetIsRound(true);
        mHeaderImg.SetStrokeRoundRx(2);
        mHeaderImg.SetStrokeColor(getResources().getColor(android.R.color.white));
    }

    @Override
    public void onClick(View v) {
        // Ignores every click after the host context is finishing, so no activity is started from
        // a closing screen.
        if (!ContextUtils.isContextFinish(getContext())) {
            switch (v.getId()) {
                case R.id.tv_focus:
                    if (mUserBean != null) {
                        MyFocusActivity.StartSelf(getContext(), mUserBean.uid, mUserBean.nickname);
                    }
                    break;
                // Both buttons lead to doFocus, which chooses the direction from the bean's
                // followed flag rather than from which button was tapped.
                case R.id.btn_focus:
                case R.id.btn_focus_cancel:
                    // A user who is not logged in gets the login dialog and no request is sent.
                    if (!UserUtils.getInstance().isLogin()) {
                        new LoginDialogManager(getContext()).show();
                    } else {
                        doFocus();
                    }
                    break;
                case R.id.img_header_me:
                    if (mUserBean != null) {
                        AvatarViewerActivity.startSelf(getContext(), mUserBean.avatar);
                    }
                    break;
                case R.id.tv_fans:
                    if (mUserBean != null) {
                        FansActivity.StartSelf(getContext(), mUserBean.uid, mUserBean.nickname);
                    }
                    break;
                case R.id.img_back:
                    Context context = getContext();
                    if (context != null) {
                        // Closes the screen only when the context is an Activity; with any other
                        // context the back icon does nothing.
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                    break;
                case R.id.img_report:
                    // A user who is not logged in gets the login dialog; a logged-in user only
                    // sees a toast, and no request is sent from here.
                    if (!UserUtils.getInstance().isLogin()) {
                        new LoginDialogManager(getContext()).show();
                    } else {
                        ToastUtils.showToast(VideoApplication.gInstance, "举报成功");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * userBean must not be null, since its fields are read at once; storing it first is what
     * enables the click handlers.
     */
    public void update(UserBean userBean) {
        mUserBean = userBean;
        BitmapUtils.display(mHeaderImg, userBean.avatar, BitmapUtils.getCommonDisplayImageOptions());
        mNickNameTv.setText(userBean.nickname);
        // A null or empty signature is replaced by a fixed default line.
        if (TextUtils.isEmpty(userBean.signature)) {
            mSignatureTv.setText("我用虾看，不用瞎看");
        } else {
            mSignatureTv.setText(userBean.signature);
        }
        // The counts go into %d patterns, so a follows value of 12 shows the number 12 inside the
        // text.
        mFocusTv.setText(String.format("订阅%d人", userBean.follows));
        mFansTv.setText(String.format("粉丝%d人", userBean.fans));
        updateFocusState();
    }

    /**
     * Does nothing before a bean is stored; updateFocusState runs after update and after each
     * follow success.
     */
    private void updateFocusState() {
        if (mUserBean != null) {
            // On the logged-in user's own profile the follow button, the unfollow button and the
            // report icon are all hidden.
            if (TextUtils.equals(UserUtils.getInstance().getUserId(), mUserBean.uid)) {
                mFocusBtn.setVisibility(View.GONE);
                mFocusCancelBtn.setVisibility(GONE);
                mReportImg.setVisibility(GONE);
            } else {
                // On another user's profile the report icon shows and exactly one of the two
                // follow buttons is visible, chosen by followed.
                mReportImg.setVisibility(VISIBLE);
                if (mUserBean.followed) {
                    mFocusCancelBtn.setVisibility(View.VISIBLE);
                    mFocusBtn.setVisibility(View.GONE);
                } else {
                    mFocusCancelBtn.setVisibility(View.GONE);
                    mFocusBtn.setVisibility(View.VISIBLE);
                }
            }

        }

    }

    /**
     * With a stored bean, unfollows when followed is set and follows otherwise; with no bean
     * nothing happens.
     */
    private void doFocus() {
        if (mUserBean != null) {
            if (mUserBean.followed) {
                FocusManager.getInstance().focusCancel(mUserBean.uid, new FocusManager.OnFocusCancelCallBack() {
                    @Override
                    public void success(String userId) {
                        // The host is checked again before the views are touched, because the
                        // answer arrives later; a failure leaves both the flag and the buttons as
                        // they were.
                        if (!ContextUtils.isContextFinish(getContext())) {
                            mUserBean.followed = false;
                            updateFocusState();
                        }
                    }

                    @Override
                    public void fail(String userId, String msg) {

                    }
                });
            } else {
                FocusManager.getInstance().focus(mUserBean.uid, new FocusManager.OnFocusCallBack() {
                    @Override
                    public void success(String userId) {
                        if (!ContextUtils.isContextFinish(getContext())) {
                            mUserBean.followed = true;
                            updateFocusState();
                        }
                    }

                    @Override
                    public void fail(String userId, String msg) {

                    }
                });
            }
        }
    }
}

/*
 * Shows one avatar-and-nickname cell in the followed-users header. setInfo loads the avatar
 * through Universal Image Loader, sets the nickname and stores the user's uid as a tag on both
 * views, and clicking either view opens that user's profile.
 */
package mobi.albemex.video.main.focus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import mobi.albemex.video.bean.SubscribeBeans;
import mobi.albemex.video.module.profile.ProfileActivity;
import mobi.albemex.video.utils.BitmapUtils;
import mobi.albemex.video.utils.ContextUtils;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.RoundImageView;

/**
 * 订阅页面推荐订阅位Item
 */

public class TopFocusUserItemView extends LinearLayout implements View.OnClickListener {
    private RoundImageView mHeaderImg;
    private TextView mNicknameTv;

    public TopFocusUserItemView(Context context) {
        super(context);
        initView(context);
    }

    public TopFocusUserItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopFocusUserItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all three constructors; the round avatar and the nickname both use this view as
     * their click listener.
     */
    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.view_top_focus_user_item, this);

        mHeaderImg = (RoundImageView) findViewById(R.id.img_recommend_header);
        mNicknameTv = (TextView) findViewById(R.id.tv_recommend_nickname);
        mHeaderImg.setOnClickListener(this);
        mNicknameTv.setOnClickListener(this);
        mHeaderImg.SetIsRound(true);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored once the context is finishing, so no profile screen is started from a
        // closing page.
        if (ContextUtils.isContextFinish(getContext())) {
            return;
        }
        // Tags are null until setInfo runs, so earlier clicks do nothing; the cast expects the
        // boxed uid stored by setInfo, which is then passed on as a string.
        if (v.getTag() != null) {
            //跳转到主播的个人信息页面
            long uid = (long) v.getTag();
            ProfileActivity.startSelf(getContext(), uid + "");
        }
    }

    public void setInfo(SubscribeBeans.UserInfo user) {
        ImageLoader.getInstance().displayImage(user.avatar, mHeaderImg, BitmapUtils.getHeaderDisplayOptions());
        mNicknameTv.setText(user.nickname);

        mNicknameTv.setTag(user.uid);
        mHeaderImg.setTag(user.uid);
    }
}

/*
 * List row for an advertisement. It inflates a fixed layout with a cover, title, author name and
 * avatar, sizes itself to the screen width, and is filled by bind. Clicks on the row, the name or
 * the avatar all go through handleClick to openTarget. openTarget then picks a profile, web page
 * or video screen from the ad's target type.
 */
package mobi.albemex.video.main.home.recommend.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.basemodule.utils.DisplayUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import mobi.albemex.video.detail.VideoDetail;
import mobi.albemex.video.utils.BitmapUtils;
import mobi.albemex.video.main.home.recommend.model.AdInfo;
import mobi.albemex.video.module.profile.ProfileActivity;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.RoundImageView;
import mobi.albemex.video.web.WebViewActivity;

/**
 * Package mobi.albemex.video.main.home.recommend.view
 */
public class ADView extends RelativeLayout {

    private ImageView coverImage;
    private TextView titleView;
    private TextView detailView;
    private TextView nickNameView;
    private RoundImageView avatarView;

    public ADView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The context must be an Activity; any other context makes this cast throw.
        final LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        layoutInflater.inflate(R.layout.video_list_ad, this);
        coverImage = (ImageView) findViewById(R.id.imv_cover);
        titleView = (TextView) findViewById(R.id.text_title);
        detailView = (TextView) findViewById(R.id.text_detail);
        nickNameView = (TextView) findViewById(R.id.tv_nickName);
        avatarView = (RoundImageView) findViewById(R.id.vimg_avator);
        avatarView.setCircle(true);
        titleView.setText("这是一个广告");
        // 16:9 cover plus 65dp for the info bar below it
        int screenWidth = DisplayUtils.getWidth(context);
        // For a 1080 px screen the cover part is (int)(0.5625 × 1080) = 607 px, and the 65 dp bar
        // is added on top. AbsListView params are used because a list child needs that type.
        int height = (int)(9.0f / 16 * screenWidth) + DisplayUtils.dip2px(65.0f, context);
        setLayoutParams(new AbsListView.LayoutParams(screenWidth, height));
    }

    /**
     * info and its user_info must be non-null. Each call replaces the listeners, so a recycled row
     * opens the ad it was last bound to.
     */
    public void bind(final AdInfo info) {
        ImageLoader.getInstance().displayImage(info.img_url, coverImage, BitmapUtils.getCommonDisplayImageOptions());
        titleView.setText(info.title);
        ImageLoader.getInstance().displayImage(info.user_info.avatar, avatarView, BitmapUtils.getHeaderDisplayOptions());
        nickNameView.setText(info.user_info.nickname);

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(v, info);
            }
        };

        setOnClickListener(listener);
        nickNameView.setOnClickListener(listener);
        avatarView.setOnClickListener(listener);
    }

    /**
     * Checks the target types in the order user, web page, video and opens the first that matches;
     * if none matches, nothing happens. Only the profile branch uses the uid, while the others
     * pass jump_url.
     */
    private void openTarget(AdInfo info) {
        Context context = getContext();

        if(info.TargetIsUserDetail()) {
            ProfileActivity.start(getContext(), info.user_info.uid);
        } else if (info.TargetIsH5()) {
            WebViewActivity.start(getContext(), info.jump_url);
        } else if (info.TargetIsVideo()) {
            VideoDetail.start(getContext(), info.jump_url, 0);
        }
    }


    /**
     * Every click, whichever view it came from, ends in openTarget.
     */
    public void handleClick(View v, final AdInfo info) {
        switch (v.getId()) {

        }
        openTarget(info);

    }
}

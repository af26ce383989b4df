/*
 * Builds the recommend list's ad row from the video_list_ad layout and binds an ADBean's cover,
 * title and author to it. The constructor fixes the row size from the screen width once, and
 * updateView can then be called again on the same row whenever it is recycled for another ad.
 */
package mobi.albemex.video.main.home.recommend.items;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.basemodule.utils.DisplayUtils;

import mobi.albemex.video.main.home.data.ADBean;
import mobi.albemex.video.utils.BitmapUtils;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.RoundImageView;

/**
 * Ad row of the recommend list, as tall as a video row: 16:9 image plus the 65dp bar.
 */
public class ADLabel extends RelativeLayout {
    private ImageView mCoverImage;
    private TextView mTitleView;
    private TextView mNickNameView;
    private RoundImageView mAvatarView;

    public ADLabel(Context context) {
        super(context);
        inflate(context, R.layout.video_list_ad, this);
        mCoverImage = (ImageView) findViewById(R.id.imv_cover);
        mTitleView = (TextView) findViewById(R.id.text_title);
        mNickNameView = (TextView) findViewById(R.id.tv_nickName);
        mAvatarView = (RoundImageView) findViewById(R.id.vimg_avator);
        // The author avatar is drawn round.
        mAvatarView.SetIsRound(true);
        int width = DisplayUtils.getWidth(context);
        // Example: width 1080 px at density 3 gives (int) 607.5 = 607 for the image, plus 195 px
        // for 65dp, so the row is 802 px tall.
        int height = (int) (width / 16f * 9) + DisplayUtils.dip2px(65, context);
        // AbsListView.LayoutParams are used because the row is placed directly in a list view.
        setLayoutParams(new AbsListView.LayoutParams(width, height));
    }

    /**
     * A null bean leaves the row as it is.
     */
    public void updateView(ADBean bean) {
        if (bean == null) {
            return;
        }
        BitmapUtils.display(mCoverImage, bean.img, BitmapUtils.getCommonDisplayImageOptions());
        mTitleView.setText(bean.title);
        // Without user_info, the nickname and avatar keep whatever they showed before.
        if (bean.user_info != null) {
            mNickNameView.setText(bean.user_info.nickname);
            BitmapUtils.display(mAvatarView, bean.user_info.avatar, BitmapUtils.getHeaderDisplayOptions());
        }
    }
}

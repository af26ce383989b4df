/*
 * Single-slot banner strip that holds a list of banners and shows one at a time. The shown banner
 * is index modulo the list size, so nextBanner cycles through the list. Tapping the strip opens
 * the current banner's target. The close button removes the current banner and reports it to the
 * BannerListener.
 */
package mobi.albemex.video.main.home.recommend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zendavo.basemodule.utils.DisplayUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.detail.VideoDetail;
import mobi.albemex.video.utils.BitmapUtils;
import mobi.albemex.video.main.home.recommend.model.BannerInfo;
import mobi.albemex.video.module.profile.ProfileActivity;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.web.WebViewActivity;

/**
 * Package: mobi.albemex.video.main.home.recommend.view
 *
 */
public class BannerView extends RelativeLayout implements View.OnClickListener {

    /**
     * Callback for banner actions; the only action defined is ACTION_CLOSE.
     */
    public static interface BannerListener {

        /**
         * close banner
         */
        static final int ACTION_CLOSE = 1;

        /**
         * @param data
         *      if action is ACTION_CLOSE, then data will be the removed BannerInfo
         */
        void onBannerAction(BannerView banner, int action, Object data);
    }

    private ImageView bannerImage;
    private ImageView closeButton;

    /**
     * Keeps growing with nextBanner. The shown banner is derived from it modulo the count, so it
     * never needs resetting when banners change.
     */
    private int index = 0;
    private List<BannerInfo> banners = new ArrayList<>();

    private BannerListener listener;

    public BannerView(Context context) {
        super(context);
        initView(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        final int layoutId = R.layout.view_home_banner;
        inflate(context, layoutId, this);
        bannerImage = (ImageView) findViewById(R.id.image_banner);

        int width = DisplayUtils.getWidth(context);
        // Height keeps a 160:750 ratio to the screen width: for 1080 px it is 160 × 1080 / 750 =
        // 230 px after integer division.
        int height = (160 * width) / 750;

        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));

        closeButton = (ImageView) findViewById(R.id.image_close);
        closeButton.setOnClickListener(this);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the banner at click time, so it follows nextBanner and removals; with no
                // banners nothing opens.
                openBanner(getCurrentBanner());
            }
        });
    }

    private void openBanner(BannerInfo banner) {
        if(banner == null) return;

        Context context = BannerView.this.getContext();
        if (banner.TargetIsUserDetail()) {
            ProfileActivity.start(context, banner.jump_url);
        } else if (banner.TargetIsH5()) {
            WebViewActivity.start(context, banner.jump_url);
        } else if (banner.TargetIsVideo()) {
            VideoDetail.start(context, banner.jump_url, 0);
        }
    }

    public void setOnListener(BannerListener listener) {
        this.listener = listener;
    }

    /**
     * Null is ignored, and a banner whose id matches one already held is dropped. Only the first
     * banner is drawn right away; later ones appear once nextBanner reaches them.
     */
    public void addBanner(BannerInfo info) {
        if (info == null) return;

        // skip banners that were already added
        for(BannerInfo b : banners) {
            if (b.id == info.id) {
                return;
            }
        }

        banners.add(info);
        if(banners.size() == 1) {
            refreshBannerImage();
        }
    }

    public void nextBanner() {
        ++index;
        // Once ++ overflows past Integer.MAX_VALUE the index turns negative, and this resets it to
        // 0.
        if (index < 0) index = 0;
        refreshBannerImage();
    }

    public int getBannerCount() {
        return banners.size();
    }

    /**
     * Returns -1 for an empty list. With index 5 and 3 banners this yields 2.
     */
    private int getCurrentIndex() {
        int count = getBannerCount();
        if(count == 0) return -1;

        return index % count;
    }

    public BannerInfo getCurrentBanner() {
        int idx = getCurrentIndex();
        if(idx < 0) return null;

        return banners.get(idx);
    }

    /**
     * index is left as it is, so the same modulo now lands on the next banner. With index 2 and 3
     * banners, removing position 2 leaves 2 banners, and 2 % 2 = 0 shows the first. Returns null
     * when there are none.
     */
    private BannerInfo removeCurrentBanner() {
        int idx = getCurrentIndex();
        if(idx < 0) return null;

        BannerInfo rtn = banners.remove(idx);
        refreshBannerImage();

        return rtn;
    }

    /**
     * Does nothing when there is no current banner.
     */
    private void refreshBannerImage() {
        BannerInfo info = getCurrentBanner();
        if(info != null) {
            ImageView img = bannerImage;

            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setBackgroundResource(android.R.color.white);
            ImageLoader.getInstance().displayImage(info.img_url, img,
                    BitmapUtils.getCommonDisplayImageOptions());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_close: {
                // rmBanner is null if the list was already empty, and the listener is still called
                // with it.
                BannerInfo rmBanner = removeCurrentBanner();
                if (listener != null) {
                    listener.onBannerAction(BannerView.this, BannerListener.ACTION_CLOSE, rmBanner);
                }
            } break;
        }
    }
}

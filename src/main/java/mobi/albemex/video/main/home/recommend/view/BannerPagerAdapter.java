/*
 * Pager adapter that shows one banner image per page and keeps its own copy of the banner list.
 * Each page is an ImageView built on demand and loaded from the banner's image URL. Tapping a page
 * opens a profile, web page or video screen, depending on the banner's target type.
 */
package mobi.albemex.video.main.home.recommend.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.detail.VideoDetail;
import mobi.albemex.video.utils.BitmapUtils;
import mobi.albemex.video.main.home.recommend.model.BannerInfo;
import mobi.albemex.video.module.profile.ProfileActivity;
import mobi.albemex.video.web.WebViewActivity;

/**
 * Package: mobi.albemex.video.main.home.recommend.view
 *
*/
public class BannerPagerAdapter extends PagerAdapter {
    /**
     * The adapter keeps its own copy, so later changes to the caller's list don't affect the
     * pager.
     */
    private List<BannerInfo> banners = new ArrayList<>();
    private Context context;

    public BannerPagerAdapter(Context context, List<BannerInfo> banners) {
        this.context = context;
        if(banners != null) {
            this.banners.addAll(banners);
        }
    }

    /**
     * Replaces the content with a copy of the given list; null leaves it empty. The pager only
     * learns of the change once notifyDataSetChanged is called on this adapter.
     */
    public void setBanners(List<BannerInfo> banners) {
        this.banners.clear();
        if(banners != null) {
            this.banners.addAll(banners);
        }
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns each page's view as its key, so identity is enough here.
        return view == o;
    }

    /**
     * Returns null and changes nothing when the position is out of range.
     */
    public BannerInfo removeBanner(int position) {
        BannerInfo info = null;
        if (position >= 0 && position < banners.size()) {
            info = banners.remove(position);
        }

        return info;
    }


    public BannerInfo getBanner(int position) {
        BannerInfo info = null;
        if (position >= 0 && position < banners.size()) {
            info = banners.get(position);
        }

        return info;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getBanner returns null for an out-of-range position, and createImageView reads the
        // banner without a check, so position must be below getCount.
        BannerInfo banner = getBanner(position);

        ImageView itemView = createImageView(banner);
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned for this page.
        container.removeView((View) object);
    }

    private ImageView createImageView(final BannerInfo banner) {
        ImageView imgView = new ImageView(context);

        String imgUrl = banner.img_url;
        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgView.setBackgroundResource(android.R.color.white);
        ImageLoader.getInstance().displayImage(imgUrl, imgView, BitmapUtils.getCommonDisplayImageOptions());

        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBanner(banner);
            }
        });
        return imgView;
    }

    private void openBanner(BannerInfo banner) {
        // Uses the adapter's context, not the clicked view's.
        Context context = BannerPagerAdapter.this.context;
        if(banner.TargetIsUserDetail()) {
            // jump_url is passed for every target type, including the profile.
            ProfileActivity.start(context, banner.jump_url);
        } else if (banner.TargetIsH5()) {
            WebViewActivity.start(context, banner.jump_url);
        } else if (banner.TargetIsVideo()) {
            VideoDetail.start(context, banner.jump_url, 0);
        }
    }
}

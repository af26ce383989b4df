package mobi.albemex.video.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import mobi.albemex.video.videoapp.R;

/**
 * Image loading through the shared ImageLoader, with the display options of each kind of image.
 */
public class BitmapUtils {

    public static void display(ImageView view, String url, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, view, options);
    }

    /**
     * Cached in memory and on disk; loadingRes shows while loading, failRes for a missing or failed
     * image (0 shows none).
     */
    public static DisplayImageOptions getBaseOptions(int loadingRes, int failRes) {
        return baseBuilder()
                .showImageOnLoading(loadingRes)
                .showImageForEmptyUri(failRes)
                .showImageOnFail(failRes)
                .build();
    }

    public static DisplayImageOptions getBaseOptions(int res) {
        return getBaseOptions(res, res);
    }

    /** Video covers: the default cover while loading and when there is none. */
    public static DisplayImageOptions getPlayerDisplayImageOptions() {
        return getBaseOptions(R.mipmap.player_default_cover);
    }

    public static DisplayImageOptions getCommonDisplayImageOptions() {
        return getBaseOptions(0);
    }

    /** Avatars: the view is cleared first, so a reused row never shows another user's face. */
    public static DisplayImageOptions getHeaderDisplayOptions() {
        return baseBuilder().resetViewBeforeLoading(true).build();
    }

    /** The splash image: large and shown once, so kept on disk only. */
    public static DisplayImageOptions getSplashDisplayImageOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    private static DisplayImageOptions.Builder baseBuilder() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }
}

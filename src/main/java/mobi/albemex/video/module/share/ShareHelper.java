package mobi.albemex.video.module.share;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares through the Umeng social SDK.
 */
public class ShareHelper {
    public static boolean isInstalled(Activity activity, SHARE_MEDIA platform) {
        return UMShareAPI.get(activity).isInstall(activity, platform);
    }

    /**
     * The text is the title and the link on one line.
     */
    public static void share(Activity activity, SHARE_MEDIA platform, ShareInfo info, UMShareListener listener) {
        new ShareAction(activity).setPlatform(platform)
                .withText(info.title + " " + info.url)
                .setCallback(listener)
                .share();
    }
}

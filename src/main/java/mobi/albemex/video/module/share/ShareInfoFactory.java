package mobi.albemex.video.module.share;

import mobi.albemex.video.bean.VideoBean;

/**
 * Builds the ShareInfo of a video; no video gives no ShareInfo (ShareDlg then does not open).
 */
public class ShareInfoFactory {

    public static ShareInfo create(VideoBean video) {
        if (video == null) {
            return null;
        }
        ShareInfo info = new ShareInfo();
        info.title = video.description;
        info.url = video.play_url;
        return info;
    }
}

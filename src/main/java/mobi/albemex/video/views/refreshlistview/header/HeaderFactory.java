/*
 * Maps a module constant to a refresh header. HEADER_APP and any value not handled by the switch
 * produce a new RefreshHeaderApp, and each call creates a fresh instance.
 */
package mobi.albemex.video.views.refreshlistview.header;

import android.content.Context;

public class HeaderFactory {
    public static final int HEADER_APP = 0;
    public static final int HEADER_DYNAMIC = 1;

    public static AbsRefreshHeader getModule(Context context, int module) {
        switch (module) {
            case HEADER_APP:
                return getApp(context);
            case HEADER_DYNAMIC:
                return getDynamic(context);
        }
        return getApp(context);
    }

    public static AbsRefreshHeader getApp(Context context) {
        return new RefreshHeaderApp(context);
    }

    public static AbsRefreshHeader getDynamic(Context context) {
        return null;
    }

}

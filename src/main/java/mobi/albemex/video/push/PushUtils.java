/*
 * Static helpers for push and local notifications. They bind the user id as the push alias, read
 * and write the message-notice switch in shared preferences, and post one status-bar notification
 * that opens a given activity intent when tapped.
 */
package mobi.albemex.video.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.igexin.sdk.PushManager;

import mobi.albemex.video.app.VideoApplication;
import mobi.albemex.video.utils.SharedPreferencesUtil;
import mobi.albemex.video.videoapp.R;

public class PushUtils {

    public static void setAlias(String uid) {
        PushManager.getInstance().bindAlias(VideoApplication.instance(), uid);
    }

    /**
     * Defaults to true, so notices are shown until setMessageNoticeOpen(false) stores the same key
     * as off.
     */
    public static boolean isMessageNoticeOpen() {
        return SharedPreferencesUtil.getBoolean(VideoApplication.gInstance, "message_notice_open_bool", true);
    }

    public static void setMessageNoticeOpen(boolean open) {
        SharedPreferencesUtil.setBoolean(VideoApplication.gInstance, "message_notice_open_bool", open);
    }

    public static void setNotification(String message, Intent intent) {

        NotificationManager mNotificationManager = (NotificationManager) VideoApplication.instance().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder mBuilder = new Notification.Builder(VideoApplication.instance());
        mBuilder.setContentTitle("虾看");
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);

        if (message != null)
            mBuilder.setContentText(message);

        mBuilder.setAutoCancel(true);

        // A null intent is replaced by an empty one, so PendingIntent.getActivity always receives
        // a non-null Intent.
        if (intent == null)
            intent = new Intent();

        mBuilder.setContentIntent(PendingIntent.getActivity(VideoApplication.instance(),
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        Notification notification;
        // Builder.build() exists only from API 16 (Jelly Bean); older releases must use the
        // deprecated getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = mBuilder.build();
        } else {

            notification = mBuilder.getNotification();
        }
        notification.defaults = Notification.DEFAULT_SOUND;

        // The fixed id 1 makes each new notification replace the one still showing instead of
        // stacking.
        mNotificationManager.notify(1, notification);
    }
}

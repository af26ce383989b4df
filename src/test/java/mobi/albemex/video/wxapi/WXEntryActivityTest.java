/*
 * Checks how WXEntryActivity handles intents addressed as WeChat addresses them, to
 * <package>.wxapi.WXEntryActivity, a name the manifest must map onto the real class. An intent
 * with response extras makes the activity finish as soon as it is created. An intent without them
 * leaves it open; a response passed to onResp then finishes it, and the same response again right
 * after is ignored.
 */
package mobi.albemex.video.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** WeChat's intent to <package>.wxapi.WXEntryActivity, as its share answer comes back. */
    private static Intent fromWeChat(boolean withResponse) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setComponent(
                new ComponentName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity"));
        // Only with these extras does the intent carry a response, which the activity handles
        // during create.
        if (withResponse) {
            intent.putExtra("_wxapi_command_type", 2);
            intent.putExtra("_wxapi_baseresp_errcode", 0);
            intent.putExtra("_wxapi_baseresp_transaction", "share1");
        }
        // Fails early if the package manager does not resolve the WeChat-style name to
        // WXEntryActivity, so no test builds an activity the intent would never reach.
        assertEquals(WXEntryActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.targetActivity);
        return intent;
    }

    @Test
    public void shareResponseReachesHandlerAndCloses() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(true)).create().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void repeatWithinTwoSecondsIsDropped() {
        Intent intent = fromWeChat(false);
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
        assertFalse(activity.isFinishing());
        intent.putExtra("_wxapi_baseresp_errcode", 0);
        activity.onResp(new SendMessageToWX.Resp(intent.getExtras()));
        assertTrue(activity.isFinishing());

        // Clears the finishing flag so the second, identical response can be seen to leave the
        // activity open.
        shadowOf(activity).resetIsFinishing();
        activity.onResp(new SendMessageToWX.Resp(intent.getExtras()));
        assertFalse(activity.isFinishing());
    }
}

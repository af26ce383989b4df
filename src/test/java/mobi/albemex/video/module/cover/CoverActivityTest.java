/*
 * Walks the start-up path through CoverActivity. A fresh install goes to GuideAcitivty, whose last
 * page opens MainActivity. A later start shows a splash kept in preferences for five seconds
 * before going to main. The second test stores a splash with splash() and checks that a tap opens
 * a web page only when goto_type is 1. That tap also opens MainActivity underneath and cancels the
 * pending timer. Started activities are read back through the Robolectric shadow of each activity.
 */
package mobi.albemex.video.module.cover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import mobi.albemex.video.main.MainActivity;
import mobi.albemex.video.module.cloud.CloudSharePreferenceUtil;
import mobi.albemex.video.module.cloud.GetCloudData;
import mobi.albemex.video.module.cloud.ICloudConstant;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.web.WebViewActivity;

import static mobi.albemex.video.module.login.LoginTestSupport.await;
import static mobi.albemex.video.detail.DetailTestSupport.quiet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoverActivityTest {

    private static String base;

    @BeforeClass
    public static void server() {
        base = BackendServer.ensureStarted();
    }

    @Test
    public void theFirstStartShowsTheGuideAndLaterStartsGoStraightToMain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // a fresh install: no guide seen, no cloud splash kept
        CloudSharePreferenceUtil.setBoolean(app, CloudSharePreferenceUtil.GUIDE_SHOW, false);
        CloudSharePreferenceUtil.clear_cloud(app);

        Activity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        // Two seconds of main-looper time let the cover's delayed step run. It starts the guide
        // and finishes the cover.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(cover).getNextStartedActivity();
        assertEquals(GuideAcitivty.class.getName(), next.getComponent().getClassName());
        assertTrue(cover.isFinishing());

        Activity guide = Robolectric.buildActivity(GuideAcitivty.class, next).setup().get();
        // Back is ignored on the guide, so the guide stays open.
        guide.onBackPressed();
        assertFalse(guide.isFinishing());
        ViewPager pager = guide.findViewById(R.id.pager);
        // Jumps straight to the third page without animation. The idle then lets the pager lay out
        // that page's child views.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View last = null;
        // Only the last guide page has a click listener, and the loop keeps that one. If none has
        // a listener, last stays null and the click throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                last = pager.getChildAt(i);
            }
        }
        last.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // the first start fetched the cloud splash; the next start shows it (an image, 5 s) and goes to main
        await(() -> !GetCloudData.getCloudStringData(ICloudConstant.SPLASH_CLOUD_KEY).isEmpty());
        Activity again = Robolectric.buildActivity(CoverActivity.class).setup().get();
        // The close icon turning visible is taken as the sign that the splash is on screen.
        await(() -> again.findViewById(R.id.iv_close).getVisibility() == View.VISIBLE);
        // The five seconds of the image splash run out, and the cover then starts MainActivity.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTapOnTheSplashOpensItsWebPageOnlyForGotoType1() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CloudSharePreferenceUtil.setBoolean(app, CloudSharePreferenceUtil.GUIDE_SHOW, true);
        // The page address only has to come back unchanged in the url extra. Any file on the
        // backend serves the purpose.
        String page = base + "files/a1.png";

        // With goto_type 0 a tap on the cover does nothing: the cover neither finishes nor starts
        // anything.
        Activity plain = splash(app, "0", "");
        plain.findViewById(R.id.img_cover).performClick();
        assertFalse(plain.isFinishing());
        assertNull(shadowOf(plain).getNextStartedActivity());
        plain.finish();

        Activity web = splash(app, "1", page);
        web.findViewById(R.id.img_cover).performClick();
        // For goto_type 1 the tap finishes the cover and starts two activities.
        assertTrue(web.isFinishing());
        // MainActivity first, then the page over it (the shadow hands back the latest first)
        Intent open = shadowOf(web).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        // The splash's goto_value is passed through unchanged as the url extra.
        assertEquals(page, open.getStringExtra("url"));
        assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        // the timer it dropped opens nothing more
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    /**
     * A splash image kept by an earlier start, as GetCloudData stores it; waits until it is shown. The cloud
     * fetch of an earlier start is let finish first, since its answer replaces the kept splash.
     */
    private static Activity splash(Context app, String gotoType, String gotoValue) throws Exception {
        quiet();
        // The JSON is built by plain concatenation with no escaping, so the values must not hold
        // quotes. For goto type "1" it reads
        // {"cover_url":"<base>files/splash.png","cover_type":"image","goto_type":"1","goto_value":"<base>files/a1.png"}.
        CloudSharePreferenceUtil.setString(app, ICloudConstant.SPLASH_CLOUD_KEY, "{\"cover_url\":\"" + base
                + "files/splash.png\",\"cover_type\":\"image\",\"goto_type\":\"" + gotoType + "\",\"goto_value\":\""
                + gotoValue + "\"}");
        Activity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        await(() -> cover.findViewById(R.id.iv_close).getVisibility() == View.VISIBLE);
        return cover;
    }

}

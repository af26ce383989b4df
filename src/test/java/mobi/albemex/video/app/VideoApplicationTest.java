/*
 * Checks that Robolectric creates the manifest's application as a VideoApplication and that
 * VideoApplication.instance() returns that same object. It also checks that the first launcher
 * activity resolved for the package is CoverActivity, and that this activity can be set up and
 * shown.
 */
package mobi.albemex.video.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import mobi.albemex.video.module.cover.CoverActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoApplicationTest {

    @Test
    public void theManifestsApplicationAndLauncherComeUp() {
        BackendServer.ensureStarted();
        assertTrue(RuntimeEnvironment.getApplication() instanceof VideoApplication);
        assertSame(RuntimeEnvironment.getApplication(), VideoApplication.instance());

        // setPackage limits the query to this app's own launcher activities, and get(0) takes the
        // first match.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        assertEquals(CoverActivity.class.getName(), info.activityInfo.name);

        // setup() takes the activity through create, start, resume and visible, so its decor view
        // counts as shown.
        Activity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        assertTrue(cover.getWindow().getDecorView().isShown());
    }
}

/*
 * Checks the upgrade dialog that MainActivity shows on start, driven by what admin/upgrade tells
 * the backend to answer. Each test sets the answer, builds MainActivity through upgradeDialog()
 * and inspects the latest dialog Robolectric recorded. The @After reset clears the upgrade answer
 * between tests.
 */
package mobi.albemex.video.main.upgrade;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zendavo.basemodule.utils.GlobalFunctions;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import mobi.albemex.video.main.home.HomeTestSupport;
import mobi.albemex.video.main.MainActivity;
import mobi.albemex.video.videoapp.R;

import static mobi.albemex.video.module.login.LoginTestSupport.await;
import static mobi.albemex.video.detail.DetailTestSupport.quiet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpgradeAppTest {

    private static String base;

    @BeforeClass
    public static void server() {
        // Returns the backend's base address. It runs once for the whole class, before any test.
        base = BackendServer.ensureStarted();
    }

    @After
    public void reset() throws Exception {
        HomeTestSupport.call("admin/reset");
    }

    @Test
    public void anUpgradeAnswerWithANewerVersionShowsTheDialogAndACurrentOneDoesNot() throws Exception {
        // With version 1.0 in the answer, no dialog appears; the test treats that version as the
        // current one.
        HomeTestSupport.call("admin/upgrade", "version", "1.0", "upgradeurl", "v1.mp4", "is_force", "0");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The looper is given a second to process the start-up answer before the check that no
        // dialog exists.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        quiet();
        assertNull(ShadowDialog.getLatestDialog());

        // Only the version and the tip text are set here.
        HomeTestSupport.call("admin/upgrade", "version", "1.1", "upgradetip", "Faster");
        Dialog dialog = upgradeDialog();
        // The dialog shows the version prefixed with "V", so 1.1 becomes "V1.1".
        assertEquals("V1.1", ((TextView) dialog.findViewById(R.id.txt_version)).getText().toString());
        assertEquals("Faster", ((TextView) dialog.findViewById(R.id.text_info)).getText().toString());
        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aForcedUpgradeCanOnlyBeDownloaded() throws Exception {
        HomeTestSupport.call("admin/upgrade", "version", "2.0", "upgradeurl", "v1.mp4", "is_force", "1");
        Dialog dialog = upgradeDialog();
        // When is_force is 1 the close button is hidden, and back does not dismiss the dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_close).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aDownloadedPackageNotSignedAsThisAppIsDeletedAndNotInstalled() throws Exception {
        HomeTestSupport.call("admin/upgrade", "version", "1.1", "upgradeurl", "v1.mp4", "is_force", "0");
        Dialog dialog = upgradeDialog();
        // The download click closes the dialog at once. The download then fails, which shows the
        // failure toast.
        dialog.findViewById(R.id.btn_download).performClick();
        assertFalse(dialog.isShowing());
        await(() -> ShadowToast.getLatestToast() != null && "下载失败".equals(((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(R.id.message)).getText().toString()));
        // Neither upgrade.apk is left in the app directory nor any install activity started once
        // the package is refused.
        assertFalse(new File(GlobalFunctions.GetAppDir(RuntimeEnvironment.getApplication()) + "upgrade.apk").exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static Dialog upgradeDialog() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The dialog arrives only after the backend answers, so the helper waits for it rather
        // than reading it straight after setup.
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

}

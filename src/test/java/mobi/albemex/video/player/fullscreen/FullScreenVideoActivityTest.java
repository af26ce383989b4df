/*
 * Checks that going full screen from a playing home row hands the shared player over instead of
 * reloading it, and that finishing the full-screen activity gives it back to the row. The player
 * is slot 0 of HifPlayerManager, used by both the row and FullScreenPlayer. Its video path is
 * compared before and after each hand-over to show that the same session carried on.
 */
package mobi.albemex.video.player.fullscreen;

import static mobi.albemex.video.main.home.HomeTestSupport.playUntil;
import static mobi.albemex.video.module.login.LoginTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import mobi.albemex.video.main.MainActivity;
import mobi.albemex.video.main.home.HomeTestSupport;
import mobi.albemex.video.player.HomePlayer;
import mobi.albemex.video.player.mediaplayer.HifPlayer;
import mobi.albemex.video.player.mediaplayer.HifPlayerManager;
import mobi.albemex.video.videoapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoActivityTest {
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.call("admin/reset");
        home = HomeTestSupport.showHome(0);
    }

    @After
    public void tearDown() {
        HomeTestSupport.closeHome(home);
    }

    @Test
    public void fullScreenReturnsThePlayerToItsRow() throws Exception {
        ListView list = home.get().findViewById(R.id.listview_content);
        await(() -> list.getChildAt(list.getHeaderViewsCount()) instanceof HomePlayer);
        HomePlayer row = (HomePlayer) list.getChildAt(list.getHeaderViewsCount());
        // Playback must already be running before the hand-over, so that there is a session to
        // carry.
        playUntil(row::isPlaying);
        HifPlayer shared = HifPlayerManager.getInstance().getPlayer(0);
        String playing = shared.getVideoPath();

        row.findViewById(R.id.img_full_screen).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        // The full-screen intent carries "1" as its user data. The activity is then built by hand
        // from that intent, because Robolectric only records started activities.
        assertEquals("1", intent.getStringExtra(FullScreenVideoActivity.ARGMENTS_USERDATA));
        ActivityController<FullScreenVideoActivity> full = Robolectric.buildActivity(FullScreenVideoActivity.class, intent).setup();
        // The FullScreenPlayer is the first child of the activity's content view.
        FullScreenPlayer player = (FullScreenPlayer) ((ViewGroup) full.get().findViewById(android.R.id.content)).getChildAt(0);
        playUntil(player::isPlaying);
        // the same session goes on: nothing was reloaded
        assertEquals(playing, shared.getVideoPath());

        // finish followed by pause, stop and destroy mirrors leaving the screen; pass(100) lets
        // posted work return the player to the row before its state is read.
        full.get().finish();
        full.pause().stop().destroy();
        HomeTestSupport.pass(100);
        // The shared player must hold state 3 after the return and state 4 after the row's pause
        // button, and the row must report that it is paused.
        assertEquals(3, shared.getCurrentState());
        assertEquals(playing, shared.getVideoPath());
        // the row has the player back: its pause button pauses the shared player
        row.findViewById(R.id.imv_video_stop).performClick();
        assertEquals(4, shared.getCurrentState());
        assertTrue(row.isPause());
    }
}

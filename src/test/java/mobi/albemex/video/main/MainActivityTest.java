/*
 * Checks the main activity's tab bar, how it swaps and restores fragments, the Me tab for a
 * logged-in user, and the two-press back exit. The backend is started once for the class. After
 * every test the user is logged out and the backend reset through admin/reset, so login state and
 * data do not carry over. Each tab click is followed by idling the main looper so the fragment
 * change has run before visibility is asserted.
 */
package mobi.albemex.video.main;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import mobi.albemex.video.module.login.LoginTestSupport;
import mobi.albemex.video.main.home.HomeTestSupport;
import mobi.albemex.video.main.common.MainExitTipView;
import mobi.albemex.video.main.focus.FocusFragment;
import mobi.albemex.video.main.home.HomeFragment;
import mobi.albemex.video.main.home.channel.ChannelFragment;
import mobi.albemex.video.main.mine.MeFragment;
import mobi.albemex.video.module.mine.mycollection.MyCollectionActivity;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;

import static mobi.albemex.video.module.login.LoginTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String base;

    @BeforeClass
    public static void server() {
        base = BackendServer.ensureStarted();
    }

    @After
    public void reset() throws Exception {
        // Logging out first means the next test starts logged out even when this one logged in.
        UserUtils.getInstance().exit();
        HomeTestSupport.call("admin/reset");
    }

    @Test
    public void eachTabOpensItsFragment() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = main.getSupportFragmentManager();
        // Right after setup the home fragment is the visible one, before any tab is tapped.
        assertTrue(fm.findFragmentByTag(HomeFragment.TAG).isVisible());

        main.findViewById(R.id.id_main_tab_channel).performClick();
        // Idling lets the fragment switch triggered by the tab click run before its visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment channel = fm.findFragmentByTag(ChannelFragment.TAG);
        assertTrue(channel.isVisible());
        assertFalse(fm.findFragmentByTag(HomeFragment.TAG).isVisible());
        ListView topics = channel.getView().findViewById(R.id.listview_content);
        // the replacement's topics, led by the "hot" title row, under the category grid and its divider
        await(() -> topics.getAdapter().getCount() > 3 && topics.getHeaderViewsCount() >= 3);

        main.findViewById(R.id.tab_focus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fm.findFragmentByTag(FocusFragment.TAG).isVisible());
        assertFalse(channel.isVisible());

        main.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment me = fm.findFragmentByTag(MeFragment.TAG);
        assertTrue(me.isVisible());
        // Nobody is logged in here, so the Me tab shows its login view and hides the user block.
        assertEquals(View.VISIBLE, me.getView().findViewById(R.id.view_me_login).getVisibility());
        assertEquals(View.GONE, me.getView().findViewById(R.id.layout_me_user).getVisibility());

        main.findViewById(R.id.tab_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fm.findFragmentByTag(HomeFragment.TAG).isVisible());
        assertFalse(me.isVisible());
    }

    @Test
    public void aRecreatedMainScreenKeepsOneChannelFragment() throws Exception {
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        host.get().findViewById(R.id.id_main_tab_channel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating rebuilds the activity while its fragment manager restores its fragments;
        // tapping the channel tab again must reuse the restored one.
        host.recreate();
        host.get().findViewById(R.id.id_main_tab_channel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Counts ChannelFragment instances among all fragments; two would mean the tab added a
        // fresh one beside the restored one.
        int channels = 0;
        for (Fragment f : host.get().getSupportFragmentManager().getFragments()) {
            channels += f instanceof ChannelFragment ? 1 : 0;
        }
        assertEquals(1, channels);
    }

    @Test
    public void theMeTabShowsTheLoggedInUserAndLeadsToTheirScreens() throws Exception {
        LoginTestSupport.login("13800000001");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View me = main.getSupportFragmentManager().findFragmentByTag(MeFragment.TAG).getView();
        assertEquals(View.GONE, me.findViewById(R.id.view_me_login).getVisibility());
        assertEquals(View.VISIBLE, me.findViewById(R.id.layout_me_user).getVisibility());
        assertEquals("Amy", ((TextView) me.findViewById(R.id.tv_me_nickname)).getText().toString());
        // The fans label is a run of non-digits followed by digits, a label then the count.
        assertTrue(((TextView) me.findViewById(R.id.tv_me_fans)).getText().toString().matches("\\D+\\d+"));

        // Tapping the collection row must start MyCollectionActivity.
        me.findViewById(R.id.row_my_collection).performClick();
        assertEquals(MyCollectionActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFirstBackShowsTheExitTipAndASecondOneWithinTwoSecondsExits() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainExitTipView tip = main.findViewById(R.id.main_exit_tip_view);
        // The first back press shows the tip and must not finish the activity.
        back(main);
        assertEquals(View.VISIBLE, tip.getVisibility());
        Animation first = tip.getAnimation();
        assertFalse(main.isFinishing());

        // too late for the second press (the app reads the wall clock): the tip slides in again
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // 2100 ms is just past the two-second window; the looper idle above lets the first tip run
        // its course first.
        Thread.sleep(2100);
        back(main);
        // A different animation object means the tip was shown again instead of the press exiting.
        assertNotSame(first, tip.getAnimation());
        assertFalse(main.isFinishing());

        // This press comes within two seconds of the previous one, so the activity finishes.
        back(main);
        assertTrue(main.isFinishing());
    }

    /**
     * Sends both key down and key up, as a real back press does.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

}

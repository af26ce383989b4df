/*
 * Robolectric tests of the focus tab's two states: recommended users in girdview with
 * focus_empty_view visible, or followed users on top in layout_recommend_container with their
 * videos in the list below. Each test logs in a new user, opens the tab, and changes follows
 * either on a profile screen or with the complete button, then waits for the tab to redraw.
 * toggleOnProfile runs the profile in its own activity controller while the main one is paused,
 * then resumes the main one so it picks up the change.
 */
package mobi.albemex.video.main.focus;

import static mobi.albemex.video.main.focus.FocusTestSupport.focusFragment;
import static mobi.albemex.video.main.focus.FocusTestSupport.freshServer;
import static mobi.albemex.video.main.focus.FocusTestSupport.login;
import static mobi.albemex.video.main.focus.FocusTestSupport.newMobile;
import static mobi.albemex.video.main.focus.FocusTestSupport.openFocusTab;
import static mobi.albemex.video.main.focus.FocusTestSupport.texts;
import static mobi.albemex.video.main.focus.FocusTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.main.MainActivity;
import mobi.albemex.video.module.profile.ProfileActivity;
import mobi.albemex.video.videoapp.R;

/** The focus tab: follows on top with their videos below, or recommended users when nothing is followed. */
@RunWith(RobolectricTestRunner.class)
public class FocusTabTest {

    /**
     * Resets the seed data before and after the class, because these tests change who the seed
     * users follow.
     */
    @BeforeClass
    @AfterClass
    public static void seedData() throws Exception {
        freshServer();
    }

    /** Taps the header (follow) or cancel button on the profile that tapping avatar opened, then goes back. */
    private static void toggleOnProfile(ActivityController<MainActivity> host, View avatar, int button)
            throws InterruptedException {
        avatar.performClick();
        // Under Robolectric the avatar click only records the intent, so the profile is built from
        // it by hand.
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        // The main screen is paused while the profile is in front and resumed afterwards, as a
        // real switch between screens would do.
        host.pause();
        ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class, started).setup();
        View tap = profile.get().findViewById(button);
        // Waits for the button to be shown before tapping, then for it to go GONE as the sign the
        // change went through.
        waitFor(() -> tap.getVisibility() == View.VISIBLE);
        tap.performClick();
        waitFor(() -> tap.getVisibility() == View.GONE);
        profile.pause().stop().destroy();
        host.resume();
    }

    @Test
    public void userFollowedFromProfileShowsWithVideosAndUnfollowTakesThemOff() throws Exception {
        login(newMobile());
        ActivityController<MainActivity> host = openFocusTab();
        View root = focusFragment(host).getView();
        View empty = root.findViewById(R.id.focus_empty_view);
        ViewGroup grid = (ViewGroup) root.findViewById(R.id.girdview);
        waitFor(() -> empty.getVisibility() == View.VISIBLE && grid.getChildCount() > 0);
        // Ben (1002) among the recommended users: his avatar opens his profile
        int ben = texts(grid, R.id.tv_nickname).indexOf("Ben");
        toggleOnProfile(host, grid.getChildAt(ben).findViewById(R.id.img_header), R.id.btn_focus);

        ViewGroup top = (ViewGroup) root.findViewById(R.id.layout_recommend_container);
        ListView list = (ListView) root.findViewById(R.id.listview);
        // The list has header views, so its adapter is a wrapper; the wrapped
        // SubscribeVideoAdapter holds the loaded videos in mList.
        SubscribeVideoAdapter videos = (SubscribeVideoAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Waits on the videos rather than the top strip, because the asserts below need both.
        waitFor(() -> !videos.isEmptyList());
        assertEquals(View.INVISIBLE, empty.getVisibility());
        assertEquals("[Ben]", texts(top, R.id.tv_recommend_nickname).toString());
        // The seed data gives Ben (uid 1002) three videos; the list must show all of them and no
        // one else's.
        assertEquals(3, videos.mList.size());
        for (VideoBean v : videos.mList) {
            assertEquals(1002, v.uid);
        }

        // The cancel button on Ben's profile, opened this time from his avatar on top.
        toggleOnProfile(host, top.getChildAt(0).findViewById(R.id.img_recommend_header), R.id.btn_focus_cancel);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, top.getChildCount());
        // Once unfollowed, Ben goes back into the recommendations.
        assertTrue(texts(grid, R.id.tv_nickname).contains("Ben"));
    }

    @Test
    public void completeWithNonePickedFollowsAllRecommendedUsers() throws Exception {
        login(newMobile());
        View root = focusFragment(openFocusTab()).getView();
        ViewGroup grid = (ViewGroup) root.findViewById(R.id.girdview);
        waitFor(() -> grid.getChildCount() > 0);
        // Read before complete, because the grid empties once follows exist.
        List<String> recommended = texts(grid, R.id.tv_nickname);
        root.findViewById(R.id.btn_complete).performClick();
        ViewGroup top = (ViewGroup) root.findViewById(R.id.layout_recommend_container);
        // The wait uses >= and the lists are sorted below, because the order on top need not match
        // the grid's.
        waitFor(() -> top.getChildCount() >= recommended.size());
        List<String> followed = texts(top, R.id.tv_recommend_nickname);
        Collections.sort(recommended);
        Collections.sort(followed);
        assertEquals(recommended, followed);
        assertEquals(View.INVISIBLE, root.findViewById(R.id.focus_empty_view).getVisibility());
    }
}

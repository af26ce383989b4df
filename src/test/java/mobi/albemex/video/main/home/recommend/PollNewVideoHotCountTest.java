/*
 * Robolectric test of the home tab's new-video mark: it opens the home pager on page 0, waits for
 * the first player row, publishes two videos as user 1002, and waits for the tab to show the count
 * from its poll.
 */
package mobi.albemex.video.main.home.recommend;

import static mobi.albemex.video.module.login.LoginTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import mobi.albemex.video.main.MainActivity;
import mobi.albemex.video.main.home.HomeTestSupport;
import mobi.albemex.video.player.HomePlayer;
import mobi.albemex.video.videoapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PollNewVideoHotCountTest {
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
    public void theHomeTabShowsHowManyNewVideosTheServerHas() throws Exception {
        ListView list = home.get().findViewById(R.id.listview_content);
        // The first row past the headers becomes a HomePlayer once the feed has loaded.
        await(() -> list.getChildAt(list.getHeaderViewsCount()) instanceof HomePlayer);
        // MainTabView keeps the count as the mark's id, so it is found by its place in the home tab
        TextView mark = (TextView) ((ViewGroup) home.get().findViewById(R.id.tab_home)).getChildAt(1);
        View dot = home.get().findViewById(R.id.image_dot);
        HomeTestSupport.publishVideo("New one");
        HomeTestSupport.publishVideo("And another");

        // the first poll goes out 10 s after the home tab opened
        for (int i = 0; i < 1000 && mark.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, mark.getVisibility());
        // Two videos were published, so the count is 2 and the dot shows as well.
        assertEquals("2", mark.getText().toString());
        assertEquals(View.VISIBLE, dot.getVisibility());
    }
}

/*
 * Runs the home recommend list inside MainActivity against a backend that is reset before each
 * test. setUp shows the home screen, waits until the first page has filled ten rows and lets its
 * header finish. Each test then publishes videos, pulls the list down, taps the read marker,
 * scrolls to the end or builds the ad loaders, and checks the outcome through rows() and tip().
 * tearDown closes the activity that setUp opened.
 */
package mobi.albemex.video.main.home.recommend;

import static mobi.albemex.video.main.home.HomeTestSupport.pass;
import static mobi.albemex.video.main.home.HomeTestSupport.publishVideo;
import static mobi.albemex.video.module.login.LoginTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.albemex.video.main.MainActivity;
import mobi.albemex.video.main.home.HomeTestSupport;
import mobi.albemex.video.main.home.data.ADLoader;
import mobi.albemex.video.main.home.recommend.bean.HotMixedBean;
import mobi.albemex.video.main.home.recommend.items.ReadLabel;
import mobi.albemex.video.player.HomePlayer;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.refreshlistview.RefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RecommendFragmentTest {
    /**
     * Kept so that tearDown closes the same activity that setUp opened.
     */
    private ActivityController<MainActivity> home;
    private RefreshListView list;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.call("admin/reset");
        home = HomeTestSupport.showHome(0);
        list = home.get().findViewById(R.id.listview_content);
        // The first page holds ten rows, so waiting for that count ensures the list is filled
        // before any test reads it.
        await(() -> rows().size() == 10);
        // the first load's header finishes
        pass(3000);
    }

    @After
    public void tearDown() {
        HomeTestSupport.closeHome(home);
    }

    /** The rows in list order: video ids, "read" for the read marker. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Adapter items that are not HotMixedBean are skipped. Indexes into rows() are
            // therefore not adapter positions.
            if (adapter.getItem(i) instanceof HotMixedBean) {
                HotMixedBean bean = (HotMixedBean) adapter.getItem(i);
                // A bean of type 2 is the read marker. Every other bean is reduced to its video
                // id.
                rows.add(bean.type == 2 ? "read" : bean.toVideoBean().getVideoId());
            }
        }
        return rows;
    }

    private String tip() {
        // The tip text sits in tv_tips inside the recommend tip view. The tests match it against
        // the toast-like update and all-watched messages.
        return ((TextView) home.get().findViewById(R.id.recommend_tip_view).findViewById(R.id.tv_tips)).getText().toString();
    }

    @Test
    public void showsTheNewestVideosWithCoversPlaysOneAndPullDownPutsNewerOnTop() throws Exception {
        assertEquals(Arrays.asList("12", "11", "10"), rows().subList(0, 3));
        // getChildAt counts header views too, so the first video row sits at index
        // getHeaderViewsCount().
        HomePlayer first = (HomePlayer) list.getChildAt(list.getHeaderViewsCount());
        ImageView cover = first.findViewById(R.id.imv_cover);
        // c12.png of the replacement is one colour
        await(() -> cover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(1, 1) == 0xff1e326e);
        HomeTestSupport.playUntil(first::isPlaying);

        // One new video, id 13, is published, so a pull down should add exactly one row above the
        // old ones.
        publishVideo("Fresh");
        HomeTestSupport.pullDown(list);
        await(() -> rows().get(0).equals("13"));
        // New rows go on top, and the read marker separates them from the rows already seen.
        assertEquals(Arrays.asList("13", "read", "12", "11"), rows().subList(0, 4));
        assertTrue(tip(), tip().contains("1条更新"));
    }

    @Test
    public void nothingNewSaysSoAndLeavesNoMarker() throws Exception {
        HomeTestSupport.pullDown(list);
        // A pull with nothing new only changes the tip. The list keeps its ten rows with 12 still
        // first.
        await(() -> tip().contains("看完"));
        assertEquals(10, rows().size());
        assertEquals("12", rows().get(0));
    }

    @Test
    public void tappingTheReadMarkerRefreshes() throws Exception {
        publishVideo("One");
        HomeTestSupport.pullDown(list);
        await(() -> rows().get(1).equals("read"));
        pass(3000);
        publishVideo("Two");
        // After one pull the rows are 13 then the marker, so the marker is at the header count
        // plus 1. With a null convertView the adapter builds a fresh view for it.
        ReadLabel marker = (ReadLabel) list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        marker.performClick();
        // Tapping the marker refreshes the list, so video 14 comes first and the marker moves
        // below it.
        await(() -> rows().get(0).equals("14"));
        assertEquals(Arrays.asList("14", "read", "13", "12"), rows().subList(0, 4));
    }

    @Test
    public void theEndLoadsTheLastPage() throws Exception {
        // the last video row; the footer below it comes into view
        list.setSelection(list.getAdapter().getCount() - 2);
        pass(100);
        // Reaching the footer loads the next page. Here that page holds only videos 2 and 1, which
        // makes twelve rows.
        await(() -> rows().size() == 12);
        assertEquals(Arrays.asList("2", "1"), rows().subList(10, 12));
    }

    @Test
    public void theAdLoadersReadTheAdListToItsLastPage() throws Exception {
        // the replacement has one page of ads, with no next page
        ADLoader ads = new ADLoader();
        AdDataLoader moreAds = new AdDataLoader();
        // Both loaders ask for the same list. The await passes only once each of them reports that
        // it is on its last page.
        ads.refrush("ads");
        moreAds.refrush("ads");
        await(() -> ads.isLastPage() && moreAds.isLastPage());
    }
}

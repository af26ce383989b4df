/*
 * Robolectric tests of the second home page, a staggered video grid that pages its data from the
 * backend, and of PageBuffer, which keeps page loads from overlapping. For each test the server is
 * reset and page 1 of the home pager is opened through HomeTestSupport; afterwards the main screen
 * is closed, which stops the shared player.
 */
package mobi.albemex.video.main.home.paike;

import static mobi.albemex.video.module.login.LoginTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.dataloader.PageBuffer;
import mobi.albemex.video.detail.VideoDetail;
import mobi.albemex.video.main.MainActivity;
import mobi.albemex.video.main.home.HomeTestSupport;
import mobi.albemex.video.videoapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PaikeFragmentTest {
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.call("admin/reset");
        home = HomeTestSupport.showHome(1);
    }

    @After
    public void tearDown() {
        HomeTestSupport.closeHome(home);
    }

    @Test
    public void theGridPagesAndATapOpensTheDetail() throws Exception {
        PullToRefreshStaggeredGridView refresh = home.get().findViewById(R.id.ptrstgv);
        StaggeredGridView grid = refresh.getRefreshableView();
        // the grid's content: header, the cells, footer
        ViewGroup cells = (ViewGroup) ((ViewGroup) grid.getChildAt(0)).getChildAt(1);
        // The first page brings ten cells.
        await(() -> cells.getChildCount() == 10);
        View first = cells.getChildAt(0);
        assertEquals("Cat and dog", ((TextView) first.findViewById(R.id.text_title)).getText().toString());
        assertEquals("Dan", ((TextView) first.findViewById(R.id.text_nikename)).getText().toString());

        // Scrolling to the bottom asks for the next page; the seed has twelve videos, so two more
        // arrive and the footer reports that all data is loaded.
        grid.fullScroll(View.FOCUS_DOWN);
        await(() -> cells.getChildCount() == 12);
        TextView footer = home.get().findViewById(R.id.tv_txt);
        assertEquals("已经加载全部数据", footer.getText().toString());

        cells.getChildAt(11).performClick();
        Intent detail = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(VideoDetail.class.getName(), detail.getComponent().getClassName());
        // The twelfth cell is video "1", and the intent marks it as opened from this page with
        // from = 2.
        assertEquals("1", ((VideoBean) detail.getSerializableExtra("videobean")).getVideoId());
        assertEquals(2, detail.getIntExtra("from", 0));
    }

    @Test
    public void aPageIsNotAskedForAgainWhileItIsOnItsWay() {
        int[] loads = {0};
        // A loader that only counts its calls.
        PageBuffer<VideoBean> buffer = new PageBuffer<>(new PageBuffer.ILoader() {
            @Override
            public boolean load(String pageno, String userdata) {
                loads[0]++;
                return false;
            }
        });
        // While the first request is outstanding, both a next page and a refresh are refused.
        buffer.getNextPage("");
        buffer.getNextPage("");
        buffer.refrush("");
        assertEquals(1, loads[0]);
        // setLoadingEnd clears the in-flight mark, so the next refresh calls the loader again.
        buffer.setLoadingEnd();
        buffer.refrush("");
        assertEquals(2, loads[0]);
    }
}

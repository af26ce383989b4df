/*
 * Exercises the pull-to-refresh list's header and footer. One test pulls the sample list by less
 * and by more than the header height, then checks the row count, the header state and the spinner,
 * including a refresh with no listener and a failed refresh. The other test builds a short list
 * whose footer stays in view and counts footer loads across relayouts, load finishes and the
 * no-more flag.
 */
package mobi.albemex.video.views.refreshlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.refreshlistview.example.ListActivity;

@RunWith(RobolectricTestRunner.class)
public class RefreshListViewTest {

    /**
     * Down, move and up come 10 ms apart at the same x, so the pull is exactly `distance` pixels
     * downward.
     */
    private static void pull(RefreshListView list, int distance) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 100 + distance, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100 + distance, 0));
    }

    /**
     * Only data rows are counted; refresh headers and footers are left out.
     */
    private static int rows(RefreshListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void pullPastHeaderHeightRefreshesAndSmallerPullDoesNot() {
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        RefreshListView list = (RefreshListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", ((TextView) list.getChildAt(1)).getText().toString());
        int headerHeight = list.getRefreshHeader().getHeaderNormalHeight();
        assertTrue(headerHeight > 0);

        // A pull 10 px short of the header height leaves the 30 rows in place and the header
        // normal.
        pull(list, headerHeight - 10);
        assertEquals(30, rows(list));
        assertTrue(list.getRefreshHeader().isStateNormal());

        // A pull 10 px past the header height refreshes at once. After 3 seconds the header is
        // normal again and fully collapsed.
        pull(list, headerHeight + 10);
        // ListActivity's headerRefresh reloads 100 rows and finishes the refresh.
        assertEquals(100, rows(list));
        assertTrue(list.getRefreshHeader().isStateRefresh());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(list.getRefreshHeader().isStateNormal());
        assertEquals(0, list.getRefreshHeader().getVisiableHeight());

        // A refresh put straight back to normal, and a failed one, stop the spinner too.
        View spinner = list.findViewById(R.id.img_refresh);
        // Without a listener the pull still enters the refresh state and shows the spinner.
        // Setting normal hides it right away, and a failed finish hides it once the looper has
        // run.
        list.setOnRefreshListener(null);
        pull(list, headerHeight + 10);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        list.getRefreshHeader().setStateNormal();
        assertEquals(View.INVISIBLE, spinner.getVisibility());
        pull(list, headerHeight + 10);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        list.setHeaderRefreshFinish(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.INVISIBLE, spinner.getVisibility());
    }

    @Test
    public void reachingTheEndLoadsMoreOnceUntilFinished() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshListView list = new RefreshListView(activity);
        final int[] footerRefreshes = {0};
        list.setOnRefreshListener(new RefreshAbsListView.OnRefreshListener() {
            @Override
            public void headerRefresh() {
            }

            @Override
            public void footerRefresh() {
                footerRefreshes[0]++;
            }
        });
        // With only three rows the footer is visible after the first layout, which triggers one
        // footer load.
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        // The three rows leave the footer in view: one load, however often the list lays out.
        assertEquals(1, footerRefreshes[0]);
        // A relayout while that load is pending does not start a second one.
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, footerRefreshes[0]);

        View loading = list.findViewById(R.id.img_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Finishing the load hides the loading icon, and the next layout, with the footer still in
        // view, loads again.
        list.setFooterRefreshFinish();
        assertEquals(View.GONE, loading.getVisibility());
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, footerRefreshes[0]);

        // With no more data the footer stays as it is.
        list.setFooterRefreshFinish();
        // While no-more is set, relayouts start no load. Clearing it leaves the loading icon
        // hidden.
        list.setFooterRefreshNoMore(true);
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, footerRefreshes[0]);
        list.setFooterRefreshNoMore(false);
        assertEquals(View.GONE, loading.getVisibility());
    }
}

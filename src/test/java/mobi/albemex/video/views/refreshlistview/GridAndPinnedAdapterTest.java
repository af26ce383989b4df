/*
 * Checks how the grid adapter packs cells into rows and how the pinned-header adapter maps flat
 * positions to sections and children, using the sample screens and one hand-built grid adapter.
 * Counts are compared after subtracting the list's extra entries around the rows. The second test
 * also scrolls the pinned list, draws it so the pinned header is in place, and taps that header to
 * see which section it reports.
 */
package mobi.albemex.video.views.refreshlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mobi.albemex.video.views.refreshlistview.example.ListGridActivity;
import mobi.albemex.video.views.refreshlistview.example.ListGridPinnedActivity;
import mobi.albemex.video.views.refreshlistview.example.PinnedActivity;
import mobi.albemex.video.views.refreshlistview.grid.BaseGridAdapter;
import mobi.albemex.video.views.refreshlistview.pinned.PinnedHeaderFrameAdapter;
import mobi.albemex.video.views.refreshlistview.pinned.PinnedHeaderRefreshListView;

@RunWith(RobolectricTestRunner.class)
public class GridAndPinnedAdapterTest {

    /**
     * This is the root view the sample screen passed to setContentView.
     */
    private static ViewGroup content(android.app.Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void gridAdapterSplitsItemsIntoRowsOfTheColumnCount() {
        ListGridActivity activity = Robolectric.buildActivity(ListGridActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RefreshListView list = (RefreshListView) content(activity);
        // 10000 cells in 3 columns: 3334 rows, the first showing cells 0, 1 and 2.
        assertEquals(3334, list.getAdapter().getCount() - 2);
        // Child 0 is the list's header, so the first row is child 1.
        LinearLayout firstRow = (LinearLayout) list.getChildAt(1);
        assertEquals(3, firstRow.getChildCount());
        assertEquals("2", ((TextView) firstRow.getChildAt(2)).getText().toString());

        // With 7 cells in 3 columns there are 3 rows, holding 3, 3 and 1 cells; the last row shows
        // cell 6 alone.
        BaseGridAdapter seven = new BaseGridAdapter(activity) {
            @Override
            public int getGridCount() {
                return 7;
            }

            @Override
            public View getGridView(int position, View convertView, ViewGroup parent) {
                TextView text = new TextView(parent.getContext());
                text.setText(String.valueOf(position));
                return text;
            }

            @Override
            public Object getGridItem(int position) {
                return position;
            }

            @Override
            public int getColumnCount() {
                return 3;
            }
        };
        assertEquals(3, seven.getCount());
        LinearLayout lastRow = (LinearLayout) seven.getView(2, null, list);
        assertEquals(1, lastRow.getChildCount());
        assertEquals("6", ((TextView) lastRow.getChildAt(0)).getText().toString());
        // A recycled full row given to the last row keeps only the cells it needs.
        assertEquals(1, ((LinearLayout) seven.getView(2, seven.getView(0, null, list), list)).getChildCount());

        ListGridPinnedActivity pinnedGrid = Robolectric.buildActivity(ListGridPinnedActivity.class).setup().get();
        PinnedHeaderRefreshListView pinnedList = (PinnedHeaderRefreshListView) content(pinnedGrid);
        // 100 sections of 30 cells in 6 columns: a header row and 5 grid rows each.
        assertEquals(600, pinnedList.getAdapter().getCount() - 3);
    }

    @Test
    public void pinnedAdapterMapsPositionsToSectionsAndChildren() {
        PinnedActivity activity = Robolectric.buildActivity(PinnedActivity.class).setup().get();
        // 100 sections of 5 children, but section 5 shows its header only.
        PinnedHeaderFrameAdapter adapter = activity.new SimpleListAdapterPinned();
        // 100 headers plus 5 children for 99 sections gives 595. Section 0 takes positions 0–5 and
        // section 1 starts at 6. Section 5's header is at 30 and has no children, so 31 is section
        // 6's header and 33 is its child 1. Type 0 is a header and type 1 is a child.
        assertEquals(100 + 99 * 5, adapter.getCount());
        assertEquals("分组0", adapter.getItem(0));
        assertEquals("分组0子项4", adapter.getItem(5));
        assertEquals("分组1", adapter.getItem(6));
        assertTrue(adapter.isSectionHeader(30));
        assertEquals("分组5", adapter.getItem(30));
        assertEquals("分组6", adapter.getItem(31));
        assertEquals(6, adapter.getSectionForPosition(33));
        assertEquals(1, adapter.getPositionInSectionForPosition(33));
        assertFalse(adapter.isSectionHeader(33));
        assertEquals(0, adapter.getItemViewType(31));
        assertEquals(1, adapter.getItemViewType(33));

        // The screen shows its list header, then section 0 and its children.
        shadowOf(Looper.getMainLooper()).idle();
        PinnedHeaderRefreshListView list = (PinnedHeaderRefreshListView) content(activity);
        assertEquals("header", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals("分组0", ((TextView) list.getChildAt(2)).getText().toString());
        assertEquals("分组0子项0", ((TextView) list.getChildAt(3)).getText().toString());

        // Scrolled into section 1, its header is pinned on top, and a tap there clicks section 1.
        list.setSelection(10);
        shadowOf(Looper.getMainLooper()).idle();
        // Drawing puts the pinned header in place, and the tap at y = 5 lands on it; the toast
        // names section 1.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 5, 0));
        assertEquals("分组1", ShadowToast.getTextOfLatestToast());
    }
}

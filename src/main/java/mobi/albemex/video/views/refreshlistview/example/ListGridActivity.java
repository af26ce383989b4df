/*
 * Shows 10000 numbered square cells, three per row, inside a RefreshListView, using a
 * BaseGridAdapter subclass that lays cells out from a column count, spacing and padding. The
 * activity is the refresh listener. Pull-down replaces the data with 100 items, and pull-up
 * appends 39 more after half a second. The adapter takes only the count from the shared list, and
 * each cell's label is its position.
 */
package mobi.albemex.video.views.refreshlistview.example;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.views.refreshlistview.RefreshAbsListView;
import mobi.albemex.video.views.refreshlistview.RefreshListView;
import mobi.albemex.video.views.refreshlistview.grid.BaseGridAdapter;

public class ListGridActivity extends Activity implements RefreshAbsListView.OnRefreshListener {
    private static final String TAG = ListGridActivity.class.getSimpleName();
    /**
     * These sizes are used both for the list view's padding and in the adapter's overrides, so
     * changing one constant keeps the two in step.
     */
    private static final int COLUMN_COUNT = 3;
    private static final int HORIZONTAL_SPACING = 2;
    private static final int VERTICAL_SPACING = 2;
    private static final int PADDING_LEFT = 2;
    private static final int PADDING_RIGHT = 2;

    private RefreshListView listview = null;
    private MyBaseGridAdapter adapter = null;
    private List<Integer> list = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listview = new RefreshListView(this);
        setContentView(listview);
        listview.setSelector(android.R.color.transparent);
        listview.setBackgroundResource(android.R.color.white);
        listview.setDividerHeight(0);
        // Top takes the left constant and bottom the right one; with both at 2, every side gets 2
        // pixels.
        listview.setPadding(PADDING_LEFT, PADDING_LEFT, PADDING_RIGHT, PADDING_RIGHT);
        listview.setOnRefreshListener(this);
        adapter = new MyBaseGridAdapter(this);
        listview.setAdapter(adapter);

        // The list is filled after setAdapter; notifyDataSetChanged below makes the grid read the
        // new count.
        for (int i = 0; i < 10000; i++) {
            list.add(i);
        }

        adapter.notifyDataSetChanged();
    }

    // 刷新
    @Override
    public void headerRefresh() {
        // Swaps in 0–99 in one step before notifying the adapter, then ends the header refresh
        // state.
        List<Integer> templist = new ArrayList<Integer>();
        for (int i = 0; i < 100; i++) {
            templist.add(i);
        }
        list.clear();
        list.addAll(templist);
        adapter.notifyDataSetChanged();
        listview.setHeaderRefreshFinish(true);
    }

    private android.os.Handler mHandler = new android.os.Handler() {};

    @Override
    public void footerRefresh() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                int length = list.size();
                for (int i = length; i < length + 39; i++) {
                    list.add(i);
                }
                adapter.notifyDataSetChanged();
                listview.setFooterRefreshFinish();
            }
        };
        // Runs the append 500 ms later on the UI thread's handler; for example, 10000 items become
        // 10039, and the footer state ends only after the adapter is notified.
        mHandler.postDelayed(task, 500);
    }

    private class MyBaseGridAdapter extends BaseGridAdapter {

        public MyBaseGridAdapter(Context context) {
            super(context);
        }

        @Override
        public View getGridView(int position, View convertView, ViewGroup parent) {
            TextView text = null;
            if (convertView == null) {
                text = new TextView(ListGridActivity.this);
                // Cells are square, with both sides taking the column width the base adapter
                // provides.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.getColumnWidth(), this.getColumnWidth());
                text.setLayoutParams(params);
                text.setGravity(Gravity.CENTER);
                text.setBackgroundResource(android.R.color.darker_gray);
                text.setTextColor(Color.parseColor("#666666"));
                convertView = text;
            } else {
                text = (TextView) convertView;
            }
            text.setBackgroundResource(android.R.color.darker_gray);
            text.setText(getGridItem(position).toString());
            return convertView;
        }

        @Override
        public Object getGridItem(int position) {
            // Returns the position itself rather than a list element, so labels run 0, 1, 2 and so
            // on; the list values match because every fill numbers from the current size.
            return position;
        }

        @Override
        public int getGridCount() {
            // This is the only call that links the grid to list, so the list's size sets how many
            // cells are drawn.
            return list.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMN_COUNT;
        }

        @Override
        public int getVerticalSpacing() {
            return VERTICAL_SPACING;
        }

        @Override
        public int getHorizontalSpacing() {
            return HORIZONTAL_SPACING;
        }

        @Override
        public int getPaddingLeft() {
            // Matches the padding given to the list view in onCreate.
            return PADDING_LEFT;
        }

        @Override
        public int getPaddingRight() {
            return PADDING_RIGHT;
        }
    }
}

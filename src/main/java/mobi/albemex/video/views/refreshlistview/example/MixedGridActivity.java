/*
 * Shows a RefreshListView with a MixedGridAdapter subclass that combines a one-column block of 10
 * cells and a three-column block of 20 cells. isOneColumnTop is shared state: the adapter reports
 * it, and each pull-down flips it, so it changes whether the one-column block comes first. Pull-up
 * loads nothing, and every cell label is its position.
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

import mobi.albemex.video.views.refreshlistview.RefreshAbsListView;
import mobi.albemex.video.views.refreshlistview.RefreshListView;
import mobi.albemex.video.views.refreshlistview.mixedgrid.MixedGridAdapter;

public class MixedGridActivity extends Activity implements RefreshAbsListView.OnRefreshListener {

    private RefreshListView listview = null;
    private MyAdapter adapter = null;
    /**
     * Starts false; the adapter reads it on each call, so a change appears only after
     * notifyDataSetChanged.
     */
    private boolean isOneColumnTop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listview = new RefreshListView(this);
        setContentView(listview);
        // With no divider and zero height, spacing comes only from the adapter's horizontal and
        // vertical gaps.
        listview.setDivider(null);
        listview.setDividerHeight(0);

        adapter = new MyAdapter(this);
        listview.setAdapter(adapter);
        listview.setBackgroundResource(android.R.color.white);
        listview.setOnRefreshListener(this);
        listview.setSelector(android.R.color.transparent);
    }

    // 刷新
    @Override
    public void headerRefresh() {
        // 下拉刷新时切换单列区域是否在顶部
        isOneColumnTop = !isOneColumnTop;
        // The flag is flipped before notifyDataSetChanged, so the adapter's next layout picks up
        // the new order.
        listview.setHeaderRefreshFinish(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Pull-up adds no data here.
     */
    @Override
    public void footerRefresh() {

    }

    private class MyAdapter extends MixedGridAdapter {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public boolean isOneColumnTop() {
            return isOneColumnTop;
        }

        @Override
        public int getOneColumnChildCount() {
            // Fixed counts: 10 cells in the one-column block and 20 in the grid block.
            return 10;
        }

        @Override
        public int getMultiColumntChildCount() {
            return 20;
        }

        @Override
        public View getOneColumnChildView(int position, View convertView, ViewGroup parent) {
            TextView text = null;
            if (convertView == null) {
                text = new TextView(MixedGridActivity.this);
                // One-column cells are square, sized by the base adapter's one-column width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getOneColumnWidth(), getOneColumnWidth());
                text.setLayoutParams(params);
                text.setGravity(Gravity.CENTER);
                text.setBackgroundResource(android.R.color.darker_gray);
                text.setTextColor(Color.parseColor("#666666"));
            } else {
                text = (TextView) convertView;
            }
            text.setBackgroundResource(android.R.color.darker_gray);
            text.setText(getGridItem(position).toString());
            // Returns text directly, which covers both new and recycled views because convertView
            // is never reassigned here.
            return text;
        }

        @Override
        public View getMultiColumnChildView(int position, View convertView, ViewGroup parent) {
            TextView text = null;
            if (convertView == null) {
                text = new TextView(MixedGridActivity.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.getColumnWidth(), this.getColumnWidth());
                text.setLayoutParams(params);
                text.setGravity(Gravity.CENTER);
                text.setBackgroundResource(android.R.color.darker_gray);
                text.setTextColor(Color.parseColor("#666666"));
            } else {
                text = (TextView) convertView;
            }
            text.setBackgroundResource(android.R.color.darker_gray);
            text.setText(getGridItem(position).toString());
            return text;
        }

        @Override
        public int getColumnCount() {
            // The grid block uses 3 columns with 1-pixel gaps in both directions.
            return 3;
        }

        @Override
        public Object getGridItem(int position) {
            // Both view methods label cells through this method, so each text is the position
            // passed in.
            return position;
        }

        @Override
        public int getHorizontalSpacing() {
            return 1;
        }

        @Override
        public int getVerticalSpacing() {
            return 1;
        }
    }
}

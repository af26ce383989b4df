/*
 * Shows a RefreshListView of numbered gray rows that supports pull-down and pull-up refresh, and
 * the activity itself is the refresh listener. The adapter reads the shared list field directly,
 * so each refresh changes that list and then calls notifyDataSetChanged. Header refresh replaces
 * the data with 0–99 and re-enables loading more. Footer refresh appends one batch after a delay
 * and then marks the footer as having no more, so a second pull-up only ends the footer state
 * until the next header refresh.
 */
package mobi.albemex.video.views.refreshlistview.example;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.views.refreshlistview.RefreshAbsListView;
import mobi.albemex.video.views.refreshlistview.RefreshListView;

public class ListActivity extends Activity implements RefreshAbsListView.OnRefreshListener {

    private RefreshListView listview = null;
    private MyAdapter adapter = null;
    private List<Integer> list = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listview = new RefreshListView(this);
        setContentView(listview);
        listview.setSelector(android.R.color.transparent);
        listview.setBackgroundResource(android.R.color.white);
        listview.setDividerHeight(20);
        listview.setHeaderRefreshEnable(true);
        listview.setFooterRefreshEnable(true);
        listview.setOnRefreshListener(this);

        adapter = new MyAdapter();
        listview.setAdapter(adapter);

        // Filling the list after setAdapter still works because notifyDataSetChanged below makes
        // the view read getCount again.
        for (int i = 0; i < 30; i++) {
            list.add(i);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void headerRefresh() {
        // Builds the replacement data in a separate list and then swaps it in, so the adapter sees
        // 100 items (0–99) at once.
        List<Integer> templist = new ArrayList<Integer>();
        for (int i = 0; i < 100; i++) {
            templist.add(i);
        }
        list.clear();
        list.addAll(templist);
        adapter.notifyDataSetChanged();
        listview.setHeaderRefreshFinish(true);
        // Resetting the flag together with setFooterRefreshNoMore(false) lets the next pull-up
        // append again.
        mFootHasMore = true;
        listview.setFooterRefreshNoMore(false);
    }

    /**
     * Whether a pull-up should append a batch; footerRefresh clears it after one batch and
     * headerRefresh sets it again.
     */
    private boolean mFootHasMore = true;

    /**
     * Created with no Looper argument during construction, so it binds to the main thread's Looper
     * and posted tasks run on the UI thread, where the adapter and view may be touched.
     */
    private android.os.Handler mHandler = new android.os.Handler() {};

    @Override
    public void footerRefresh() {
        if (mFootHasMore) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // Numbering continues from the current size: with the first 30 items this adds
                    // 30 through 68, giving 69 rows.
                    int length = list.size();
                    for (int i = length; i < length + 39; i++) {
                        list.add(i);
                    }
                    adapter.notifyDataSetChanged();
                    listview.setFooterRefreshFinish();
                    mFootHasMore = false;
                    listview.setFooterRefreshFinish();
                    listview.setFooterRefreshNoMore(true);
                }
            };
            mHandler.postDelayed(task, 500);
        } else {
            // With nothing more to load, the footer state is still ended so the view leaves its
            // loading state.
            listview.setFooterRefreshFinish();
        }

    }

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView text = null;
            // A new TextView is built only when no recycled view is passed in, and the background
            // and text are reset on every call.
            if (convertView == null) {
                text = new TextView(ListActivity.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                text.setLayoutParams(params);
                text.setGravity(Gravity.CENTER);
                text.setBackgroundResource(android.R.color.darker_gray);
                text.setTextColor(Color.parseColor("#666666"));
                convertView = text;
            } else {
                text = (TextView) convertView;
            }
            text.setBackgroundResource(android.R.color.darker_gray);
            text.setText(getItem(position).toString());
            return convertView;
        }
    }
}

/*
 * Shows a pinned-header list of 100 sections with 30 text cells each, six per row, through a
 * BasePinnedGridAdapter subclass that reads the list of ItemData. Each section's title fills its
 * black header view, and each string in its data list fills one gray square cell. A plain text
 * view is added as a list header above the sections. The refresh callbacks only end the refresh
 * state without changing data, and tapping a section header shows a toast with the section number.
 */
package mobi.albemex.video.views.refreshlistview.example;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.views.refreshlistview.RefreshAbsListView;
import mobi.albemex.video.views.refreshlistview.gridpinned.BasePinnedGridAdapter;
import mobi.albemex.video.views.refreshlistview.pinned.PinnedHeaderRefreshListView;

public class ListGridPinnedActivity extends Activity {
    private static final int COLUMN_COUNT = 6;
    private static final int HORIZONTAL_SPACING = 2;
    private static final int VERTICAL_SPACING = 2;

    private PinnedHeaderRefreshListView listView = null;
    private MyAdapter adapter = null;
    private List<ItemData> list = new ArrayList<ItemData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView or the platform throws, so it comes first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        listView = new PinnedHeaderRefreshListView(this);
        listView.setBackgroundColor(getResources().getColor(android.R.color.white));
        listView.setSelector(android.R.color.transparent);
        listView.setDividerHeight(0);
        listView.setHeaderIsTranslucent(false);
        setContentView(listView);
        
        // getChildTextView gives the white-background, black-text style, while getHeaderTextView
        // is used for section headers.
        TextView headerText = this.getChildTextView();
        headerText.setText("header");
        // Added before setAdapter, which older Android versions require for ListView header views.
        listView.addHeaderView(headerText); 
        
        adapter = new MyAdapter(this);
        listView.setAdapter(adapter);

        // onItemClick does nothing, so only section-header taps react.
        listView.setOnPinnedItemClickListener(new PinnedHeaderRefreshListView.OnPinnedItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int section, int pos, long id) {}

            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {
                Toast.makeText(getApplicationContext(), "分组" + section, Toast.LENGTH_SHORT).show();
            }
        });
        
        // Both callbacks end the refresh state at once, so the data stays the same after either
        // gesture.
        listView.setOnRefreshListener(new RefreshAbsListView.OnRefreshListener() {
            @Override
            public void headerRefresh() {
                listView.setHeaderRefreshFinish(true);
            }

            @Override
            public void footerRefresh() {
                listView.setFooterRefreshFinish();
            }
        });
        
        // Each cell text repeats its section index, then a line break and the child index, so the
        // cell at section 3, child 7 shows two lines naming 3 and 7.
        for (int i = 0; i < 100; i++) {
            ItemData itemData = new ItemData();
            itemData.title = "分组" + i;
            itemData.data = new ArrayList<String>();
            for (int j = 0; j < 30; j++) {
                itemData.data.add("分组" + i + "\n" + "子项" + j);
            }
            list.add(itemData);
        }
        
        // A single notify after all 100 sections are built, 3000 cells in all.
        adapter.notifyDataSetChanged();
    }

    /**
     * Black background with white text and 30-pixel padding; getSectionView uses it for each
     * section header.
     */
    private TextView getHeaderTextView() {
        TextView headerText = new TextView(this);
        headerText.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        headerText.setBackgroundColor(Color.parseColor("#000000"));
        headerText.setPadding(30, 30, 30, 30);
        headerText.setTextColor(getResources().getColor(android.R.color.white));
        return headerText;
    }
    
    /**
     * White background with black text; onCreate uses it for the list header above the sections.
     */
    private TextView getChildTextView() {
        TextView headerText = new TextView(this);
        headerText.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        headerText.setBackgroundColor(getResources().getColor(android.R.color.white));
        headerText.setPadding(30, 30, 30, 30);
        headerText.setTextColor(getResources().getColor(android.R.color.black));
        return headerText;
    }
    
    private class MyAdapter extends BasePinnedGridAdapter {
        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getSectionCount() {
            // One section for each ItemData in the list.
            return list.size();
        }

        @Override
        public Object getSectionItem(int section) {
            return list.get(section).title;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getSectionView(int section, View convertView, ViewGroup parent) {
            // Reuses convertView when one is given and rebinds only the text, because the style is
            // fixed when the view is created.
            TextView headerText = null;
            if (convertView == null) {
                headerText = getHeaderTextView();
                convertView = headerText;
            } else {
                headerText = (TextView) convertView;
            }
            headerText.setText(getSectionItem(section).toString());
            return convertView;
        }

        @Override
        public int getGridCount(int section) {
            // The cell count of a section is the size of its data list, 30 here; with 6 columns
            // that fills 5 rows.
            return list.get(section).data.size();
        }

        @Override
        public Object getGridItem(int section, int position) {
            return list.get(section).data.get(position);
        }

        @Override
        public View getGridView(int section, int position, View convertView, ViewGroup parent) {
            TextView text = null;
            if (convertView == null) {
                text = new TextView(ListGridPinnedActivity.this);
                // Square cells sized by the base adapter's column width.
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
            text.setText(getGridItem(section, position).toString());
            return convertView;
        }

        @Override
        public int getColumnCount() {
            return COLUMN_COUNT;
        }

        @Override
        public boolean isSectionChildVisible(int groupPosition) {
            // Returning true for every section keeps the cells of all sections shown.
            return true;
        }

        @Override
        public int getVerticalSpacing() {
            return VERTICAL_SPACING;
        }

        @Override
        public int getHorizontalSpacing() {
            return HORIZONTAL_SPACING;
        }
    }
    
    /**
     * One section: its header title and its cell texts in order.
     */
    public static class ItemData {
        public String title;
        public ArrayList<String> data;
    }
}

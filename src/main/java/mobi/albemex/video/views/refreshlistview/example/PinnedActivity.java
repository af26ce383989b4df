/*
 * Demo screen showing 100 groups of five text rows in a pinned-header refresh list, with a toast
 * for taps on the extra header, a section title or a row. onCreate builds the list in code, sets
 * the ListAdapterPinned adapter, then fills the shared list field and notifies the adapter, which
 * reads that list for every count and text. Views are TextViews from the factory methods at the
 * bottom, chosen by view type and reused through holders kept in each view's tag.
 */
package mobi.albemex.video.views.refreshlistview.example;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.views.refreshlistview.RefreshAbsListView;
import mobi.albemex.video.views.refreshlistview.pinned.PinnedHeaderFrameAdapter;
import mobi.albemex.video.views.refreshlistview.pinned.PinnedHeaderRefreshListView;

/**
 * Registers itself as the refresh listener in onCreate, so headerRefresh and footerRefresh below
 * are the list's callbacks.
 */
public class PinnedActivity extends Activity implements RefreshAbsListView.OnRefreshListener {

	private PinnedHeaderRefreshListView listView = null;
	private PinnedHeaderFrameAdapter mTestAdapter = null;
	/**
	 * Backing data for ListAdapterPinned; it is filled after the adapter is set, which is why
	 * onCreate calls notifyDataSetChanged last.
	 */
	private List<ItemData> list = new ArrayList<ItemData>();

	/**
	 * View type ids must stay within 0 to TYPE_COUNT - 1, since getViewTypeCount reports
	 * TYPE_COUNT; headers and rows share this numbering.
	 */
	private static final int TYPE_HEADER1 = 0;
	private static final int TYPE_HEADER2 = 1;
	private static final int TYPE_ITEM1 = 2;
	private static final int TYPE_ITEM2 = 3;
	private static final int TYPE_COUNT = 4;

	public static class ItemData {
		public ArrayList<String> data;
		public String title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, as the platform rejects window features requested after
		// content is set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		listView = new PinnedHeaderRefreshListView(this);
		listView.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		listView.setSelector(android.R.color.transparent);
		listView.setDividerHeight(0);
		listView.setHeaderIsTranslucent(true);
		setContentView(listView);
		TextView header = getChildTextView();
		header.setText("header");
		header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "header",
						Toast.LENGTH_LONG).show();
			}
		});
		listView.addHeaderView(header);
		listView.setHeaderIsTranslucent(true);
		mTestAdapter = new ListAdapterPinned();
		listView.setAdapter(mTestAdapter);
		listView.setOnRefreshListener(this);
		listView.setPinned(true);
		listView.setHeaderRefreshEnable(true);
		listView.setFooterRefreshEnable(true);
		listView.setOnPinnedItemClickListener(new PinnedHeaderRefreshListView.OnPinnedItemClickListener() {

			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view,
					int section, long id) {
				// section is a section index, so the toast shows that group's title, e.g. section
				// 3 gives 分组3.
				Toast.makeText(getApplicationContext(),
						mTestAdapter.getSectionItem(section).toString(),
						Toast.LENGTH_LONG).show();

			}

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int section, int position, long id) {
				// Shows the child text, e.g. section 2, position 4 gives 分组2子项4.
				Toast.makeText(getApplicationContext(),
						mTestAdapter.getChildItem(section, position).toString(),
						Toast.LENGTH_LONG).show();

			}
		});

		// Builds 100 sections of 5 children each, 500 rows in all; titles and child texts follow
		// the same patterns SimpleListAdapterPinned computes directly.
		for (int i = 0; i < 100; i++) {
			ItemData item = new ItemData();
			item.title = "分组" + i;
			item.data = new ArrayList<String>();
			for (int j = 0; j < 5; j++) {
				item.data.add("分组" + i + "子项" + j);
			}
			list.add(item);
		}

		// Needed because the adapter was attached while list was still empty, so its section count
		// was 0 until now.
		mTestAdapter.notifyDataSetChanged();
	}

	@Override
	public void headerRefresh() {
		// No data is reloaded; the header refresh is marked finished right away.
		listView.setHeaderRefreshFinish(true);
	}

	@Override
	public void footerRefresh() {

	}

	/**
	 * Fixed-size adapter needing no backing list: 100 sections of 5 rows, texts built from the
	 * indices, section 5's children reported hidden.
	 */
	public class SimpleListAdapterPinned extends PinnedHeaderFrameAdapter {
		@Override
		public boolean isSectionChildVisible(int section) {
			return (section != 5);
		}

		@Override
		public int getSectionCount() {
			return 100;
		}

		@Override
		public int getItemCountInSection(int section) {
			return 5;
		}

		@Override
		public View getSectionView(int section, View convertView,
				ViewGroup parent) {

			TextView textView;
			// With no view to reuse a new header TextView is made; a recycled view is assumed to
			// be a TextView.
			if (convertView == null) {
				textView = PinnedActivity.this.getHeaderTextView();
				convertView = textView;
			} else {
				textView = (TextView) convertView;
			}
			textView.setText(this.getSectionItem(section));

			return convertView;
		}

		@Override
		public View getItemView(int section, int position, View convertView,
				ViewGroup parent) {
			TextView textView;
			if (convertView == null) {
				textView = PinnedActivity.this.getChildTextView();
				convertView = textView;
			} else {
				textView = (TextView) convertView;
			}
			textView.setText(getChildItem(section, position));

			return convertView;
		}

		@Override
		public String getSectionItem(int position) {
			return "分组" + position;
		}

		@Override
		public String getChildItem(int section, int position) {
			return "分组" + section + "子项" + position;
		}
	}

	/**
	 * Adapter reading every count and string from list, so changes to list show after
	 * notifyDataSetChanged.
	 */
	public class ListAdapterPinned extends PinnedHeaderFrameAdapter {
		@Override
		public int getSectionCount() {
			return list.size();
		}

		@Override
		public int getItemCountInSection(int section) {
			return list.get(section).data.size();
		}

		@Override
		public int getViewTypeCount() {
			return TYPE_COUNT;
		}

		@Override
		public int getSectionViewType(int section) {
			// Alternates header styles: even sections such as 0 and 2 get TYPE_HEADER2 (gray), odd
			// ones such as 1 get TYPE_HEADER1 (translucent black).
			return (section % 2 == 0) ? TYPE_HEADER2 : TYPE_HEADER1;
		}

		@Override
		public int getSectionChildViewType(int section, int position) {
			return TYPE_ITEM1;
		}

		@Override
		public boolean isSectionChildVisible(int section) {
			return true;
		}

		@Override
		public View getSectionView(int section, View convertView,
				ViewGroup parent) {
			int viewType = getSectionViewType(section);
			HeaderHolder data = null;
			// A new view is built for its type with its holder stored as the tag; a reused view
			// hands that holder back, so only the text is set below.
			if (convertView == null) {
				data = new HeaderHolder();
				if (viewType == TYPE_HEADER1) {
					data.text = getHeaderTextView();
				} else if (viewType == TYPE_HEADER2) {
					data.text = getHeaderTextView1();
				}
				convertView = data.text;
				convertView.setTag(data);
			} else {
				data = (HeaderHolder) convertView.getTag();
			}

			data.text.setText(this.getSectionItem(section));

			return convertView;
		}

		@Override
		public View getItemView(int section, int position, View convertView,
				ViewGroup parent) {
			int viewType = getSectionChildViewType(section, position);
			ItemHolder data = null;
			if (convertView == null) {
				data = new ItemHolder();
				if (viewType == TYPE_ITEM1) {
					data.text = getChildTextView();
				} else if (viewType == TYPE_ITEM2) {
					data.text = getChildTextView1();
				}
				convertView = data.text;
				convertView.setTag(data);
			} else {
				data = (ItemHolder) convertView.getTag();
			}
			data.text.setText(getChildItem(section, position));

			return convertView;
		}

		@Override
		public String getSectionItem(int position) {
			return list.get(position).title;
		}

		@Override
		public String getChildItem(int section, int position) {
			return list.get(section).data.get(position);
		}
	}

	private class HeaderHolder {
		TextView text;
	}

	private class ItemHolder {
		TextView text;
	}

	/**
	 * Header factory: full width, wrap-content height, 30 px padding, white text on a translucent
	 * dark background; rows use AbsListView.LayoutParams.
	 */
	private TextView getHeaderTextView() {
		TextView textview = new TextView(this);
		textview.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		textview.setBackgroundColor(Color.parseColor("#aa000000"));
		textview.setPadding(30, 30, 30, 30);
		textview.setTextColor(getResources().getColor(android.R.color.white));
		return textview;
	}

	private TextView getHeaderTextView1() {
		TextView textview = new TextView(this);
		textview.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		textview.setBackgroundColor(getResources().getColor(
				android.R.color.darker_gray));
		textview.setPadding(30, 30, 30, 30);
		textview.setTextColor(getResources().getColor(android.R.color.white));
		return textview;
	}

	/**
	 * Row factory: black text on white, same size and padding as the headers.
	 */
	private TextView getChildTextView() {
		TextView textview = new TextView(this);
		textview.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		textview.setBackgroundColor(getResources().getColor(
				android.R.color.white));
		textview.setPadding(30, 30, 30, 30);
		textview.setTextColor(getResources().getColor(android.R.color.black));
		return textview;
	}

	private TextView getChildTextView1() {
		TextView textview = new TextView(this);
		textview.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		textview.setBackgroundColor(getResources().getColor(
				android.R.color.darker_gray));
		textview.setPadding(30, 30, 30, 30);
		textview.setTextColor(getResources().getColor(android.R.color.black));
		return textview;
	}
}

/*
 * Remembers which list item view currently shows which adapter position, so a view can be looked
 * up by position.
 */
package mobi.albemex.video.helper;

import android.view.View;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ListviewChildrenManager {
	private Map<View, ViewEntry> mCachesList = null;
	
	
	private static class ViewEntry {
		View view;
		int position;
		Object extend;
	}
	
	public ListviewChildrenManager() {
		mCachesList = new HashMap<View, ViewEntry>();
	}
	
	/**
	 * Recycled views move between positions, so any other view still mapped to this position is
	 * dropped first, keeping at most one view per position.
	 */
	public void addView(int position, View view) {
		Iterator<ViewEntry> it = mCachesList.values().iterator();
		while (it.hasNext()) {
			ViewEntry other = it.next();
			if (other.position == position && other.view != view) {
				it.remove();
			}
		}
		ViewEntry data = mCachesList.get(view);
		if (data == null) {
			data = new ViewEntry();
			data.view = view;
			data.position = position;
			mCachesList.put(view, data);
		} else {
			data.position = position;
		}
	}
	
	public View getViewByPostion(int position) {
		for (ViewEntry data : mCachesList.values()) {
			if (data.position == position) {
				return data.view;
			}
		}
		return null;
	}
}

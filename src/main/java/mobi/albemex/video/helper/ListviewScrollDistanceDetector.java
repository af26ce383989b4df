/*
 * Filters ListView scroll callbacks. It returns true only when the visible range changed, or when
 * the second child's top edge moved by at least mMinDistance pixels since the last reported
 * scroll.
 */
package mobi.albemex.video.helper;

import android.view.View;
import android.widget.ListView;

import mobi.albemex.video.utils.LiveLog;

public class ListviewScrollDistanceDetector {
	
	private final static String TAG = "ListviewScrollDistanceDetector";
	
	private int last_firstVisibleItem = -1;
	private int last_visibleItemCount = -1;
	private int last_view_top = -1;
	
	private int mMinDistance = 1;
	
	public ListviewScrollDistanceDetector() {
		
	}
	
	public ListviewScrollDistanceDetector(int minDistance) {
		mMinDistance = minDistance;
	}
	
	public void reset() {
		last_firstVisibleItem = -1;
		last_visibleItemCount = -1;
		last_view_top = -1;
	}
	
	public boolean onScroll(ListView listview, int position_first,
			int position_visible_count, int totalItemCount) {
		boolean result = true;
		
		// Only the second child is sampled; top stays 0 when the list has one item or that child
		// is absent.
		int top = 0;
		if(totalItemCount > 1)
        {
			View item1 = listview.getChildAt(1);
            if(item1!=null)
            {
            	top = item1.getTop();
            }
        }
		
		if (last_firstVisibleItem != position_first || last_visibleItemCount != position_visible_count) {
			last_firstVisibleItem = position_first;
			last_visibleItemCount = position_visible_count;
			last_view_top = top;
			result = true;
		} else {
			result = false;
			// Example: with mMinDistance 5, a last top of 120 and a current top of 117 differ by
			// 3, so false is returned and the stored top stays 120, letting small moves add up.
			int compute_height = Math.abs(top - last_view_top);
			if (compute_height >= mMinDistance) {
				result = true;
				last_view_top = top;
			} else {
				LiveLog.e(TAG, "onScroll firstVisibleItem=" + position_first + " visibleItemCount " + position_visible_count
						+ "top=" + top + " mMinDistance=" + mMinDistance);
			}
		}
		return result;
	}
}

/*
 * Turns taps on a view into single or double clicks. The first click on a view records its time
 * and schedules a 200 ms delayed callback on the view's handler. A second click within that window
 * cancels the callback and reports a double click; otherwise the callback reports a single click.
 * Pending clicks are tracked per view in a map.
 */
package mobi.albemex.video.helper;

import android.view.View;

import java.util.HashMap;

public class DoubleClickDetector {

	private HashMap<View, Event> mViewsMap = new HashMap<View, Event>();
	private OnListener mListener;
	
	public DoubleClickDetector(OnListener listener) {
		setListener(listener);
	}
	
	private void setListener(OnListener listener) {
		mListener = listener;
		if (mListener == null) {
			mViewsMap.clear();
		}
	}
	
	public void click(View v, Object obj) {
		if (mListener != null) {
			Event event = mViewsMap.get(v);
			if (event == null) {
				event = new Event(v);
				event.obj = obj;
				mViewsMap.put(v, event);
			} else {
				mViewsMap.remove(v);
				// Outside the 200 ms window the stale entry is already removed, so the recursive
				// call restarts this click as a new first click.
				if (!event.DoubleClickCheck(obj)) {
					click(v, obj);
				}
			}
		}
	}
	
	public interface OnListener {
		public void onSingleClick(View v, Object obj);		
		public void onDoubleClick(View v, Object obj);
	}
	
	class Event {
		
		View mView;
		long mClicktime;
		Object obj;
		
		Event(View v) {
			mView = v;
			mClicktime = System.currentTimeMillis();
			v.getHandler().postDelayed(mRunnable, 200);
		}
		
		public boolean DoubleClickCheck(Object obj) {
			boolean result = false;
			long timeNow = System.currentTimeMillis();  
			if (Math.abs(timeNow-mClicktime) <= 200) {
				result = true;
				mView.getHandler().removeCallbacks(mRunnable);
				if (mListener != null) {
					mListener.onDoubleClick(mView, obj);
				}
			}
			return result;
		}
		
		Runnable mRunnable = new Runnable() {
			
			@Override
			public void run() {
				if (mView != null) {
					if (mListener != null) {
						mListener.onSingleClick(mView, obj);
					}
					mViewsMap.remove(mView);
				}
			}
		};
	};
}

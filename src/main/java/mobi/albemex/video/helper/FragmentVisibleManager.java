/*
 * Tracks which page of a paged container is selected and whether the container itself is visible,
 * and forwards the combined state to each page's onVisibleChanged. Named managers live in a static
 * map shared by all instances. create() registers a fresh PageManagerImpl under the name, and
 * other instances built with that name, or with a PageArgment carrying it, pick it up in init().
 * destroy() removes it, and the map is cleared through GlobalvalueDeleter.
 */
package mobi.albemex.video.helper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import mobi.albemex.video.app.GlobalvalueDeleter;
import mobi.albemex.video.utils.LiveLog;

public class FragmentVisibleManager {
	private static HashMap<String, PageManagerImpl> mPageManagerMap = null;
	
	private String mName;
	private PageManagerImpl mImpl;
	
	
	public static class PageArgment implements Serializable {
		public String mManagerName;
		public int mIndex;
		public String mUserdata;
	}
	
	public static abstract class IPage {
		public void onVisibleChanged(boolean visible) {}
	}
		
		
	private static void shutdown() {
		if (mPageManagerMap != null && mPageManagerMap.size() > 0) {
			LiveLog.e("***error***", "FragmentVisibleManager not clear " + mPageManagerMap.size());
			mPageManagerMap.clear();
		}
	}
	
	public FragmentVisibleManager(String name) {
		mName = name;
		init(mName);
	}
	
	public FragmentVisibleManager(PageArgment arg) {
		mName = arg.mManagerName;
		init(mName);
	}
	
	public void create() {
		if (mPageManagerMap == null) {
			mPageManagerMap = new HashMap<String, PageManagerImpl>();
			
			GlobalvalueDeleter.getInstance().add(new GlobalvalueDeleter.Deleter() {				
				@Override
				public void delete() {
					shutdown();
				}
			});
		}
		mImpl = new PageManagerImpl();
		mPageManagerMap.put(mName, mImpl);
	}
	
	public void destroy() {
		if (mPageManagerMap != null) {
			mPageManagerMap.remove(mName);
		}
	}
	
	/**
	 * Finds the impl only if an owner with this name has already called create(); otherwise mImpl
	 * stays null and every forwarding method does nothing.
	 */
	private void init(String name) {
		if (mPageManagerMap != null) {
			PageManagerImpl impl = mPageManagerMap.get(name);
			if (impl != null) {
				mImpl = impl;
			}
		}
	}
	
	public void onVisibleChanged(boolean visible) {
		if (mImpl != null) {
			mImpl.onVisibleChanged(visible);
		}
	}
	
	public void onPageSelected(int index) {
		if (mImpl != null) {
			mImpl.onPageSelected(index);
		}
	}
	
	public void addPage(int index, IPage page) {
		if (mImpl != null) {
			mImpl.addPage(index, page);
		}
	}
	
	public void removePage(int index) {
		if (mImpl != null) {
			mImpl.removePage(index);
		}
	}
	

	private static class PageManagerImpl {

		private Map<Integer, IPage> mFragmentMap;
		private int mCurrentPage = -1;
		private boolean mVisible = false;
		
		public PageManagerImpl() {
			mFragmentMap = new HashMap<Integer, IPage>();
		}
		
		/**
		 * A page counts as visible only when it is the current page and the container is visible.
		 * Example: selecting index 2 while index 1 is current hides page 1, then gives page 2 the
		 * stored container visibility.
		 */
		public void onPageSelected(int index) {
			
			if (mCurrentPage != index) {
				if (mCurrentPage != -1) {
					IPage page = mFragmentMap.get(mCurrentPage);
					if (page != null) {
						page.onVisibleChanged(false);
					}
				}
				
				mCurrentPage = index;
				
				IPage page = mFragmentMap.get(index);
				if (page != null) {
					page.onVisibleChanged(mVisible);
				}
			}
		}
		
		public void onVisibleChanged(boolean visible) {
			if (mVisible != visible) {
				mVisible = visible;
				
				IPage page = mFragmentMap.get(mCurrentPage);
				if (page != null) {
					page.onVisibleChanged(mVisible);
				}
			}
		}
		
		/**
		 * Added pages are notified at once, so a page registered after its index was selected
		 * still starts in the right state.
		 */
		public void addPage(int index, IPage page) {
			
			mFragmentMap.put(index, page);
			if (mCurrentPage == index) {
				page.onVisibleChanged(mVisible);
			} else {
				page.onVisibleChanged(false);
			}
		}
		
		public void removePage(int index) {
			mFragmentMap.remove(index);
		}
	}
}

/*
 * Keeps the activity it is given; its guide and destroy methods do nothing.
 */
package mobi.albemex.video.main.home.recommend;

import android.app.Activity;

public class HotGuide {
	private Activity mActivity;

    public HotGuide(Activity activity) {
		mActivity = activity;
	}


	public void showPullrefrshGuide(){
	}
	public void showNewUserGuide_clickrefrush(){
	}

	public void destroy(){
		
	}
}

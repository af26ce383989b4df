/*
 * Holds a video list and an ad list, and getCount returns 0 in every case.
 */
package mobi.albemex.video.main.home.recommend;

import java.util.ArrayList;

import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.main.home.data.ADBean;

public class MergeVideoData {
	private ArrayList<VideoBean> mVideoList;
	private ArrayList<ADBean> mAdList;
	
	public int getCount(){
		return 0;
	}
	
}

/*
 * Supplies the rows of a recommended-video list and picks one of three row views from each
 * HotMixedBean's type: 1 gives an ad label filled from the bean, 0 gives a HomePlayer, and 2 gives
 * one cached read label. Each player row is registered with the shared VideoViewManager under its
 * row view and list position, so a recycled player view rebinds its existing record instead of
 * adding another.
 */
package mobi.albemex.video.main.home.recommend;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.main.home.HomeGlobalFunction;
import mobi.albemex.video.main.home.recommend.bean.HotMixedBean;
import mobi.albemex.video.main.home.recommend.items.ADLabel;
import mobi.albemex.video.main.home.recommend.items.ReadLabel;
import mobi.albemex.video.player.HomePlayer;

/**
 *  推荐视频页面适配器
 */
public class RecommendListAdapter extends BaseAdapter
{
	private Activity mActivity = null;
	private List<HotMixedBean> mList = null;
	private VideoViewManager mVideoViewManager;
	private ReadLabel mLastReadLabel;
	public RecommendListAdapter(Activity context, List<HotMixedBean> list,VideoViewManager videoViewManager) {
		mActivity = context;
		mList = list;
		mVideoViewManager = videoViewManager;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return getGridItem(position);
	}
	
	public HotMixedBean getGridItem(int gridPosition) {
		return mList.get(gridPosition);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getItemViewType(int position) {
		return (getGridItem(position).type);
	}
	
	@Override
	public int getViewTypeCount() {
		// getItemViewType returns the bean's type directly, so every type must lie in 0..2 to stay
		// inside this count.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HotMixedBean bean = getGridItem(position);
		if (bean.type == 1) {
			if (convertView == null) {
				convertView = new ADLabel(mActivity);
			}
			// The instanceof check keeps a recycled view of some other class from being cast.
			if (convertView instanceof ADLabel) {
				ADLabel adlabel = (ADLabel) convertView;
				adlabel.updateView(bean.toAdBean());
			}
		} else if (bean.type == 0) {
			return getPlayerView(bean,position,convertView,parent);
		} else if (bean.type == 2) {
			return getReadLabel();
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}


	//根据VideoPlayer 类型返回VideoPlayer View
	private HomePlayer getPlayerView(HotMixedBean bean,int position, View convertView, ViewGroup parent) {
		HomePlayer holder = null;
		if (convertView == null) {
			holder = new HomePlayer(mActivity);
		} else if (convertView instanceof  HomePlayer) {
			holder = (HomePlayer)convertView;
		}
		if (holder != null) {
			VideoBean videoBean=bean.toVideoBean();
			// The && binds before the ||, so a player that is playing or paused keeps its state
			// unless its video id differs from the bean's, compared ignoring case.
			if(!holder.isPlaying()&&!holder.isPause()||(!videoBean.getVideoId().equalsIgnoreCase(holder.getVideoID()))){
				holder.updateView(videoBean,null, 0);
				if(mVideoViewManager !=null){
					mVideoViewManager.createPlayer(holder,holder,position);
				}
			}
		}
		return holder;
	}
	/**
	 * The read label is created once and the same instance is returned for every type-2 row.
	 */
	private ReadLabel getReadLabel() {
		if (mLastReadLabel != null) {
			return mLastReadLabel;
		}
		mLastReadLabel = new ReadLabel(mActivity);

		mLastReadLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click on the label asks the home page to refresh with the custom reason.
				HomeGlobalFunction.refrushPage(HomeGlobalFunction.REFRUSH_REASON_CUSTOM, "1", 0);
			}
		});
		return mLastReadLabel;
	}

}

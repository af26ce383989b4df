/*
 * Shows one search result row for a VideoBean: cover, duration, title, author name and play count.
 * update stores the bean that the row's click handler later uses to open the video detail screen
 * with the search-result source. A tap before update does nothing.
 */
package mobi.albemex.video.module.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.basemodule.utils.DisplayUtils;
import com.zendavo.basemodule.utils.TimeUtils;

import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.detail.VideoDetail;
import mobi.albemex.video.player.VideoFrom;
import mobi.albemex.video.record.VideoUploadBean;
import mobi.albemex.video.utils.BitmapUtils;
import mobi.albemex.video.utils.NumberUtils;
import mobi.albemex.video.videoapp.R;

public class SearchVideoItemView extends RelativeLayout implements
		View.OnClickListener {
	private ImageView mCoverImg;
	private TextView mTitleTv;
	private TextView mDurationTv;
	private TextView mNikeNameTv;
	private TextView mPlayCountTv;

	/**
	 * Null until update; onClick checks it before opening the detail screen.
	 */
	private VideoBean mVideoBean = null;
	@SuppressWarnings("unused")
	private VideoUploadBean mVideoUploadBean = null;

	public SearchVideoItemView(Context context) {
		super(context);
		initView(context);
	}

	public SearchVideoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SearchVideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * Adds 15dp top padding, inflates the row into this view and makes the whole row clickable.
	 */
	public void initView(Context context) {
		setPadding(0, DisplayUtils.dip2px(15, context), 0, 0);
		inflate(context, R.layout.item_search_video_item, this);
		mCoverImg = (ImageView) findViewById(R.id.img_cover);
		mTitleTv = (TextView) findViewById(R.id.tv_title);
		mDurationTv = (TextView) findViewById(R.id.tv_video_duration);
		mNikeNameTv = (TextView) findViewById(R.id.tv_nikename);
		mPlayCountTv = (TextView) findViewById(R.id.tv_play_count);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_more:
			break;
		default:
			// Any click other than img_more opens the stored video.
			if (mVideoBean != null) {
				VideoDetail.StartSelf(getContext(), mVideoBean, VideoFrom.SRC_SEARCH_RESULT_PAGE);
			}
			break;
		}
	}

	/**
	 * Expects a non-null bean whose user_info is non-null, since both are dereferenced without
	 * checks.
	 */
	public void update(VideoBean videoBean) {
		mVideoBean = videoBean;
		BitmapUtils.display(mCoverImg, videoBean.cover,
				BitmapUtils.getPlayerDisplayImageOptions());
		// A duration of zero or less hides the label with INVISIBLE, which keeps its layout space.
		if (videoBean.duration > 0) {
			mDurationTv.setText(TimeUtils.getFormatTimeForVideo(videoBean.duration));
			mDurationTv.setVisibility(View.VISIBLE);
		} else {
			mDurationTv.setVisibility(View.INVISIBLE);
		}
		// A null or empty description falls back to the author's nickname, so the title and name
		// lines can match.
		if (TextUtils.isEmpty(videoBean.description)) {
			mTitleTv.setText(videoBean.user_info.nickname);
		} else {
			mTitleTv.setText(videoBean.description);
		}
		// NumberUtils formats the count, and "播放" is appended as a suffix.
		mPlayCountTv.setText(NumberUtils.getShowCount_w(videoBean.watch_num) + "播放");
		mNikeNameTv.setText(videoBean.user_info.nickname);
	}
}

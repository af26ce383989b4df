/*
 * A RelativeLayout header for a video detail list that shows the video's description, play count,
 * uploader avatar and name, a follow button and wrapped rows of tag chips. RefreshData clears the
 * old tag rows, fills the fields from a VideoBean and starts two requests, one for the tags and
 * one for the uploader's follow state. A response is applied only while the header is attached and
 * still shows the video whose id was captured when the request went out. Clicks open the
 * uploader's profile or toggle follow through FocusManager, and a click on the button posts a
 * login event instead when no user is logged in.
 */
package mobi.albemex.video.detail;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.basemodule.network.HttpError;
import com.zendavo.basemodule.network.HttpRequest;
import com.zendavo.basemodule.utils.DisplayUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.app.AppKeyUrl;
import mobi.albemex.video.bean.TagsBean;
import mobi.albemex.video.bean.UserBean;
import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.module.login.LoginRequest;
import mobi.albemex.video.module.manager.FocusManager;
import mobi.albemex.video.module.profile.ProfileActivity;
import mobi.albemex.video.module.search.SearchActivity;
import mobi.albemex.video.newnet.HfModelRequest;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.newnet.base.HttpClient;
import mobi.albemex.video.utils.BitmapUtils;
import mobi.albemex.video.utils.LiveLog;
import mobi.albemex.video.utils.NetUtils;
import mobi.albemex.video.utils.NumberUtils;
import mobi.albemex.video.utils.ToastUtils;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.RoundImageView;

public class VideoDetailListHeader extends RelativeLayout implements View.OnClickListener
{
	Context m_context=null;
	VideoBean m_videobean=null;
	TextView m_tv_title=null;
	TextView m_tv_play_times=null;
	TextView m_tv_name=null;
	RoundImageView m_img_head=null;
	LinearLayout m_tags_parent=null;
	DisplayMetrics m_dm=null;
	/**
	 * Wrap limit for a tag row, set in InitView to the screen width minus 20dp.
	 */
	int m_n_tags_line_max_len=0;
	/**
	 * Gap between tags (7dp), used both as each tag's right margin and in the row width count.
	 */
	int m_n_tag_space = 0;
	Button m_btn_subscribe = null;
	/**
	 * Tag rows created by AddTagsToView, kept so RefreshData can take them off m_tags_parent
	 * again.
	 */
	List<LinearLayout> m_tags_holder = new ArrayList<LinearLayout>(); 
	/**
	 * Running width of the current tag row, spacing included; it carries over between
	 * AddTagsToView calls until RefreshData resets it.
	 */
	int m_tags_lenth = 0;
	/**
	 * The row being filled; when it is null, the next tag starts a new row.
	 */
	LinearLayout m_linear_layout;
	/**
	 * Set on detach and read by the request callbacks, which do nothing while it is true.
	 */
	boolean m_b_destroyed = false;
	
	
	public VideoDetailListHeader(Context context) {
		super(context);	
		m_context = context;		
		InitView();
	}

	public VideoDetailListHeader(Context context, AttributeSet attrs) {
		super(context, attrs);	
		m_context = context;
		InitView();
	}
	
	public VideoDetailListHeader(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		m_context = context;
		InitView();
	}
	
	private void InitView()
	{
		LayoutInflater from = LayoutInflater.from(m_context);
		// Passing this as the root attaches the inflated layout directly inside the header.
		View v =  from.inflate(R.layout.video_detail_list_header, VideoDetailListHeader.this);
		m_dm = m_context.getResources().getDisplayMetrics();
		m_n_tags_line_max_len = m_dm.widthPixels - DisplayUtils.dip2px(20, m_context);
		m_n_tag_space = DisplayUtils.dip2px(7, m_context);
		m_tags_parent = (LinearLayout) v.findViewById(R.id.tags);
		m_tv_title = (TextView)v.findViewById(R.id.tv_title);
		m_tv_play_times = (TextView)v.findViewById(R.id.tv_playtimes);
		m_img_head = (RoundImageView)v.findViewById(R.id.img_head);
		m_img_head.SetIsRound(true);
		m_img_head.SetStrokeColor(Color.LTGRAY);
		m_img_head.SetStrokeRoundRx(1);
		m_tv_name  = (TextView)v.findViewById(R.id.tv_name);
		m_btn_subscribe = (Button) v.findViewById(R.id.btn_sub);
		m_btn_subscribe.setOnClickListener(this);
		m_img_head.setOnClickListener(this);
		m_tv_name.setOnClickListener(this);
	}
	
	/**
	 * Each tag is inflated, measured to find its natural width and added to the current row, or to
	 * a new row once the running width reaches the limit. Because row state persists, a later call
	 * continues the last row instead of starting a fresh one.
	 */
	private void AddTagsToView(List<String> data)
	{	
		if(data==null||data.size()<=0)
			return;
		for (int i=0;i<data.size();i++)
		{
			View tag = View.inflate(m_context, R.layout.video_detail_tag, null);
			TextView tv = (TextView) tag.findViewById(R.id.textview);
			tv.setText(data.get(i));
            final String str_text = data.get(i);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
                    String tag;
                    // Strips the "#" that NetRequestGetTags puts in front of each name before
                    // starting the search.
                    if(str_text.startsWith("#")){
                        tag = str_text.substring(1);
                    } else {
                        tag = str_text;
                    }
					SearchActivity.startSelf(getContext(), tag, "detail");
                    LiveLog.e("tagview", "click tag:"+str_text);
				}
			});
			// A spec of 0 is UNSPECIFIED with size 0, so the tag reports its full natural width.
			tag.measure(0, 0);
			int width = tag.getMeasuredWidth();
			m_tags_lenth += width ;
			// start a new row once the current one would overflow the line width
			if(m_tags_lenth >= m_n_tags_line_max_len)
			{
				// Example with a 1060px limit and 21px spacing: a running width of 1000 plus an
				// 80px tag gives 1080, so a new row begins and the count restarts at 80 + 21 =
				// 101.
				m_linear_layout = null;
				m_tags_lenth = 0;
				m_tags_lenth += width;
				m_tags_lenth += m_n_tag_space;
			}
			else
			{
				m_tags_lenth += m_n_tag_space;
			}
			
			// Also reached for the first tag after a reset, because the row is null then.
			if(m_linear_layout==null)
			{
				m_linear_layout = new LinearLayout(m_context);
				m_linear_layout.setOrientation(LinearLayout.HORIZONTAL);
				m_tags_holder.add(m_linear_layout);
				LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				rlp.leftMargin = DisplayUtils.dip2px(15, m_context);
				rlp.bottomMargin = DisplayUtils.dip2px(5, m_context);
				m_tags_parent.addView(m_linear_layout, rlp);
			}				
			
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);	
			// Matches the spacing added to the running width, so the count tracks the space the
			// row really takes.
			llp.rightMargin = m_n_tag_space;
			m_linear_layout.addView(tag,llp);
			
		}
	}
	
	/**
	 * Old rows and row state are cleared first so new tags start on an empty first row. A null
	 * bean hides the header and starts no requests.
	 */
	public void RefreshData(VideoBean bean)
	{	
		for (int i=0;i<m_tags_holder.size();i++)
		{
			m_tags_parent.removeView(m_tags_holder.get(i));
		}
		m_tags_holder.clear();
		m_tags_lenth = 0;
		m_linear_layout = null;
		// Placeholder title, kept only when the bean's description is empty.
		m_tv_title.setText("这是一段无法描述的视频");
		m_videobean = bean;
		if(bean==null){
			VideoDetailListHeader.this.setVisibility(View.GONE);
		}else{
			VideoDetailListHeader.this.setVisibility(View.VISIBLE);
			// Any exception while filling fields is swallowed, leaving the fields set so far. The
			// tag request still runs afterwards, and the user-info request when there is user info.
			try
			{
				if(!TextUtils.isEmpty(bean.description))
					m_tv_title.setText(bean.description);
				m_tv_play_times.setText(NumberUtils.getShowCount_w(bean.watch_num)+" 播放");
				ImageLoader.getInstance().displayImage(bean.user_info.avatar, m_img_head,BitmapUtils.getHeaderDisplayOptions());
				m_tv_name.setText(bean.user_info.nickname);
				// An is_follow value of 1 shows the followed background; any other value shows the
				// follow background.
				if(m_videobean.user_info.is_follow != 1) {
		    		VideoDetailListHeader.this.m_btn_subscribe.setBackgroundResource(R.mipmap.r_android_detail_subscription);
		    	} else {
		    		VideoDetailListHeader.this.m_btn_subscribe.setBackgroundResource(R.mipmap.r_android_detail_subscription_up);
		    	}
				// When the uploader is the logged-in user, the button is made INVISIBLE, so it
				// keeps its space but cannot be seen.
				if(TextUtils.equals(m_videobean.user_info.uid, UserUtils.getInstance().getUserId())) {
					m_btn_subscribe.setVisibility(View.INVISIBLE);
				} else {
					m_btn_subscribe.setVisibility(View.VISIBLE);
				}
			}
			catch (Throwable e)
			{
	
			}
			NetRequestGetTags();
			if(bean.user_info != null)
				NetRequestGetUserInfo();
		}
	}
	
	/**
	 * Posts the video id and, on a response, prefixes each tag name with "#" before adding the
	 * tags to the view. Failures are ignored.
	 */
	private void NetRequestGetTags()
	{
		final String vid = m_videobean.id;
		HfModelRequestListenerABS<TagsBean> listenerABS = new HfModelRequestListenerABS<TagsBean>() {
			@Override
			public void onFailure(HttpError httpError, int errno, String msg, TagsBean beans) {

			}

			@Override
			public void onResponse(TagsBean tagsBean) {
				// Compares the id captured when the request went out with the current one, so a
				// late answer for an earlier video is dropped.
				if(!m_b_destroyed && TextUtils.equals(vid, m_videobean.id)) {
					if(tagsBean != null){
						if(tagsBean.tags != null && tagsBean.tags.size() > 0) {
							List<String> data = new ArrayList<String>();
							for (int i = 0; i < tagsBean.tags.size(); i++) {
								data.add("#"+tagsBean.tags.get(i).name);
							}
							AddTagsToView(data);
						}
					}

				}
			}
		};
		String str_url = NetUtils.getUrl(AppKeyUrl.VIDEO_URL, "video/GetVideoTag");
		HfModelRequest<TagsBean> request = new HfModelRequest<TagsBean>(HttpRequest.POST, str_url, listenerABS);
		request.addPostParameter("vid", m_videobean.id);
		HttpClient.addRequest(request);
	}

	/**
	 * Fetches the uploader's details and resets is_follow and the button background from the
	 * followed flag.
	 */
	private void NetRequestGetUserInfo() {
		final String vid = m_videobean.id;
		LoginRequest.getUserInfo(m_videobean.user_info.uid, new HfModelRequestListenerABS<UserBean>() {
			@Override
			public void onResponse(UserBean bean) {
				if(!m_b_destroyed && TextUtils.equals(vid, m_videobean.id)) {
					if(bean != null){
						if (!bean.followed){
							m_videobean.user_info.is_follow = 0;
							m_btn_subscribe.setBackgroundResource(R.mipmap.r_android_detail_subscription);
						}else{
							m_videobean.user_info.is_follow = 1;
							m_btn_subscribe.setBackgroundResource(R.mipmap.r_android_detail_subscription_up);
						}
					}
				}
			}

			@Override
			public void onFailure(HttpError httpError, int error_no, String msg, UserBean bean) {
				if(m_b_destroyed){

				}
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		// Cleared again when the header comes back, so responses after a reattach are applied.
		m_b_destroyed = false;
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// From here on, pending responses are ignored until the header is attached again.
		m_b_destroyed = true;
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		// The avatar and the name both open the uploader's profile.
		case R.id.img_head:
		case R.id.tv_name:
			if(m_videobean!=null&&m_videobean.user_info!=null)
				ProfileActivity.startSelf(m_context, m_videobean.user_info.uid);
			break;
		case R.id.btn_sub:
			// With no logged-in user, only the login event is posted and no follow request is
			// sent.
			if(!UserUtils.getInstance().isLogin()){
                VideoDetail.PostLoginEvent();
                return;
            }
			
			if(m_videobean!=null&&m_videobean.user_info!=null)
			{
				// Chooses follow or unfollow from the current is_follow; the field and background
				// change only in the success callback.
				if(m_videobean.user_info.is_follow != 1) {
					FocusManager.getInstance().focus(m_videobean.user_info.uid, new FocusManager.OnFocusCallBack() {
						@Override
						public void success(String user) {
							ToastUtils.showToast(m_context, "已成功订阅");
							m_videobean.user_info.is_follow = 1;
							VideoDetailListHeader.this.m_btn_subscribe.setBackgroundResource(R.mipmap.r_android_detail_subscription_up);
						}

						@SuppressWarnings("deprecation")
						@Override
						public void fail(String user, String msg) {
							ToastUtils.showToast(m_context, "订阅失败");
							// Sets this header as the click listener again and puts back the
							// follow background, matching the state before the click.
							m_btn_subscribe.setOnClickListener(VideoDetailListHeader.this);
							m_btn_subscribe.setBackgroundResource(R.mipmap.r_android_detail_subscription);
						}
					});
				} else {
					FocusManager.getInstance().focusCancel(m_videobean.user_info.uid, new FocusManager.OnFocusCancelCallBack() {
						@Override
						public void success(String userId) {
							ToastUtils.showToast(m_context, "已取消订阅");
							m_videobean.user_info.is_follow = 0;
							VideoDetailListHeader.this.m_btn_subscribe.setBackgroundResource(R.mipmap.r_android_detail_subscription);
						}

						@SuppressWarnings("deprecation")
						@Override
						public void fail(String userId, String msg) {
							ToastUtils.showToast(m_context, "取消订阅失败");
							m_btn_subscribe.setOnClickListener(VideoDetailListHeader.this);
							// Sets the listener again and puts back the followed background, since
							// the unfollow did not go through.
							m_btn_subscribe.setBackgroundResource(R.mipmap.r_android_detail_subscription_up);
						}
					});
				}
			}
			break;
		default:
			break;
		}
		
	}
}

/*
 * Renders one comment row in the video detail list. UpdateViews fills the avatar, nickname, time,
 * body text and like count from a CommentBean, and tags the avatar, name and like views with that
 * same bean. onClick reads the bean back from the tapped view and either opens the author's
 * profile or forwards a like to the adapter given through SetAdapter. SetAdapter also creates the
 * color span that UpdateViews applies to reply targets, so it is expected to run before rows are
 * bound.
 */
package mobi.albemex.video.detail;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.basemodule.utils.TimeUtils;

import mobi.albemex.video.bean.CommentBean;
import mobi.albemex.video.module.profile.ProfileActivity;
import mobi.albemex.video.utils.BitmapUtils;
import mobi.albemex.video.utils.NumberUtils;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.RoundImageView;

public class CommentItemLayout extends RelativeLayout implements View.OnClickListener {

	Context m_context;
	RoundImageView m_img_head;
	TextView m_tv_name;
	TextView m_tv_time;
	TextView m_tv_content;
	TextView m_tv_praise;

	/**
	 * Receives like actions; if no adapter is set, taps on the like count do nothing.
	 */
	VideoDetailListAdapter m_adapter;
	private ForegroundColorSpan mSpan = null;

	/**
	 * Set on detach so that a like tap arriving after the row has left the window is not sent to
	 * the adapter.
	 */
	boolean m_b_destroyed = false;

	public CommentItemLayout(Context context) {
		super(context);
		m_context = context;
		InitView();
	}

	public CommentItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_context = context;
		InitView();
	}

	public CommentItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_context = context;
		InitView();
	}

	public void SetAdapter(VideoDetailListAdapter adapter) {
		m_adapter = adapter;
		mSpan = new ForegroundColorSpan(Color.parseColor("#363948"));
	}

	private void InitView() {
		inflate(m_context, R.layout.video_detail_comment_item, this);
		m_img_head = (RoundImageView) findViewById(R.id.img_head);
		m_img_head.SetIsRound(true);
		m_tv_name = (TextView) findViewById(R.id.tv_name);
		m_tv_time = (TextView) findViewById(R.id.tv_pub_time);
		m_tv_content = (TextView) findViewById(R.id.tv_comment);
		m_tv_praise = (TextView) findViewById(R.id.tv_praise);
	}

	public void UpdateViews(CommentBean data) {
		// Without UserSimple there is no avatar or nickname to show, so the row keeps whatever it
		// showed before.
		if (data == null || data.UserSimple == null) {
			return;
		}
		BitmapUtils.display(m_img_head, data.UserSimple.avatar, BitmapUtils.getHeaderDisplayOptions());
		m_img_head.setOnClickListener(this);
		m_img_head.setTag(data);
		m_tv_name.setText(data.UserSimple.nickname);
		m_tv_name.setOnClickListener(this);
		m_tv_name.setTag(data);

		m_tv_time.setText(TimeUtils.getFormatDate((int) data.create_time));
		if (TextUtils.isEmpty(data.to_nickname)) {
			m_tv_content.setText(data.content);
		} else {
			// The prefix is three characters long, so the nickname starts at index 3. For example,
			// to_nickname "Ann" gives a span over indices 3 to 6, which colors only the name and
			// not the prefix, the colon or the content.
			String notice = "回复了" + data.to_nickname + "：" + data.content;
			SpannableString ss = new SpannableString(notice);
			ss.setSpan(mSpan, 3, 3 + data.to_nickname.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
			m_tv_content.setText(ss);
		}
		m_tv_praise.setSelected(data.has_like);
		m_tv_praise.setText(NumberUtils.getShowCount_w(data.heart_num));
		m_tv_praise.setTag(data);
		m_tv_praise.setOnClickListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		m_b_destroyed = true;
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		// UpdateViews tagged each clickable view with the CommentBean; an unbound view yields
		// null, and each branch checks for it.
		CommentBean cb = (CommentBean) v.getTag();

		switch (v.getId()) {
		case R.id.tv_praise:
			if (!UserUtils.getInstance().isLogin()) {
				// When the user is not logged in, a login event is posted instead and no like is
				// sent.
				VideoDetail.PostLoginEvent();
			} else {
				if (m_adapter != null && !m_b_destroyed && cb != null) {
					m_adapter.doPraise(cb);
				}
			}
			break;
		case R.id.img_head:
		case R.id.tv_name:
			// Opens the profile for the comment's own uid field, not a field of UserSimple.
			if(cb!=null)
				ProfileActivity.startSelf(m_context, cb.uid);
			break;
		default:
			break;
		}
	}
}

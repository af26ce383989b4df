/*
 * Renders one recommended-video row. UpdateViews copies a VideoBean's cover image, description,
 * uploader nickname, duration and watch count into views that InitView looks up once.
 */
package mobi.albemex.video.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.basemodule.utils.TimeUtils;

import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.utils.BitmapUtils;
import mobi.albemex.video.utils.NumberUtils;
import mobi.albemex.video.videoapp.R;

public class RecommandItemLayout extends RelativeLayout {

	Context m_context;
	ImageView m_img_cover;
	TextView m_tv_time;
	TextView m_tv_title;
	TextView m_tv_name;
	TextView m_tv_playtimes;

	public RecommandItemLayout(Context context) {
		super(context);
		m_context = context;
		InitView();
	}

	public RecommandItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_context = context;
		InitView();
	}

	public RecommandItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_context = context;
		InitView();
	}

	private void InitView() {
		inflate(m_context, R.layout.video_detail_recommand_item, this);
		m_img_cover = (ImageView) findViewById(R.id.img_cover);
		m_tv_time = (TextView) findViewById(R.id.tv_time);
		m_tv_title = (TextView) findViewById(R.id.tv_title);
		m_tv_name = (TextView) findViewById(R.id.tv_name);
		m_tv_playtimes = (TextView) findViewById(R.id.tv_play_times);
	}

	public void UpdateViews(VideoBean data) {
		if (data == null) {
			return;
		}
		BitmapUtils.display(m_img_cover, data.getCover(), BitmapUtils.getPlayerDisplayImageOptions());
		m_tv_title.setText(data.description);
		// Only a null bean is guarded; user_info is read directly, so callers pass beans with it
		// filled.
		m_tv_name.setText(data.user_info.nickname);
		// Zero or negative duration counts as absent. INVISIBLE rather than GONE keeps the label's
		// space, so rows with and without a duration keep the same layout.
		if (data.duration <= 0) {
			m_tv_time.setVisibility(View.INVISIBLE);
		} else {
			m_tv_time.setVisibility(View.VISIBLE);
			m_tv_time.setText(TimeUtils.getFormatTimeForVideo(data.duration));
		}
		// A fixed suffix, a space and a two-character label, is appended to the formatted count.
		m_tv_playtimes.setText(NumberUtils.getShowCount_w(data.watch_num) + " 播放");
	}
}

/*
 * Shows a single text row whose label is taken from a CommentBean's content field.
 */
package mobi.albemex.video.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.albemex.video.bean.CommentBean;
import mobi.albemex.video.videoapp.R;

public class CommentTypeItemLayout extends RelativeLayout {

	Context m_context;
	TextView m_tv_type;

	public CommentTypeItemLayout(Context context) {
		super(context);
		m_context = context;
		InitView();
	}

	public CommentTypeItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_context = context;
		InitView();
	}

	public CommentTypeItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_context = context;
		InitView();
	}

	private void InitView() {
		inflate(m_context, R.layout.video_detail_commenttype_item, this);
		m_tv_type = (TextView) findViewById(R.id.tv_type);
	}

	public void UpdateViews(CommentBean data) {
		// An empty id or empty content makes the call a no-op, so the label keeps its previous
		// text instead of being cleared.
		if (data == null || TextUtils.isEmpty(data.id) || TextUtils.isEmpty(data.content)) {
			return;
		}
		m_tv_type.setText(data.content);
	}
}

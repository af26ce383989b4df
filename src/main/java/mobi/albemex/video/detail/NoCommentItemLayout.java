/*
 * Displays a fixed placeholder layout for the no-comment state and binds no data.
 */
package mobi.albemex.video.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import mobi.albemex.video.videoapp.R;

public class NoCommentItemLayout extends RelativeLayout {

	Context m_context;

	public NoCommentItemLayout(Context context) {
		super(context);
		m_context = context;
		InitView();
	}

	public NoCommentItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_context = context;
		InitView();
	}

	public NoCommentItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_context = context;
		InitView();
	}

	private void InitView() {
		// Inflation attaches the layout to this view, so this row needs no update call after it is
		// constructed.
		inflate(m_context, R.layout.video_detail_no_comment_item_layout, this);
	}

}

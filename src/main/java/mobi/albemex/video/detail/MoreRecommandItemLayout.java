/*
 * Shows a row whose divider and content block are either both shown or both hidden, chosen by
 * comparing the bean's uid with a marker constant from VideoDetailListAdapter.
 */
package mobi.albemex.video.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.videoapp.R;

public class MoreRecommandItemLayout extends RelativeLayout {

	Context m_context;
	View m_divider;
	LinearLayout m_ll_content;

	public MoreRecommandItemLayout(Context context) {
		super(context);
		m_context = context;
		InitView();
	}

	public MoreRecommandItemLayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		m_context = context;
		InitView();
	}

	public MoreRecommandItemLayout(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_context = context;
		InitView();
	}

	private void InitView() {
		inflate(m_context,
				R.layout.video_detail_morerecommand_item, this);
		m_divider=findViewById(R.id.divider);
		m_ll_content=(LinearLayout)findViewById(R.id.ll_content);
	}
	public void UpdateViews(VideoBean data){
		if(data==null){
			return;
		}
		// A VideoBean carrying the marker uid hides both views, and any other uid shows them.
		// Setting both states explicitly makes the result depend only on the current bean, not on
		// an earlier call. A null bean leaves visibility unchanged.
		if(data.uid==VideoDetailListAdapter.NOT_SHOW_CONTENT_FOR_RECOMMEND_MORE){
			m_divider.setVisibility(View.GONE);
			m_ll_content.setVisibility(View.GONE);
		}else{
			m_divider.setVisibility(View.VISIBLE);
			m_ll_content.setVisibility(View.VISIBLE);
		}
	}
}

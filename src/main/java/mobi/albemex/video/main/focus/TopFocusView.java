/*
 * Lays out the followed users as a header above the subscribed-video list. update copies the given
 * users, rebuilds one TopFocusUserItemView per user, and adds a trailing spacer when there are
 * five or more users. It sets the header height to zero when there are no users and shows the
 * right arrow otherwise; the arrow opens the current user's own follow page.
 */
package mobi.albemex.video.main.focus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zendavo.basemodule.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.bean.SubscribeBeans;
import mobi.albemex.video.main.focus.myfocus.MyFocusActivity;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;

/**
 * 首页订阅用户列表头部视图
 */

public class TopFocusView extends RelativeLayout implements View.OnClickListener {
    private LinearLayout mContainer = null;
    private List<SubscribeBeans.UserInfo> mList = null;
    private View mRightArrowImg = null;

    public TopFocusView(Context context) {
        super(context);
        initView(context);
    }

    public TopFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopFocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundResource(android.R.color.white);
        inflate(context, R.layout.view_top_focus_container, this);

        mContainer = (LinearLayout) findViewById(R.id.layout_recommend_container);
        mRightArrowImg = findViewById(R.id.img_recommend_right);

        // Hidden at first; update shows it whenever the list has users and hides it when empty.
        mRightArrowImg.setVisibility(GONE);//不需要显示

        mContainer.removeAllViews();
        mList = new ArrayList<SubscribeBeans.UserInfo>();

        mRightArrowImg.setOnClickListener(this);
    }

    public void update(List<SubscribeBeans.UserInfo> list) {
        // The users are copied into mList, so later changes to the caller's list do not affect
        // this view.
        mList.clear();
        mList.addAll(list);
        mContainer.removeAllViews();

        for (int i = 0; i < mList.size(); i++) {
            TopFocusUserItemView itemView = new TopFocusUserItemView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = params.bottomMargin = DisplayUtils.dip2px(16, getContext());
            // Only cells after the first get a left margin: with three users, the first has none
            // and the second and third have 16dp each.
            if (i > 0) {
                params.leftMargin = DisplayUtils.dip2px(16, getContext());
            }
            itemView.setInfo(mList.get(i));
            mContainer.addView(itemView, params);
        }

        // With five or more users, a 50dp wide, 1 pixel high spacer is appended after the last
        // cell; four users get no spacer.
        if (mList.size() >= 5) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dip2px(50, getContext()), 1);
            View view = new View(getContext());
            view.setLayoutParams(params);
            mContainer.addView(view);
        }

        // AbsListView params are used because this view is a list header; zero height keeps an
        // empty header from leaving a blank strip above the videos.
        AbsListView.LayoutParams params = getMyLayoutParams();
        if (mList.size() == 0) {
            params.height = 0;
            mRightArrowImg.setVisibility(View.GONE);
        } else {
            params.height = AbsListView.LayoutParams.WRAP_CONTENT;
            mRightArrowImg.setVisibility(View.VISIBLE);
        }
        setLayoutParams(params);
    }

    /**
     * Reuses the params already set, which the cast expects to be list params, or creates
     * match-parent width and wrap-content height before the view is first attached.
     */
    private AbsListView.LayoutParams getMyLayoutParams() {
        AbsListView.LayoutParams params = null;
        if (getLayoutParams() != null) {
            params = (AbsListView.LayoutParams) getLayoutParams();
        } else {
            params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        }
        return params;
    }

    @Override
    public void onClick(View v) {
        // Only the right arrow is registered with this listener, so it is the only case handled.
        switch (v.getId()) {
            case R.id.img_recommend_right:
                //点击进入到我的订阅页
                MyFocusActivity.StartSelf(getContext(), UserUtils.getInstance().getUserId(), UserUtils.getInstance().getNickname());
                break;
        }
    }
}

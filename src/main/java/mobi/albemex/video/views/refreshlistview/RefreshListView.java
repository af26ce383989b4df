/*
 * Drives a header and a footer through their state methods. The actionDown, actionMove and
 * actionUp hooks resize the header with the finger, and on release either start a refresh or
 * animate the header back. onScroll watches for the footer row coming into view. Results come back
 * through setHeaderRefreshFinish and setFooterRefreshFinish, which move each part out of its
 * refreshing state. The header then closes through the same animator that a release uses. The view
 * occupies its own OnScrollListener slot, so an outside listener goes through
 * setOnMyScrollListener and is called before the footer check.
 */
package mobi.albemex.video.views.refreshlistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;

import mobi.albemex.video.views.refreshlistview.footer.AbsFooter;
import mobi.albemex.video.views.refreshlistview.footer.RefreshFooterExample;
import mobi.albemex.video.views.refreshlistview.header.AbsRefreshHeader;
import mobi.albemex.video.views.refreshlistview.header.HeaderFactory;

/**
 * ListView with a pull-down refresh header and a load-more footer. Pulling the header past its
 * normal height and letting go calls headerRefresh; the footer coming into view calls
 * footerRefresh once, until setFooterRefreshFinish.
 */
public class RefreshListView extends RefreshAbsListView implements AbsListView.OnScrollListener
{
    private AbsRefreshHeader mHeader = null;
    private AbsFooter mFooter = null;
    //外部设置的滚动监听，本类自己占用了setOnScrollListener
    private OnScrollListener mOnMyScrollListener = null;
    /**
     * DEFAULT_NORMAL shows the footer only while footer refresh is enabled. FORCE_SHOW and
     * FORCE_HIDDEN ignore that setting.
     */
    private FooterVisibleType mFooterVisibleType = FooterVisibleType.DEFAULT_NORMAL;
    private ValueAnimator mHeaderAnimator = null;
    /**
     * -1 while no gesture is running, so a gesture whose DOWN went to a row starts on its first MOVE.
     */
    private float mLastY = -1;

    public RefreshListView(Context context)
    {
        super(context);
        initView(context);
    }

    public RefreshListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context)
    {
        // The header's natural height is the height a pull must reach; it starts closed.
        mHeader = HeaderFactory.getApp(context);
        // setHeaderNormalHeight takes the measured height, so the header is measured before use.
        // It is added as a non-selectable row, so it never counts as a clicked item.
        measureView(mHeader);
        mHeader.setHeaderNormalHeight(mHeader.getMeasuredHeight());
        mHeader.setVisiableHeight(0);
        addHeaderView(mHeader, null, false);

        mFooter = new RefreshFooterExample(context);
        measureView(mFooter);
        mFooter.setFooterNormalHeight(mFooter.getMeasuredHeight());
        addFooterView(mFooter, null, false);
        // The footer starts shown or hidden by the default rule and the current footer-enable
        // flag.
        updateFooterVisible();

        super.setOnScrollListener(this);
    }

    public AbsRefreshHeader getRefreshHeader()
    {
        return mHeader;
    }

    public void setOnMyScrollListener(OnScrollListener onScrollListener)
    {
        mOnMyScrollListener = onScrollListener;
    }

    @Override
    public void setFooterRefreshEnable(boolean enable)
    {
        super.setFooterRefreshEnable(enable);
        updateFooterVisible();
    }

    @Override
    protected void actionDown(MotionEvent event)
    {
        mLastY = event.getRawY();
        // A new touch stops a running open or close animation, so the finger takes the header over
        // from its current height.
        if (mHeaderAnimator != null) {
            mHeaderAnimator.cancel();
        }
    }

    @Override
    protected void actionMove(MotionEvent event)
    {
        if (mLastY == -1) {
            mLastY = event.getRawY();
        }
        // Screen Y is used, so the delta does not depend on where the list itself has moved.
        int deltaY = (int) (event.getRawY() - mLastY);
        mLastY = event.getRawY();
        // At the top of the list a pull down opens the header and a push up closes it again.
        if (getHeaderRefreshEnable() && getFirstVisiblePosition() == 0
                && (mHeader.getVisiableHeight() > 0 || deltaY > 0)) {
            mHeader.updateHeaderHeight(deltaY);
            onHeaderHeightChanged();
            // setSelection(0) keeps the header row at the top while its height changes, so the
            // pull resizes the header instead of scrolling the rows.
            setSelection(0);
        }
    }

    @Override
    protected void actionUp(MotionEvent event)
    {
        // This is reset so that the next gesture's first MOVE sets a fresh origin.
        mLastY = -1;
        if (mHeader.isStateReady()) {
            startRefreshing();
        } else if (mHeader.isStateRefresh()) {
            // A release during a refresh settles at the normal height rather than 0, so the
            // refreshing header stays in view. A release in the normal state closes it.
            scrollHeaderTo(mHeader.getHeaderNormalHeight());
        } else if (mHeader.isStateNormal()) {
            scrollHeaderTo(0);
        }
    }

    private void startRefreshing()
    {
        mHeader.setStateRefresh();
        scrollHeaderTo(mHeader.getHeaderNormalHeight());
        // The header is already in the refresh state when the listener runs, so a
        // setHeaderRefreshFinish called from inside headerRefresh is accepted.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.headerRefresh();
        }
    }

    private void scrollHeaderTo(int height)
    {
        if (mHeaderAnimator != null) {
            mHeaderAnimator.cancel();
        }
        // The animation starts from the current visible height, so a partial pull or an
        // interrupted close continues from where the header is.
        mHeaderAnimator = ValueAnimator.ofInt(mHeader.getVisiableHeight(), height);
        mHeaderAnimator.setDuration(getScrollBackTime());
        mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                mHeader.setVisiableHeight((Integer) animation.getAnimatedValue());
                onHeaderHeightChanged();
            }
        });
        mHeaderAnimator.start();
    }

    private void onHeaderHeightChanged()
    {
        if (mOnRefreshHeaderHeightChangeListener != null) {
            mOnRefreshHeaderHeightChangeListener.outCurrentHeight(mHeader.getVisiableHeight());
        }
    }

    @Override
    public void setHeaderRefreshFinish(final boolean isSuccess)
    {
        // A finish is ignored unless a refresh is running.
        if (!mHeader.isStateRefresh()) {
            return;
        }
        // The refreshing state stays at least getRefreshMinTime() from its start, then the finish
        // state stays getFinishStayTime() before the header closes.
        long delay = Math.max(0, mHeader.getBeginMillis() + getRefreshMinTime() - System.currentTimeMillis());
        // Example: if the refresh started 200 ms ago and getRefreshMinTime() is 800, the result
        // state shows after 600 ms. A refresh older than the minimum gets delay 0.
        postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (isSuccess) {
                    mHeader.setStateSuccess();
                } else {
                    mHeader.setStateFailed();
                }
                postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The header returns to normal before it closes, so refreshByClick and
                        // pulls can start a refresh again.
                        mHeader.setStateNormal();
                        scrollHeaderTo(0);
                    }
                }, getFinishStayTime());
            }
        }, delay);
    }

    @Override
    public void setFooterRefreshFinish()
    {
        // Only a running load-more goes back to normal. A footer in the no-more state stays there.
        if (mFooter.isStateRefresh()) {
            mFooter.setStateNormal();
        }
    }

    @Override
    public void setFooterRefreshNoMore(boolean isNoMore)
    {
        // No-more is set from any state. Clearing it returns the footer to normal only from
        // no-more, and leaves a running load untouched.
        if (isNoMore) {
            mFooter.setStateNoMore();
        } else if (mFooter.isStateNoMore()) {
            mFooter.setStateNormal();
        }
    }

    @Override
    public void setShowFooterIgnoreAnyCase(boolean isShowFooterIgnoreAnyCase)
    {
        // false forces the footer hidden even while footer refresh is enabled. Neither value
        // brings back DEFAULT_NORMAL.
        mFooterVisibleType = isShowFooterIgnoreAnyCase ? FooterVisibleType.FORCE_SHOW : FooterVisibleType.FORCE_HIDDEN;
        updateFooterVisible();
    }

    private void updateFooterVisible()
    {
        boolean show = mFooterVisibleType == FooterVisibleType.FORCE_SHOW
                || (mFooterVisibleType == FooterVisibleType.DEFAULT_NORMAL && getFooterRefreshEnable());
        // Hiding sets the visible height to zero; the footer row stays in the list.
        mFooter.setVisiableHeight(show ? mFooter.getFooterNormalHeight() : 0);
    }

    /**
     * Opens the header and refreshes as if it had been pulled. Does nothing while a refresh runs.
     */
    @Override
    public void refreshByClick()
    {
        if (mHeader.isStateNormal()) {
            setSelection(0);
            // The header goes to ready before refreshing, as it does after a pull.
            mHeader.setStateReady();
            startRefreshing();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (mOnMyScrollListener != null) {
            mOnMyScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if (mOnMyScrollListener != null) {
            mOnMyScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // The footer row in view loads more when there are rows above it and no refresh runs.
        if (mOnRefreshListener != null && getFooterRefreshEnable() && mFooter.getVisiableHeight() > 0
                && mFooter.isStateNormal() && !mHeader.isStateRefresh()
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // The footer leaves the normal state before the listener runs, so later onScroll calls
            // fail isStateNormal and do not call footerRefresh again. The row-count test needs one
            // data row: one header, one footer and two rows give a total of 4, and 0 + 4 >= 4
            // triggers.
            mFooter.setStateRefresh();
            mOnRefreshListener.footerRefresh();
        }
    }
}

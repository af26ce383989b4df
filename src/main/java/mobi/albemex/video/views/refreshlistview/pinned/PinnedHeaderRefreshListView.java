package mobi.albemex.video.views.refreshlistview.pinned;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import mobi.albemex.video.views.refreshlistview.RefreshListView;

/**
 * RefreshListView over a PinnedHeaderFrameAdapter whose section headers stay pinned at the top:
 * the header of the first visible row's section is drawn over the list, and the next section's
 * header pushes it up as it arrives. A tap on the pinned header is a click on its section.
 */
public class PinnedHeaderRefreshListView extends RefreshListView
{
    private PinnedHeaderFrameAdapter mPinnedAdapter = null;
    private OnPinnedItemClickListener mOnPinnedItemClickListener = null;
    private boolean mPinned = true;
    private boolean mHeaderIsTranslucent = false;

    /**
     * Pinned views kept per section view type, so a header is only given a view of its own type.
     */
    private SparseArray<View> mPinnedViews = new SparseArray<View>();
    private View mPinnedView = null;    //本次绘制的悬停头部，不显示时为null
    private int mPinnedSection = -1;
    private int mPinnedOffset = 0;
    private boolean mTouchOnPinned = false;
    private float mTouchDownY = 0;
    private int mTouchSlop = 0;

    public PinnedHeaderRefreshListView(Context context)
    {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PinnedHeaderRefreshListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPinned(boolean pinned)
    {
        mPinned = pinned;
        invalidate();
    }

    /**
     * With translucent section headers, the section's own header row would show through the
     * pinned one, so that row is not drawn while it is under it.
     */
    public void setHeaderIsTranslucent(boolean isTranslucent)
    {
        mHeaderIsTranslucent = isTranslucent;
        invalidate();
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        mPinnedAdapter = (PinnedHeaderFrameAdapter) adapter;
        mPinnedViews.clear();
        super.setAdapter(adapter);
    }

    public void setOnPinnedItemClickListener(OnPinnedItemClickListener onPinnedItemClickListener)
    {
        mOnPinnedItemClickListener = onPinnedItemClickListener;
        setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // List headers (refresh header, addHeaderView) and the footer are not sections.
                int adapterPosition = position - getHeaderViewsCount();
                if (adapterPosition < 0 || adapterPosition >= mPinnedAdapter.getCount()) {
                    return;
                }
                int section = mPinnedAdapter.getSectionForPosition(adapterPosition);
                if (mPinnedAdapter.isSectionHeader(adapterPosition)) {
                    mOnPinnedItemClickListener.onSectionClick(parent, view, section, id);
                } else {
                    mOnPinnedItemClickListener.onItemClick(parent, view, section,
                            mPinnedAdapter.getPositionInSectionForPosition(adapterPosition), id);
                }
            }
        });
    }

    private void updatePinnedView()
    {
        mPinnedView = null;
        int position = getFirstVisiblePosition() - getHeaderViewsCount();
        if (!mPinned || mPinnedAdapter == null || position < 0 || position >= mPinnedAdapter.getCount()) {
            return;
        }
        mPinnedSection = mPinnedAdapter.getSectionForPosition(position);
        int viewType = mPinnedAdapter.getSectionViewType(mPinnedSection);
        View view = mPinnedAdapter.getSectionView(mPinnedSection, mPinnedViews.get(viewType), this);
        mPinnedViews.put(viewType, view);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
        // The next section's header row pushes the pinned header up once it reaches its bottom.
        mPinnedOffset = 0;
        if (position + 1 < mPinnedAdapter.getCount() && mPinnedAdapter.isSectionHeader(position + 1)
                && getChildCount() > 1) {
            mPinnedOffset = Math.min(0, getChildAt(1).getTop() - view.getMeasuredHeight());
        }
        mPinnedView = view;
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        updatePinnedView();
        super.dispatchDraw(canvas);
        if (mPinnedView != null) {
            int saveCount = canvas.save();
            canvas.translate(getPaddingLeft(), mPinnedOffset);
            mPinnedView.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime)
    {
        if (mHeaderIsTranslucent && mPinnedView != null && child == getChildAt(0)
                && mPinnedAdapter.isSectionHeader(getFirstVisiblePosition() - getHeaderViewsCount())) {
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // A tap on the pinned header clicks its section; the row under it gets a cancel instead.
        // A drag that starts there still scrolls the list.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchDownY = ev.getY();
            mTouchOnPinned = mPinnedView != null && ev.getY() < mPinnedOffset + mPinnedView.getHeight();
        } else if (mTouchOnPinned && ev.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getY() - mTouchDownY) > mTouchSlop) {
            mTouchOnPinned = false;
        } else if (mTouchOnPinned && ev.getAction() == MotionEvent.ACTION_UP) {
            mTouchOnPinned = false;
            if (mOnPinnedItemClickListener != null) {
                int position = getFirstVisiblePosition() - getHeaderViewsCount();
                int headerPosition = position - mPinnedAdapter.getPositionInSectionForPosition(position) - 1;
                mOnPinnedItemClickListener.onSectionClick(this, mPinnedView, mPinnedSection,
                        mPinnedAdapter.getItemId(headerPosition));
            }
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnPinnedItemClickListener
    {
        void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

        void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
    }
}

// Stand-in for the bulletnoid staggered grid library's
// com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView: a vertically scrolling view
// that shows a header, the adapter's items in two columns (each item goes into the column that is
// shortest so far) and a footer. It rebuilds its items when the adapter's data changes, reusing
// the item views it had. When the footer comes into view (by scrolling, or because all items fit)
// it calls the OnLoadmoreListener, once until it leaves the end or the data changes.
package com.bulletnoid.android.widget.StaggeredGridView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class StaggeredGridView extends ScrollView {

    private static final int COLUMN_COUNT = 2;

    public interface OnLoadmoreListener {
        void onLoadmore();
    }

    private final FrameLayout mHeader;
    private final ColumnsLayout mColumns;
    private final FrameLayout mFooter;
    private ListAdapter mAdapter;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mAtEnd;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public StaggeredGridView(Context context) {
        this(context, null);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        mHeader = new FrameLayout(context);
        mColumns = new ColumnsLayout(context);
        mFooter = new FrameLayout(context);
        content.addView(mHeader, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        content.addView(mColumns, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        content.addView(mFooter, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderView(View view) {
        setSlot(mHeader, view);
    }

    public void setFooterView(View view) {
        setSlot(mFooter, view);
    }

    private void setSlot(FrameLayout slot, View view) {
        slot.removeAllViews();
        if (view != null) {
            slot.addView(view);
        }
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        populate();
    }

    /** True when the view shows the top of its content (nothing scrolled off above). */
    public boolean isAtTop() {
        return getScrollY() <= 0;
    }

    private void populate() {
        List<View> old = new ArrayList<>();
        for (int i = 0; i < mColumns.getChildCount(); i++) {
            old.add(mColumns.getChildAt(i));
        }
        mColumns.removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, i < old.size() ? old.get(i) : null, mColumns);
            mColumns.addView(child);
        }
        mAtEnd = false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        checkEnd();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        checkEnd();
    }

    /**
     * The end is reached when the footer comes into view, also when all items fit on screen. The
     * listener runs from the message queue, outside of layout.
     */
    private void checkEnd() {
        View content = getChildAt(0);
        boolean atEnd = content != null && getScrollY() + getHeight() >= content.getHeight() - mFooter.getHeight();
        if (atEnd && !mAtEnd && mLoadmoreListener != null && mAdapter != null && mAdapter.getCount() > 0) {
            post(mLoadmore);
        }
        mAtEnd = atEnd;
    }

    private final Runnable mLoadmore = new Runnable() {
        @Override
        public void run() {
            if (mLoadmoreListener != null) {
                mLoadmoreListener.onLoadmore();
            }
        }
    };

    /** Lays its children out in COLUMN_COUNT equal columns, each child under the shortest column. */
    private static class ColumnsLayout extends ViewGroup {

        ColumnsLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int columnWidth = width / COLUMN_COUNT;
            int[] heights = new int[COLUMN_COUNT];
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                heights[shortest(heights)] += child.getMeasuredHeight();
            }
            int height = 0;
            for (int h : heights) {
                height = Math.max(height, h);
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int columnWidth = (r - l) / COLUMN_COUNT;
            int[] heights = new int[COLUMN_COUNT];
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int column = shortest(heights);
                int left = column * columnWidth;
                child.layout(left, heights[column], left + child.getMeasuredWidth(),
                        heights[column] + child.getMeasuredHeight());
                heights[column] += child.getMeasuredHeight();
            }
        }

        private static int shortest(int[] heights) {
            int column = 0;
            for (int i = 1; i < heights.length; i++) {
                if (heights[i] < heights[column]) {
                    column = i;
                }
            }
            return column;
        }
    }
}

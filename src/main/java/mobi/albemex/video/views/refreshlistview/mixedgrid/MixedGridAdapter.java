package mobi.albemex.video.views.refreshlistview.mixedgrid;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Adapter whose list rows are either one single-column item or one horizontal LinearLayout holding
 * up to getColumnCount() grid cells. Derived values are cached and reset only by the notify
 * methods.
 */
public abstract class MixedGridAdapter extends BaseAdapter implements MixedGrid {
    private static final int TYPE_ONE_COLUMN = 0;
    private static final int TYPE_MULTI_COLUMN = 1;
    private static final int TYPE_COUNT = 2;
    private Context context = null;

    /**
     * -1 means "not computed yet". A subclass value that really is -1 is fetched again on every
     * call.
     */
    private int count = -1;                 //Total number
    private int columnCount = -1;           //Number of columns
    private int oneColumnWidth = -1;        //Single column width
    private int multiColumnWidth = -1;      //Multi-column width
    private int multiColumnRowsCount = -1;  //Number of multi-column Row
    private int oneColumnChildCount = -1;   //Single column count
    private int multiColumnChildCount = -1; //Multi-column count
    private int multiColumnLastRowChildCount = -1; //The last row multi-column count
    private int horizontalSpacing = -1;     //Horizontal spacing
    private int verticalSpacing = -1;       //Vertical Spacing

    /**
     * Both caches are keyed by list row, not by item index.
     */
    private SparseArray<Integer> typeArray = null;                //Cache when each position that type
    private SparseArray<Integer> rowToGridPositionArray = null;   //Cache of the first grid position of each row


    public MixedGridAdapter(Context aContext) {
        this.context = aContext;
        typeArray = new SparseArray<>();
        rowToGridPositionArray = new SparseArray<>();
    }

    @Override
    public void notifyDataSetChanged() {
        // Caches are cleared before super notifies observers, so the counts they query again are
        // fresh.
        clear();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        clear();
        super.notifyDataSetInvalidated();
    }

    private void clear() {
        count = -1;
        columnCount = -1;
        oneColumnWidth = -1;
        multiColumnWidth = -1;
        multiColumnRowsCount = -1;
        oneColumnChildCount = -1;
        multiColumnChildCount = -1;
        multiColumnLastRowChildCount = -1;
        horizontalSpacing = -1;
        verticalSpacing = -1;

        typeArray.clear();
        rowToGridPositionArray.clear();
    }

    /**
     * Show top commodity type implements a single sign, so as to facilitate the classification process to deal with the layout
     *
     * @param position
     * @return
     */
    @Override
    public final int getItemViewType(int position) {
        // The type is cached per row. Data changes made without a notify call keep returning stale
        // types.
        Integer _Type = typeArray.get(position);
        int _result;
        if (_Type != null) {
            return _Type;
        }
        boolean _TopType = isOneColumnTop();
        if (_TopType) {
            if (position < getOneColumnChildCountCached()) {
                _result = TYPE_ONE_COLUMN;
            } else {
                _result = TYPE_MULTI_COLUMN;
            }
        } else {
            // With single-column items at the bottom, the first getMultiRowsCount() rows are grid
            // rows.
            if (position < getMultiRowsCount()) {
                _result = TYPE_MULTI_COLUMN;
            } else {
                _result = TYPE_ONE_COLUMN;
            }
        }
        typeArray.put(position, _result);
        return _result;
    }

    /**
     * There are two types of
     *
     * @return
     */
    @Override
    public final int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * @return Number of rows
     */
    @Override
    public int getCount() {
        if (count == -1) {
            // Counts rows, not items. For example, 2 single items plus 7 grid items in 3 columns
            // gives 2 + 3 = 5.
            count = getOneColumnChildCountCached() + getMultiRowsCount();
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Vertical spacing between the second product is to be rewritten when using or achieved by setDivider
     *
     * @return
     */
    @Override
    public int getVerticalSpacing() {
        return 0;
    }

    /**
     * Gets the vertical spacing
     *
     * @return
     */
    private int getVerticalSpacingCached() {
        if (verticalSpacing == -1) {
            verticalSpacing = getVerticalSpacing();
        }
        return verticalSpacing;
    }

    /**
     * Horizontal spacing between a second by rewriting products to be unified
     *
     * @return
     */
    @Override
    public int getHorizontalSpacing() {
        return 0;
    }

    /**
     * Gets the horizontal spacing
     *
     * @return
     */
    private int getHorizontalSpacingCached() {
        if (horizontalSpacing == -1) {
            horizontalSpacing = getHorizontalSpacing();
        }
        return horizontalSpacing;
    }


    /**
     * @return Actual lattice starting position
     */
    @Override
    public int getPaddingLeft() {
        return 0;
    }

    /**
     * @return Actual lattice termination position
     */
    @Override
    public int getPaddingRight() {
        return 0;
    }

    /**
     * @return The actual width of the screen to be displayed, the default width, you can rewrite
     */
    @Override
    public int getContentViewWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Multi-column column width
     *
     * @return
     */
    @Override
    public int getColumnWidth() {
        if (multiColumnWidth == -1) {
            // Integer division drops the remainder. A width of 1080, spacing of 10 and 3 columns
            // gives (1080 - 20) / 3 = 353. A column count of 0 throws ArithmeticException.
            multiColumnWidth = (getContentViewWidth() - getPaddingLeft() - getPaddingRight() - getHorizontalSpacingCached()
                    * (getColumnCountCached() - 1)) / getColumnCountCached();
        }
        return multiColumnWidth;
    }

    /**
     * Single column width
     *
     * @return
     */
    @Override
    public int getOneColumnWidth() {
        if (oneColumnWidth == -1) {
            oneColumnWidth = getContentViewWidth() - getPaddingLeft() - getPaddingRight();
        }
        return oneColumnWidth;
    }

    @Override
    public boolean isOneColumnTop() {
        return true;
    }

    /**
     * @return Multi-column column count
     */
    private int getColumnCountCached() {
        if (columnCount == -1) {
            columnCount = getColumnCount();
        }
        return columnCount;
    }

    /**
     * @return Single column child count
     */
    private int getOneColumnChildCountCached() {
        if (oneColumnChildCount == -1) {
            oneColumnChildCount = getOneColumnChildCount();
        }
        return oneColumnChildCount;
    }

    private int getMultiColumnChildCountCached() {
        if (multiColumnChildCount == -1) {
            multiColumnChildCount = getMultiColumntChildCount();
        }
        return multiColumnChildCount;
    }

    /**
     * The number of rows multi-column
     *
     * @return
     */
    private int getMultiRowsCount() {
        if (multiColumnRowsCount == -1) {
            // Ceiling division: 7 items in 3 columns give 2 + 1 = 3 rows. 0 items give 0 rows.
            multiColumnRowsCount = (getMultiColumnChildCountCached() / getColumnCountCached())
                    + (getMultiColumnChildCountCached() % getColumnCountCached() > 0 ? 1 : 0);
        }
        return multiColumnRowsCount;
    }

    /**
     * Gets line count line number of multi-column
     *
     * @param aRows
     * @return
     */
    private int getChildCountInMultiColumnRows(int aRows) {
        boolean _top = isOneColumnTop();
        int _Result;
        // Whether a row is a grid row depends on the order. Single-column rows always hold one
        // item.
        if (_top ? aRows >= getOneColumnChildCountCached() : aRows < getMultiRowsCount()) {
            int _RealRows = aRows;
            if (_top) {
                _RealRows = _RealRows - getOneColumnChildCountCached();
            }

            // Only the last grid row can be partial. With 7 items in 3 columns, row 2 holds 7 - 6
            // = 1. The result is cached after the first computation.
            if (_RealRows == getMultiRowsCount() - 1) {
                if (multiColumnLastRowChildCount == -1) {
                    if ((_RealRows + 1) * getColumnCountCached() > getMultiColumnChildCountCached()) {
                        multiColumnLastRowChildCount = getMultiColumnChildCountCached() - getColumnCountCached() * _RealRows;
                    } else {
                        multiColumnLastRowChildCount = getColumnCountCached();
                    }
                }
                _Result = multiColumnLastRowChildCount;
            } else {
                _Result = getColumnCountCached();
            }
        } else {
            _Result = 1;
        }
        return _Result;
    }

    /**
     * Its position by the current closing behavior (the first column of the first column needs to correspond to the position before, in order to be a single column always full), algorithm algorithm based on its own, will get corresponding to the value of the current position values
     *
     * @param aRows
     * @return
     */
    private int getRowToGridPosition(int aRows) {
        Integer _Position = rowToGridPositionArray.get(aRows);
        int _Result;
        if (_Position != null) {
            return _Position;
        }
        boolean _top = isOneColumnTop();
        // Single and grid items share one index space. On top, single items take 0..n-1 and grid
        // items start at n. With 2 single items and 3 columns, row 4 starts at 2 + 2 * 3 = 8.
        if (_top) {
            if (aRows < getOneColumnChildCountCached()) {
                _Result = aRows;
            } else {
                _Result = getOneColumnChildCountCached() + (aRows - getOneColumnChildCountCached()) * getColumnCountCached();
            }
        } else {
            if (aRows < getMultiRowsCount()) {
                _Result = aRows * getColumnCountCached();
            } else {
                // At the bottom, single items follow the grid items: with 7 grid items in 3 rows,
                // row 3 maps to 7.
                _Result = getMultiColumnChildCountCached() + (aRows - getMultiRowsCount());
            }
        }
        rowToGridPositionArray.put(aRows, _Result);
        return _Result;
    }

    @Override
    public View getView(int aRows, View convertView, ViewGroup parent) {
        int _Type = getItemViewType(aRows);
        View _result = convertView;
        if (_Type == TYPE_ONE_COLUMN) {
            int _Position = getRowToGridPosition(aRows);
            _result = getOneColumnChildView(_Position, _result, parent);
        } else if (_Type == TYPE_MULTI_COLUMN) {
            // A new row container is filled with freshly created cells.
            if (_result == null) {
                LinearLayout _ChildLayout = new LinearLayout(context);
                AbsListView.LayoutParams _ChildContainerParams = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                _ChildLayout.setLayoutParams(_ChildContainerParams);
                addItem(_ChildLayout, aRows, parent);
                _result = _ChildLayout;
            } else {
                int _Count = getChildCountInMultiColumnRows(aRows);
                LinearLayout _ChildContainer = (LinearLayout) _result;
                // A recycled row with a different cell count, such as a partial last row, is
                // rebuilt from scratch. Otherwise its cells are passed back for reuse.
                if (_ChildContainer.getChildCount() != _Count) {
                    _ChildContainer.removeAllViews();
                    addItem(_ChildContainer, aRows, parent);
                } else {
                    for (int i = 0; i < _Count; i++) {
                        int _Position = getRowToGridPosition(aRows) + i;
                        View _ItemView = _ChildContainer.getChildAt(i);
                        View _result2 = getMultiColumnChildView(_Position, _ItemView, parent);
                        setChildLayoutParams(_result2, i);
                        // The returned view replaces the cell at the same index, so column order
                        // is kept whether it is recycled or new.
                        _ChildContainer.removeViewAt(i);
                        _ChildContainer.addView(_result2, i);
                    }
                }
            }
        }
        return _result;
    }

    /**
     * Sets a number of columns in the child container layout
     *
     * @param oContainerView
     * @param aRows
     * @param parent
     */
    private void addItem(LinearLayout oContainerView, int aRows, ViewGroup parent) {
        int _Count = getChildCountInMultiColumnRows(aRows);
        for (int i = 0; i < _Count; i++) {
            int _Position = getRowToGridPosition(aRows) + i;
            View _result = getMultiColumnChildView(_Position, null, parent);
            setChildLayoutParams(_result, i);
            oContainerView.addView(_result);
        }
    }

    /**
     * Corresponding sub-product layout container with proper horizontal spacing and vertical spacing (using column width)
     *
     * @param oItemView Product layout
     * @param oPosition Product number
     */
    private void setChildLayoutParams(View oItemView, int oPosition) {
        // Existing params are reused and must be LinearLayout params. Only the width is
        // overwritten.
        LinearLayout.LayoutParams _result = (LinearLayout.LayoutParams) oItemView.getLayoutParams();
        if (_result == null) {
            _result = new LinearLayout.LayoutParams(getColumnWidth(),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            _result.width = getColumnWidth();
        }
        // The first cell gets no left margin, so n cells plus n - 1 spacings fill the content
        // width.
        if (oPosition >= 1) {
            _result.leftMargin = getHorizontalSpacingCached();
        }
        // A spacing of 0 leaves any existing bottom margin untouched.
        if (getVerticalSpacingCached() > 0) {
            _result.bottomMargin = getVerticalSpacingCached();
        }
        oItemView.setLayoutParams(_result);
    }
}

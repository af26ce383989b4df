/*
 * Lays out each section's children as rows of cells: a section's child count is the number of rows
 * its cells fill, and each child view is a LinearLayout whose cells come from getGridView and get
 * their width and margins here. The column width shares out the content width, less padding and
 * the spacing between columns, evenly among the columns. Section headers and the position
 * arithmetic stay with the parent adapter. A recycled row reuses its cells by handing each one
 * back to getGridView.
 */
package mobi.albemex.video.views.refreshlistview.gridpinned;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import mobi.albemex.video.views.refreshlistview.pinned.PinnedHeaderFrameAdapter;

/**
 * Sectioned grid: the children of a section are rows of getColumnCount() cells, so a section of 7
 * cells in 3 columns has 3 child rows, the last holding one cell.
 */
public abstract class BasePinnedGridAdapter extends PinnedHeaderFrameAdapter {
    private Context context = null;

    public BasePinnedGridAdapter(Context context) {
        this.context = context;
    }

    public abstract int getColumnCount();

    public abstract int getGridCount(int section);

    public abstract Object getGridItem(int section, int position);

    public abstract View getGridView(int section, int position, View convertView, ViewGroup parent);

    public int getVerticalSpacing() {
        return 0;
    }

    public int getHorizontalSpacing() {
        return 0;
    }

    public int getPaddingLeft() {
        return 0;
    }

    public int getPaddingRight() {
        return 0;
    }

    public int getContentViewWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Integer division drops the remainder: a width of 1080 with 3 columns and a spacing of 10
     * gives (1080 - 20) / 3 = 353, leaving 1 pixel unfilled.
     */
    public int getColumnWidth() {
        return (getContentViewWidth() - getPaddingLeft() - getPaddingRight()
                - getHorizontalSpacing() * (getColumnCount() - 1)) / getColumnCount();
    }

    @Override
    public int getItemCountInSection(int section) {
        // Rounds up: 6 cells in 3 columns give (6 + 2) / 3 = 2 rows, and a section with no cells
        // gives 0 rows.
        return (getGridCount(section) + getColumnCount() - 1) / getColumnCount();
    }

    /**
     * A child here is a whole row of cells, which has no single item.
     */
    @Override
    public Object getChildItem(int section, int position) {
        return null;
    }

    @Override
    public View getItemView(int section, int row, View convertView, ViewGroup parent) {
        // The cast expects convertView to be a row built here, or null.
        LinearLayout rowLayout = (LinearLayout) convertView;
        if (rowLayout == null) {
            rowLayout = new LinearLayout(context);
            rowLayout.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }
        int first = row * getColumnCount();
        // The last row holds what remains: with 7 cells and 3 columns, row 2 starts at cell 6 and
        // holds min(3, 7 - 6) = 1 cell.
        int count = Math.min(getColumnCount(), getGridCount(section) - first);
        // A recycled row gives its cells back for reuse; cells past this row's count are dropped.
        while (rowLayout.getChildCount() > count) {
            rowLayout.removeViewAt(rowLayout.getChildCount() - 1);
        }
        for (int i = 0; i < count; i++) {
            View oldCell = rowLayout.getChildAt(i);
            View cell = getGridView(section, first + i, oldCell, parent);
            setCellLayoutParams(cell, i);
            // Only a new cell is swapped in at index i; a returned oldCell stays where it is with
            // its updated layout params.
            if (cell != oldCell) {
                if (oldCell != null) {
                    rowLayout.removeViewAt(i);
                }
                rowLayout.addView(cell, i);
            }
        }
        return rowLayout;
    }

    private void setCellLayoutParams(View cell, int column) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cell.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(getColumnWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = getColumnWidth();
        }
        // Leaving the margin off the first cell makes the columns and spacings add up to the width
        // that getColumnWidth divided.
        params.leftMargin = column > 0 ? getHorizontalSpacing() : 0;
        params.bottomMargin = getVerticalSpacing();
        cell.setLayoutParams(params);
    }
}

package mobi.albemex.video.views.refreshlistview.grid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Adapter that shows getGridCount() cells in list rows of getColumnCount() cells each. Each row is
 * a horizontal LinearLayout; only the last row can be partial.
 */
public abstract class BaseGridAdapter extends BaseAdapter implements BaseGrid {
    private Context context = null;

    public BaseGridAdapter(Context context) {
        this.context = context;
    }

    public abstract int getGridCount();

    public abstract View getGridView(int position, View convertView, ViewGroup parent);

    /**
     * @return Number of rows: 7 cells in 3 columns give 3 rows
     */
    @Override
    public int getCount() {
        return (getGridCount() + getColumnCount() - 1) / getColumnCount();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getVerticalSpacing() {
        return 0;
    }

    @Override
    public int getHorizontalSpacing() {
        return 0;
    }

    @Override
    public int getPaddingLeft() {
        return 0;
    }

    @Override
    public int getPaddingRight() {
        return 0;
    }

    @Override
    public int getContentViewWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getColumnWidth() {
        return (getContentViewWidth() - getPaddingLeft() - getPaddingRight()
                - getHorizontalSpacing() * (getColumnCount() - 1)) / getColumnCount();
    }

    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        LinearLayout rowLayout = (LinearLayout) convertView;
        if (rowLayout == null) {
            rowLayout = new LinearLayout(context);
            rowLayout.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }
        int first = row * getColumnCount();
        int count = Math.min(getColumnCount(), getGridCount() - first);
        // A recycled row gives its cells back for reuse; cells past this row's count are dropped.
        while (rowLayout.getChildCount() > count) {
            rowLayout.removeViewAt(rowLayout.getChildCount() - 1);
        }
        for (int i = 0; i < count; i++) {
            View oldCell = rowLayout.getChildAt(i);
            View cell = getGridView(first + i, oldCell, parent);
            setCellLayoutParams(cell, i);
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
        // The first cell has no left margin, so n cells and n - 1 spacings fill the content width.
        params.leftMargin = column > 0 ? getHorizontalSpacing() : 0;
        params.bottomMargin = getVerticalSpacing();
        cell.setLayoutParams(params);
    }
}

package mobi.albemex.video.views.refreshlistview.grid;

/**
 * A grid drawn as list rows: the column count, spacing and padding decide the width of each column.
 */
public interface BaseGrid {
    int getColumnCount();

    /**
     * Width of one column, from the content width less padding and spacing
     */
    int getColumnWidth();

    /**
     * Width the grid is laid out in
     */
    int getContentViewWidth();

    Object getGridItem(int position);

    int getHorizontalSpacing();

    int getVerticalSpacing();

    int getPaddingLeft();

    int getPaddingRight();
}

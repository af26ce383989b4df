package mobi.albemex.video.views.refreshlistview.mixedgrid;

import android.view.View;
import android.view.ViewGroup;

import mobi.albemex.video.views.refreshlistview.grid.BaseGrid;

/**
 * Mixed Grid listview
 */
public interface MixedGrid extends BaseGrid {
    /**
     * Whether the single column items are shown above the multi-column items
     *
     * @return true if the single column items come first, false if the multi-column items come first
     */
    boolean isOneColumnTop();

    /**
     * Number of items displayed in a single column
     *
     * @return
     */
    int getOneColumnChildCount();

    /**
     * Number of items displayed in multiple columns, not counting the single column items
     *
     * @return
     */
    int getMultiColumntChildCount();

    /**
     * Display a single column at the top of the item position index start value is always 0
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    View getOneColumnChildView(int position, View convertView, ViewGroup parent);

    /**
     * Display multi-column second product, which is based column layout mode to position, index values from 0 to (the total number of all columns of commodities - 1), in the call, you need to record your own position
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    View getMultiColumnChildView(int position, View convertView, ViewGroup parent);

    /**
     * Width of a single column item
     *
     * @return
     */
    int getOneColumnWidth();
}

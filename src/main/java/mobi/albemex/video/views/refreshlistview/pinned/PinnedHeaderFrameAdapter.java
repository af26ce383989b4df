/*
 * Flattens sections into one list: each section takes one header position, followed by its visible
 * children. locate walks the sections to turn a list position back into a section and a child
 * index. getItem, getItemViewType and getView all go through locate to the section or child
 * methods that subclasses implement. A section whose children are hidden by isSectionChildVisible
 * takes a single position.
 */
package mobi.albemex.video.views.refreshlistview.pinned;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of sections: each section is one header row followed by its children, and a section
 * whose children are not visible shows its header row alone. List positions count all of these
 * rows, e.g. with 5 children per section, position 6 is the header of section 1.
 */
public abstract class PinnedHeaderFrameAdapter extends BaseAdapter {

    public abstract int getSectionCount();

    public abstract int getItemCountInSection(int section);

    public abstract Object getSectionItem(int section);

    public abstract Object getChildItem(int section, int position);

    public abstract View getSectionView(int section, View convertView, ViewGroup parent);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public boolean isSectionChildVisible(int section) {
        return true;
    }

    public int getSectionViewType(int section) {
        return 0;
    }

    public int getSectionChildViewType(int section, int position) {
        return 1;
    }

    /**
     * Overrides of getSectionViewType and getSectionChildViewType must return 0 or 1, since the
     * list is told of only two types.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private int getVisibleCountInSection(int section) {
        return isSectionChildVisible(section) ? getItemCountInSection(section) : 0;
    }

    /**
     * @return {section, index among the section's children}, the index being -1 for the header row
     */
    private int[] locate(int position) {
        int section = 0;
        // Each pass subtracts one section's header and children. With 5 children per section,
        // position 8 passes section 0 as 8 - 6 = 2 and stops at section 1, giving its child 1.
        // There is no upper bound on section, so callers pass positions below getCount.
        while (position > getVisibleCountInSection(section)) {
            position -= 1 + getVisibleCountInSection(section);
            section++;
        }
        // Subtracting 1 accounts for the header row, so the header reads -1 and the first child
        // reads 0.
        return new int[]{section, position - 1};
    }

    public int getSectionForPosition(int position) {
        return locate(position)[0];
    }

    public int getPositionInSectionForPosition(int position) {
        return locate(position)[1];
    }

    public boolean isSectionHeader(int position) {
        return locate(position)[1] == -1;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            count += 1 + getVisibleCountInSection(i);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] location = locate(position);
        if (location[1] == -1) {
            return getSectionItem(location[0]);
        }
        return getChildItem(location[0], location[1]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int[] location = locate(position);
        if (location[1] == -1) {
            return getSectionViewType(location[0]);
        }
        return getSectionChildViewType(location[0], location[1]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] location = locate(position);
        if (location[1] == -1) {
            return getSectionView(location[0], convertView, parent);
        }
        return getItemView(location[0], location[1], convertView, parent);
    }
}

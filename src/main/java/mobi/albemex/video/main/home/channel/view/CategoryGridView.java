/*
 * Wraps a three-column grid that shows labels through a CategoryAdapter. The wrapper is not a view
 * itself, so callers add the grid from getGridView to their layout and feed it with setLabels.
 */
package mobi.albemex.video.main.home.channel.view;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.bean.LabelBean;
import mobi.albemex.video.views.GridViewInScrollView;

/**
 * Package: mobi.albemex.video.main.home.channel.view
 */
public class CategoryGridView implements View.OnClickListener {
    private static final int COLUMN_COUNT = 3;
    private GridViewInScrollView gridView;
    private CategoryAdapter adapter = null;
    /**
     * The adapter was built with this same list instance, so changes made here are what the grid
     * shows.
     */
    private List<LabelBean.label> labels = null;

    public GridViewInScrollView getGridView() {
        return gridView;
    }

    public CategoryGridView(Context context) {
        initView(context);
    }

    private void initView(Context context) {
        gridView = new GridViewInScrollView(context);
        gridView.setNumColumns(COLUMN_COUNT);
        labels = new ArrayList<>();
        adapter = new CategoryAdapter(context, labels);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Null input is ignored and the current labels stay; an empty list clears the grid. Copying
     * into the shared list instead of replacing it keeps the adapter's reference valid.
     */
    public void setLabels(List<LabelBean.label> data) {
        if (data != null) {
            labels.clear();
            labels.addAll(data);
            adapter.notifyDataSetChanged();
        }
    }
}

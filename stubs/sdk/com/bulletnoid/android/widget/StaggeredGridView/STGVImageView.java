// Stand-in for the bulletnoid staggered grid library's
// com.bulletnoid.android.widget.StaggeredGridView.STGVImageView: an ImageView that takes the width
// its column gives it and a height in the ratio mWidth : mHeight, so a grid cell has its size
// before the image has loaded.
package com.bulletnoid.android.widget.StaggeredGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class STGVImageView extends ImageView {

    public int mWidth = 0;
    public int mHeight = 0;

    public STGVImageView(Context context) {
        super(context);
    }

    public STGVImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mWidth <= 0 || mHeight <= 0 || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) ((long) width * mHeight / mWidth));
    }
}

/*
 * Pins the view's measured size: setAspectRatio stores a pixel width and height and requests a new
 * layout, and onMeasure then reports exactly that size, without applying the parent's measure
 * specs.
 */
package mobi.albemex.video.record;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 上传页的视频预览：VideoView，可指定显示的宽高
 */
public class UpLoadVideoView extends VideoView {

    private int mWidth = 0;
    private int mHeight = 0;

    public UpLoadVideoView(Context context) {
        super(context);
    }

    public UpLoadVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpLoadVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the video at this size in pixels instead of the size VideoView works out itself.
     */
    public void setAspectRatio(int width, int height) {
        mWidth = width;
        mHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both values must be positive for the pinned size to apply, so setAspectRatio(0, 0) hands
        // sizing back to VideoView's own measuring.
        if (mWidth > 0 && mHeight > 0) {
            setMeasuredDimension(mWidth, mHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

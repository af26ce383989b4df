/*
 * Image view that paints a nine-patch frame over its content on every draw, stretched to the
 * view's current width and height.
 */
package mobi.albemex.video.main.home.channel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import mobi.albemex.video.videoapp.R;

/**
 * Package: mobi.albemex.video.main.home.channel.view
 */
public class ImageViewWithBorder extends ImageView{
    /**
     * Shared by every instance and decoded once, on the first draw of any instance; assigning it
     * from outside replaces the frame for all of them.
     */
    public static Bitmap borderBitmap;
    public ImageViewWithBorder(Context context) {
        super(context);
    }

    public ImageViewWithBorder(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewWithBorder(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so the frame lands on top of it.
        super.onDraw(canvas);
        drawBorder(canvas);
    }

    private void drawBorder(Canvas canvas) {
        if (borderBitmap == null) {
            borderBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_paike_bg);
        }

        if (borderBitmap != null) {
            RectF location = new RectF(0, 0, getWidth(), getHeight());
            // The nine-patch chunk marks which areas stretch, so the corners keep their size while
            // the edges grow to fill the rect.
            NinePatch ninePatch = new NinePatch(borderBitmap, borderBitmap.getNinePatchChunk(), null);
            ninePatch.draw(canvas, location);
        }
    }
}

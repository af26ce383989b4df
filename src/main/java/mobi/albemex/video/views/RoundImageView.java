/*
 * onDraw takes the bitmap behind the current drawable and crops it around its centre to the view's
 * aspect ratio, or to a square of the view's width for a circle. It masks the crop to a rounded
 * rectangle or circle inset by the stroke width, then draws it over a full-size shape in the
 * stroke colour. The setters only store values, which take effect on the next draw. Each draw
 * allocates new bitmaps, and any exception while drawing is swallowed, leaving the view blank.
 */
package mobi.albemex.video.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its bitmap cropped to the view's aspect ratio as a rounded rectangle, or
 * cropped to a square as a circle, on a stroke-coloured backing. The radius and stroke are in dp
 * and are scaled by the display density.
 */
public class RoundImageView extends ImageView {
    /**
     * Corner radius in dp, used only in rectangle mode.
     */
    int m_n_roundrx = 0 ;
    /**
     * Border width in dp; the image is inset by this much on every side so the backing colour
     * shows as a border.
     */
    int m_n_stroke_round = 0 ;
    boolean m_b_is_round = false;
    /**
     * Opaque white in ARGB.
     */
    int m_n_stroke_color = 0xffffffff;
    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }




    public void SetRoundRx(int round)
    {
        this.m_n_roundrx = round ;
    }

    public void SetStrokeRoundRx(int round)
    {
        this.m_n_stroke_round = round ;
    }

    public void SetIsRound(boolean b_round)
    {
        this.m_b_is_round = b_round ;
    }

    public void SetStrokeColor(int color)
    {
        this.m_n_stroke_color = color ;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            Drawable drawable = getDrawable();

            // A null drawable, or one that is not a BitmapDrawable, throws here, and the catch
            // below leaves the view blank.
            Bitmap b = ((BitmapDrawable)drawable).getBitmap() ;

            int w = getWidth();
            int h = getHeight();


            // Round mode crops to w by w so the circle fills a square.
            b = ClipBitmapToSquare(b, w, this.m_b_is_round ? w : h);

            Bitmap rb ;

            if (!this.m_b_is_round) {
                rb = getRoundRectBitmap(this.getContext(), b, w, h, this.m_n_roundrx);
            }else{
                // Radius is w/2 in integer division, so an odd width of 101 yields a 100 by 100
                // circle bitmap.
                rb = getRoundBitmap(this.getContext(),b, w/2);
            }

            // Drawn at the top-left with no call to super.onDraw, so padding and scale type have
            // no effect.
            canvas.drawBitmap(rb,0,0,null);

        }catch (Throwable e){

        }

    }
    private Bitmap getRoundRectBitmap(Context context , Bitmap bitmap, int cx, int cy, int round)
    {
        // With 8 dp at density 2.0 this gives a 16 px corner radius.
        float fround = round * context.getResources().getDisplayMetrics().density ;
        float f_strock_round = this.m_n_stroke_round *
                context.getResources().getDisplayMetrics().density;

        Bitmap bm_output = Bitmap.createBitmap(cx,cy, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm_output);

        final Rect rect = new Rect(0, 0, cx, cy);
        // Inset by the stroke: 200 by 100 px with a 4 px stroke gives a mask from (4,4) to
        // (196,96).
        final RectF rect_f = new RectF(f_strock_round, f_strock_round, cx - f_strock_round, cy - f_strock_round);

        final Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);

        canvas.translate(0,0);

        canvas.drawRoundRect(rect_f,fround   , fround  , paint);

        Paint anotherPaint = new Paint();
        // SRC_IN keeps the bitmap's pixels only where the black mask is already opaque, so the
        // image takes the mask's shape.
        anotherPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, null, rect, anotherPaint);


        // Stroke background behind the clipped image
        Bitmap bm_bg = Bitmap.createBitmap(cx,cy, Bitmap.Config.ARGB_8888);

        Canvas canvas_bg = new Canvas(bm_bg) ;

        Paint paint_bg = new Paint();
        paint_bg.setColor(m_n_stroke_color);
        paint_bg.setAntiAlias(true);

        RectF rect_f_bg = new RectF(0, 0, cx, cy);

        // Same corner radius as the mask but over the full size, so the ring left exposed around
        // the image is the stroke colour.
        canvas_bg.drawRoundRect(rect_f_bg,fround   , fround  , paint_bg);

        canvas_bg.drawBitmap(bm_output,0,0,null);


        return bm_bg ;
    }

    private Bitmap getRoundBitmap(Context context ,Bitmap bitmap, int radius)
    {
        // Truncated to whole pixels, unlike the float stroke used in rectangle mode.
        int f_stroke = (int)(this.m_n_stroke_round
                * context.getResources().getDisplayMetrics().density );


        Bitmap bm_output = Bitmap.createBitmap(radius*2,radius*2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm_output);

        final Rect rect = new Rect(0, 0, radius*2, radius*2);


        final Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);

        canvas.translate(0,0);

        // The masked circle is smaller than the backing circle by the stroke width, which forms
        // the border.
        canvas.drawCircle(radius ,radius,radius - f_stroke ,paint);

        Paint anotherPaint = new Paint();
        anotherPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, null, rect, anotherPaint);

        // Stroke background behind the clipped image
        Bitmap bm_bg = Bitmap.createBitmap(radius*2,radius*2, Bitmap.Config.ARGB_8888);

        Canvas canva_final = new Canvas(bm_bg);

        Paint paint_bg = new Paint();
        paint_bg.setColor(this.m_n_stroke_color);
        paint_bg.setAntiAlias(true);
        canva_final.drawCircle(radius ,radius,radius  ,paint_bg);


        canva_final.drawBitmap(bm_output,0,0,null);

        return bm_bg ;
    }

    /**
     * Crops to the w:h aspect ratio, centred, despite the name. A 400 by 400 bitmap for a 200 by
     * 100 view has ratio 1, below 2, so it keeps the full width and a 200-row band starting at row
     * 100. A zero w or h makes a crop call throw, which onDraw's catch absorbs.
     */
    private  Bitmap ClipBitmapToSquare(Bitmap bitmap, int w, int h)
    {
        Bitmap bm_ret ;
        float ratio_ctrl = (float)w / (float)h ;
        float ratio_bitmap = (float)bitmap.getWidth() / (float)bitmap.getHeight() ;

        if (ratio_ctrl > ratio_bitmap){
            int n_clip_height = bitmap.getWidth() * h / w  ;
            bm_ret = Bitmap.createBitmap(bitmap,0, (bitmap.getHeight() - n_clip_height)/ 2 ,bitmap.getWidth(),n_clip_height);
        }else{
            int n_clip_width = bitmap.getHeight() * w / h ;
            bm_ret = Bitmap.createBitmap(bitmap,(bitmap.getWidth() - n_clip_width)/2,0 ,n_clip_width,bitmap.getHeight());
        }

        return bm_ret ;
    }

}

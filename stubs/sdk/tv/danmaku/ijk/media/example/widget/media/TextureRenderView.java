// Stand-in for ijkplayer's example widget tv.danmaku.ijk.media.example.widget.media.TextureRenderView:
// a TextureView that gives its surface to the player and measures itself to the video's aspect
// ratio, fitting inside (AR_ASPECT_FIT_PARENT) or covering (AR_ASPECT_FILL_PARENT) the space given.
package tv.danmaku.ijk.media.example.widget.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

public class TextureRenderView extends TextureView implements IRenderView, TextureView.SurfaceTextureListener {

    private int mVideoWidth;
    private int mVideoHeight;
    private int mAspectRatio = AR_ASPECT_FIT_PARENT;
    private Surface mSurface;
    private IRenderCallback mCallback;

    public TextureRenderView(Context context) {
        this(context, null);
    }

    public TextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0 && (videoWidth != mVideoWidth || videoHeight != mVideoHeight)) {
            mVideoWidth = videoWidth;
            mVideoHeight = videoHeight;
            requestLayout();
        }
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    public void setRenderCallback(IRenderCallback callback) {
        mCallback = callback;
        if (mCallback != null && mSurface != null) {
            mCallback.onSurfaceChanged(this, mSurface);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            // Compare the two aspect ratios by cross-multiplying, then shrink (fit) or grow (fill)
            // one side so the view keeps the video's ratio.
            boolean wider = (long) mVideoWidth * height > (long) width * mVideoHeight;
            // ijkplayer's own render views also offer wrap-content, match-parent, 16:9 and 4:3
            // modes and apply the video's sample aspect ratio and rotation. Here any mode other
            // than AR_ASPECT_FIT_PARENT is measured as fill.
            if (wider == (mAspectRatio == AR_ASPECT_FIT_PARENT)) {
                height = (int) ((long) width * mVideoHeight / mVideoWidth);
            } else {
                width = (int) ((long) height * mVideoWidth / mVideoHeight);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mCallback != null) {
            mCallback.onSurfaceChanged(this, mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mCallback != null) {
            mCallback.onSurfaceChanged(this, null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}

// Stand-in for ijkplayer's example widget tv.danmaku.ijk.media.example.widget.media.IRenderView:
// a view that shows the video. It hands its Surface to the player through an IRenderCallback
// (null when the surface goes away) and sizes itself to the video by the aspect ratio mode.
package tv.danmaku.ijk.media.example.widget.media;

import android.view.Surface;

public interface IRenderView {

    int AR_ASPECT_FIT_PARENT = 0;
    int AR_ASPECT_FILL_PARENT = 1;

    void setVideoSize(int videoWidth, int videoHeight);

    void setAspectRatio(int aspectRatio);

    /** The callback is told the current surface at once, if there is one. */
    void setRenderCallback(IRenderCallback callback);

    interface IRenderCallback {
        void onSurfaceChanged(IRenderView renderView, Surface surface);
    }
}

/*
 * Keeps a single shared TextureRenderView so that one render surface is reused across player
 * screens. createRenderView returns the cached view when the context matches, after detaching it
 * from its current parent; otherwise it builds a new centered wrap-content view. The first
 * creation registers a GlobalvalueDeleter callback that detaches and drops the cached view.
 */
package mobi.albemex.video.player;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import mobi.albemex.video.app.GlobalvalueDeleter;

import tv.danmaku.ijk.media.example.widget.media.TextureRenderView;

public class PlayerViewHelper {

    private static TextureRenderView s_renderView;

    public static TextureRenderView createRenderView(Context context) {
        if (s_renderView == null || s_renderView.getContext() != context) {
            s_renderView = new TextureRenderView(context);
            s_renderView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // The flag keeps the deleter from being registered more than once, even when the view
            // is recreated for a new context.
            if (!mRegisterDleter) {
                mRegisterDleter = true;
                GlobalvalueDeleter.getInstance().add(new GlobalvalueDeleter.Deleter() {

                    @Override
                    public void delete() {
                        shutdown();
                    }

                });
            }
        } else {
            // The reused view is detached so the caller can add it to a new parent; Android
            // rejects adding a view that already has a parent.
            removeViewFromParent();
        }
        return s_renderView;
    }

    private static void removeViewFromParent() {
        if (s_renderView != null) {
            ViewParent parent = s_renderView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(s_renderView);
            }
        }
    }

    private static void shutdown() {
        removeViewFromParent();
        s_renderView = null;
    }

    /**
     * Set once and not reset by shutdown, so a creation after a delete does not register the
     * deleter again.
     */
    private static boolean mRegisterDleter = false;

}

/*
 * Default loading view that inflates its layout and starts a frame animation on the image as soon
 * as it is built.
 */
package mobi.albemex.video.views.state.usages;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.state.StateLoading;

/**
 * 等待-通用
 */
@SuppressWarnings("unused")
public class StateLoadingCommon extends StateLoading {

    public StateLoadingCommon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public StateLoadingCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StateLoadingCommon(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.state_loading_common, this);
        ImageView view = (ImageView) findViewById(R.id.img_loading);
        // The animation is set as the image's background, not its source, so getBackground returns
        // it. The cast holds only if that drawable resource is an animation list.
        view.setBackgroundResource(R.drawable.refresh_loading_anim_full);
        AnimationDrawable animationDrawable = (AnimationDrawable) view.getBackground();
        // Started once here; this class never stops it.
        animationDrawable.start();
    }
}

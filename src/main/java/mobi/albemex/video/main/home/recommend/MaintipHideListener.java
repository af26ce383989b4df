/*
 * Animation listener for the recommend fragment: when an animation ends it hides the fragment's
 * main tip view, and its start and repeat callbacks do nothing.
 */
package mobi.albemex.video.main.home.recommend;

import android.view.View;
import android.view.animation.Animation;

class MaintipHideListener implements Animation.AnimationListener {
    final RecommendFragment fragment;

    MaintipHideListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE rather than GONE keeps the tip's layout space, so neighbouring views do not
        // shift when it hides.
        fragment.m_rl_maintip.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}

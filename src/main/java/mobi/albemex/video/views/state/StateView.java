/*
 * Switches one layout among empty, error and loading children, and toggles a separate list view
 * passed in from outside. Children come from the config methods or, on first use, from common
 * defaults. Each set-state method makes this view visible, cancels any fade by nulling mFadeOut
 * and clearing the animation, then shows one child and hides the others. Normal state hides this
 * whole view, either at once or after a fade. Callbacks carry the empty and error clicks back to
 * the caller.
 */
package mobi.albemex.video.views.state;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import mobi.albemex.video.views.state.usages.StateEmptyCommon;
import mobi.albemex.video.views.state.usages.StateErrorCommon;
import mobi.albemex.video.views.state.usages.StateLoadingCommon;

/**
 * 状态视图
 */
@SuppressWarnings("unused")
public class StateView extends RelativeLayout {

    private StateEmpty mEmpty = null;
    private StateError mError = null;
    private StateLoading mLoading = null;
    /**
     * Content shown alongside the states: visible for normal and empty, hidden for loading and
     * error. When null, only this view changes.
     */
    private View mListView = null;
    /**
     * The running fade of animSetStateNormal; the other states clear it, so its end hides nothing.
     */
    private Animation mFadeOut = null;

    public StateView(Context context) {
        super(context);
        initView(context);
    }

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {

    }

    public void setListView(View view) {
        mListView = view;
    }

    /**
     * Swaps in a caller's loading view. The old one is detached first so only one loading child
     * exists. The new one is added filling this layout and stays visible until a set-state method
     * hides it.
     */
    public void configStateLoading(StateLoading view) {
        if (mLoading != null) {
            removeView(mLoading);
        }
        mLoading = view;
        addView(mLoading, getConfigLayoutParams());
    }

    public void configStateEmpty(StateEmpty view) {
        if (mEmpty != null) {
            removeView(mEmpty);
        }
        mEmpty = view;
        addView(mEmpty, getConfigLayoutParams());
    }

    public void configStateError(StateError view) {
        if (mError != null) {
            removeView(mError);
        }
        mError = view;
        addView(mError, getConfigLayoutParams());
    }

    private RelativeLayout.LayoutParams getConfigLayoutParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setStateNormal() {
        setVisibility(GONE);
        if (mListView != null) mListView.setVisibility(VISIBLE);
    }

    /**
     * Shows the list view at once, then fades this view from full to zero alpha over 500 ms. Only
     * at the end is it set to GONE, and only if no other state has replaced mFadeOut in the
     * meantime.
     */
    public void animSetStateNormal() {
        if (mListView != null) {
            mListView.setVisibility(VISIBLE);
        }
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animation == mFadeOut) {
                    setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setAnimationListener(animationListener);
        alphaAnimation.setDuration(500);
        mFadeOut = alphaAnimation;
        startAnimation(alphaAnimation);
    }

    public void setStateEmpty() {
        setVisibility(VISIBLE);
        mFadeOut = null;
        clearAnimation();
        // On first use with no configured view, this creates and adds the common empty view, so
        // later calls reuse it.
        if (mEmpty == null) {
            mEmpty = new StateEmptyCommon(getContext());
            addView(mEmpty, getConfigLayoutParams());
        }
        mEmpty.setVisibility(VISIBLE);
        if (mLoading != null) mLoading.setVisibility(GONE);
        if (mError != null) mError.setVisibility(GONE);
        // The listener is set again on each call, replacing the last one. With no empty callback,
        // a click does nothing.
        mEmpty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEmptyCallBack != null) {
                    mEmptyCallBack.empty();
                }
            }
        });
        // Unlike error and loading, the empty state leaves the list view visible beneath this
        // overlay.
        if (mListView != null) mListView.setVisibility(VISIBLE);
    }

    public void setStateError() {
        setVisibility(VISIBLE);
        mFadeOut = null;
        clearAnimation();
        if (mError == null) {
            mError = new StateErrorCommon(getContext());
            addView(mError, getConfigLayoutParams());
        }
        mError.setVisibility(VISIBLE);
        if (mLoading != null) mLoading.setVisibility(GONE);
        if (mEmpty != null) mEmpty.setVisibility(GONE);
        mError.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the error view switches to loading before asking the caller to reload,
                // so the loading view shows even when no reload callback is set.
                setStateLoading();
                if (mReloadCallBack != null) {
                    mReloadCallBack.reload();
                }
            }
        });
        if (mListView != null) mListView.setVisibility(GONE);
    }

    public void setStateLoading() {
        setVisibility(VISIBLE);
        mFadeOut = null;
        clearAnimation();
        if (mLoading == null) {
            mLoading = new StateLoadingCommon(getContext());
            addView(mLoading, getConfigLayoutParams());
        }
        mLoading.setVisibility(VISIBLE);
        if (mError != null) mError.setVisibility(GONE);
        if (mEmpty != null) mEmpty.setVisibility(GONE);
        if (mListView != null) mListView.setVisibility(GONE);
    }

    public interface ReloadCallBack {
        void reload();
    }

    public interface EmptyCallBack {
        void empty();
    }

    private ReloadCallBack mReloadCallBack = null;
    private EmptyCallBack mEmptyCallBack = null;

    public void setReloadCallBack(ReloadCallBack callBack) {
        mReloadCallBack = callBack;
    }

    public void setEmptyCallBack(EmptyCallBack callBack) {
        mEmptyCallBack = callBack;
    }
}

/*
 * A pull-to-refresh header built on LinearLayout that tracks one of five states plus a visible
 * height. All state changes go through setState. For each supported transition, setState calls the
 * matching action_* hook from RefreshHeaderInterface. It also stamps beginMillis when REFRESH is
 * entered from NORMAL or READY. Subclasses supply the height handling (setVisiableHeight,
 * updateHeaderHeight) and the tip views. The normal height set through setHeaderNormalHeight is
 * the READY threshold, and the maximum height is derived from it.
 */
package mobi.albemex.video.views.refreshlistview.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class AbsRefreshHeader extends LinearLayout implements RefreshHeaderInterface {
    protected enum State {
        NORMAL, READY, REFRESH, SUCCESS, FAILED
    }

    protected final int ROTATE_ANIM_DURATION = 300;
    /* current status */
    protected State mLastState = State.NORMAL;
    /**
     * Starts at 0, so until setHeaderNormalHeight is called both the READY threshold and
     * getHeaderMaxHeight are 0.
     */
    private int mNormalHeight = 0;      //Normal height
    /**
     * -1 means no height has been applied yet; subclasses overwrite it whenever the visible height
     * changes.
     */
    protected int height = -1;             // current height


    /**
     * Wall-clock time of the most recent entry into REFRESH from NORMAL or READY; it stays 0 until
     * the first such refresh.
     */
    protected long beginMillis = 0;

    public AbsRefreshHeader(Context context) {
        super(context);
    }

    public AbsRefreshHeader(Context context, AttributeSet aAttrs) {
        super(context, aAttrs);
    }

    public AbsRefreshHeader(Context context, AttributeSet aAttrs, int aDefStyle) {
        super(context, aAttrs, aDefStyle);
    }



    public State getStatus() {
        return mLastState;
    }


    /************************************ Some method for head *****************************************/
    /**
     * Sets normal height, this height uses prohibition layout, if the current height is less than this, you can not refresh
     *
     * @param aHeight
     */
    public void setHeaderNormalHeight(int aHeight) {
        mNormalHeight = aHeight;
    }


    public int getHeaderNormalHeight() {
        return mNormalHeight;
    }


    public long getBeginMillis() {
        return beginMillis;
    }


    public int getVisiableHeight() {
        return this.height;
    }


    public abstract void setVisiableHeight(int aHeight);


    /**
     * Changes the visible height of the header by the given offset
     *
     * @param aDy
     */
    public abstract void updateHeaderHeight(int aDy);


    public boolean isStateNormal() {
        return mLastState == State.NORMAL;
    }


    public boolean isStateReady() {
        return mLastState == State.READY;
    }


    public boolean isStateFinish() {
        return mLastState == State.FAILED || mLastState == State.SUCCESS;
    }


    public boolean isStateSuccess() {
        return mLastState == State.SUCCESS;
    }


    public boolean isStateFailed() {
        return mLastState == State.FAILED;
    }


    public void setStateNormal() {
        setState(State.NORMAL);
    }


    public void setStateReady() {
        setState(State.READY);
    }


    public void setStateRefresh() {
        setState(State.REFRESH);
    }


    public boolean isStateRefresh() {
        return mLastState == State.REFRESH;
    }


    public void setStateSuccess() {
        setState(State.SUCCESS);
    }


    public void setStateFailed() {
        setState(State.FAILED);
    }


    /**
     * Twice the normal height, for example a normal height of 150 gives a maximum of 300.
     */
    public int getHeaderMaxHeight() {
        return getHeaderNormalHeight() * 2;
    }


    /**
     * Passing the current state does nothing, and no hook runs. Transitions with no branch, such
     * as NORMAL to SUCCESS or SUCCESS to READY, still store the new state but call no hook.
     */
    public void setState(State aState) {
        if (mLastState != aState) {
            // These isState checks read mLastState, which still holds the old state at this point,
            // so the branch is chosen by the source state.
            if (isStateNormal()) {
                if (aState == State.READY) {
                    action_normal_to_ready();
                } else if (aState == State.REFRESH) {
                    beginMillis = System.currentTimeMillis();
                    action_normal_to_refresh();
                }
            } else if (isStateReady()) {
                if (aState == State.REFRESH) {
                    beginMillis = System.currentTimeMillis();
                    action_ready_to_refresh();
                } else if (aState == State.NORMAL) {
                    action_ready_to_normal();
                }
            } else if (isStateRefresh()) {
                if (aState == State.SUCCESS) {
                    action_refresh_to_success();
                } else if (aState == State.FAILED) {
                    action_refresh_to_failed();
                } else if (aState == State.NORMAL) {
                    action_refresh_to_normal();
                }
            } else if (isStateSuccess()) {
                if (aState == State.NORMAL) {
                    action_success_to_normal();
                }
            } else if (isStateFailed()) {
                if (aState == State.NORMAL) {
                    action_failed_to_normal();
                }
            }
            // Stored only after the hook has run, so a hook that calls getStatus sees the state
            // being left.
            mLastState = aState;
        }
    }


    public abstract TextView getTipsContentTv();

    public abstract TextView getTipsStatusTv();

    public abstract void setShowTips(boolean show);
}

package mobi.albemex.video.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the app's fragments: typed view lookup and the state checks that late callbacks use.
 */
public class BaseFragment extends Fragment {

    /** Set once onDestroy has run. */
    protected boolean destroyed = false;

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(View v, int id) {
        return (T) v.findViewById(id);
    }

    public <T extends View> T findView(View v, int id) {
        return getView(v, id);
    }

    /**
     * True when the fragment has no activity or its activity is finishing.
     */
    public boolean isCurrentActivityFinished() {
        FragmentActivity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    public boolean isPageDestroyed() {
        return destroyed;
    }

    /**
     * True when the fragment can no longer show results: destroyed, detached or its activity finishing.
     */
    public boolean isInvalid() {
        return destroyed || !isAdded() || isCurrentActivityFinished();
    }
}

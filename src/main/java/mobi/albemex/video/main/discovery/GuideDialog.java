/*
 * Full-screen guide overlay on a transparent, dimmed window, shown by DiscoveryFragment on first
 * visit; a tap anywhere on its content, a touch outside or back dismisses it.
 */
package mobi.albemex.video.main.discovery;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import mobi.albemex.video.videoapp.R;

public class GuideDialog extends Dialog implements View.OnClickListener {

    public GuideDialog(Context context) {
        super(context, R.style.CommonDialog);
        initWindow(context);
    }

    /**
     * Settings go on the window after setContentView; MATCH_PARENT in both directions makes the
     * overlay cover the screen.
     */
    private void initWindow(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_discovery_guide, null);
        setContentView(rootView);
        rootView.setOnClickListener(this);
        Window w = getWindow();
        WindowManager.LayoutParams wlp = w.getAttributes();
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.BOTTOM;
        w.setAttributes(wlp);
        w.setBackgroundDrawableResource(android.R.color.transparent);
        w.setDimAmount(0.6f);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

    }

    @Override
    public void onClick(View v) {
        // Registered on the root view, so any tap on the content closes the guide.
        dismiss();
    }
}

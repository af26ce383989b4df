/*
 * Shows a bottom-anchored, full-width sheet with report and cancel buttons, and reports the user's
 * choice to an ActionCallback together with the object passed to show. A button click sends its
 * action from onClick and marks the action done before dismissing. The dismiss listener, which
 * otherwise sends ACTION_CANCEL for back-key or outside-touch dismissals, then stays silent. It
 * then clears both the flag and the user data for the next show.
 */
package mobi.albemex.video.main.home.recommend;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import mobi.albemex.video.videoapp.R;

public class MoreOperateDialog extends Dialog implements View.OnClickListener {
    private TextView mReportTv;
    private TextView mCancelTv;
    private Object mUserData;
    private boolean mActionDone;

    public MoreOperateDialog(Context context) {
        super(context, R.style.DialogBottom);
        initView(context);
    }

    private void initView(Context context){
        setContentView(R.layout.dialog_home_more_operate);
        mReportTv =(TextView) findViewById(R.id.tv_report);
        mCancelTv =(TextView) findViewById(R.id.tv_cancel);
        mReportTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);

        Window window = getWindow();
        // The window spans the screen width, sizes to its content and sits at the bottom; the
        // transparent background lets the layout draw its own shape.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // Back key or touch outside reports ACTION_CANCEL. After a button click, onClick has
        // already reported its action, so this dismiss reports nothing.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mCommentManagerCallback != null && !mActionDone) {
                    mCommentManagerCallback.onAction(ActionCallback.ACTION_CANCEL, mUserData);
                }
                mActionDone = false;
                mUserData = null;
            }
        });
    }

	@Override
	public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                if (mCommentManagerCallback != null) {
                    mCommentManagerCallback.onAction(ActionCallback.ACTION_CANCEL, mUserData);
                }
                break;
            case R.id.tv_report:
                if (mCommentManagerCallback != null) {
                    mCommentManagerCallback.onAction(ActionCallback.ACTION_RESPORT, mUserData);
                }
                break;
        }
        // mActionDone must be set before dismiss(), because the dismiss listener reads it to avoid
        // sending a second ACTION_CANCEL after the button's action.
        mUserData = null;
        mActionDone = true;
        dismiss();
    }


    public interface ActionCallback {
        static final int ACTION_CANCEL = 1;
        static final int ACTION_RESPORT = 2;

        public boolean onAction(int action, Object userData);
    }

    private ActionCallback mCommentManagerCallback = null;

    public void setActionCallback(
            ActionCallback commentActionCallback) {
        mCommentManagerCallback = commentActionCallback;
    }

    @Override
    public void show() {
    	// Plain show clears the user data, so an object from an earlier show(Object) is not passed
    	// to the callback.
    	mUserData = null;
        super.show();
    }

    public void show(Object userdata) {
        mUserData = userdata;
        super.show();
    }
}

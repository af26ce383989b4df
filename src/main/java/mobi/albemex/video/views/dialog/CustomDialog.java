package mobi.albemex.video.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import mobi.albemex.video.videoapp.R;

/**
 * Question dialog with a cancel and an OK button. Either button tells the listener, then closes
 * the dialog.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    private OnDismissListener mDismissListener = null;
    private TextView mContentTv;

    public CustomDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_custom_ok_cancel);
        mContentTv = (TextView) findViewById(R.id.tv_content);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
    }

    public void setContent(String content) {
        mContentTv.setText(content);
    }

    /**
     * Overloads Dialog's own setOnDismissListener; runs on the button clicks only.
     */
    public void setOnDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (mDismissListener != null) {
                    mDismissListener.onClickCancel();
                }
                dismiss();
                break;
            case R.id.tv_sure:
                if (mDismissListener != null) {
                    mDismissListener.onCLickOk();
                }
                dismiss();
                break;
        }
    }

    public interface OnDismissListener {
        void onCLickOk();

        void onClickCancel();
    }
}

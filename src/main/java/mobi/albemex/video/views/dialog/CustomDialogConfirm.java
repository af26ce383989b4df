/*
 * Confirmation dialog with a title, body text and one confirm button, using a custom theme. The
 * constructor inflates the layout and wires the views, so the setters can be called any time after
 * construction. The title and body stay hidden until they are given non-empty text. A tap on the
 * confirm button calls the registered listener's OK callback and then closes the dialog.
 */
package mobi.albemex.video.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import mobi.albemex.video.videoapp.R;

public class CustomDialogConfirm extends Dialog implements View.OnClickListener {

    private OnDismissListener mDismissListener = null;
    private Context context;

    public TextView mRightTv;
    public TextView mTitleTv;
    public TextView mContentTv;
    private String title;
    private String content;

    public CustomDialogConfirm(Context context) {
        // The theme is applied first and the layout right after it, so initViews can find its
        // child views; calling initViews before setContentView would make every lookup return
        // null.
        super(context, R.style.CustomDialog);
        this.context = context;
        setContentView(R.layout.dialog_common_confirm);
        initViews();
    }

    public void initViews() {

        mRightTv = (TextView) findViewById(R.id.tv_sure);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mRightTv.setOnClickListener(this);
        mContentTv = (TextView) findViewById(R.id.tv_content);
        // Both text rows start hidden, and setTitle and setContent show them only for non-empty
        // text.
        mContentTv.setVisibility(View.GONE);
        mTitleTv.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        this.title = title;
        if (null != mTitleTv) {
            mTitleTv.setText(title);
        }
        // Null and the empty string both count as empty and hide the row, so setTitle("") clears
        // the title and hides it.
        if (TextUtils.isEmpty(title)) {
            mTitleTv.setVisibility(View.GONE);
        } else {
            mTitleTv.setVisibility(View.VISIBLE);

        }
    }

    public void setContent(String content) {
        this.content = content;
        if (null != mContentTv) {
            mContentTv.setText(content);
        }
        if (TextUtils.isEmpty(content)) {
            mContentTv.setVisibility(View.GONE);
        } else {
            mContentTv.setVisibility(View.VISIBLE);

        }
    }

    public void setContentSize(float size) {
        if (null != mContentTv) {
          // The size is taken in scaled pixels, so it follows the user's font scale; passing 14
          // means 14sp.
          mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        }

    }


    public void setSureText(String sureText) {
        mRightTv.setText(sureText);
    }

    @Override
    public void show() {
       super.show();
    }

    /**
     * This overloads Dialog's own dismiss-listener setter with this class's nested interface. Only
     * onClick uses it, and with null a click just closes the dialog.
     */
    public void setOnDismissListener(OnDismissListener listener) {
        mDismissListener = listener;

    }
    @Override
    public void dismiss() {

        super.dismiss();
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
                // The callback runs before dismiss, so it still sees the dialog as showing.
                if (mDismissListener != null) {
                    mDismissListener.onCLickOk();
                }
                dismiss();

                break;

        }
    }

    public interface OnDismissListener {
        void onClickCancel();

        void onCLickOk();
    }


}

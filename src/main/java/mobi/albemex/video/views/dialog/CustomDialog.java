package mobi.albemex.video.views.dialog;

import android.content.Context;
import android.view.View;

import mobi.albemex.video.videoapp.R;

/**
 * The question form of CustomDialogConfirm: a cancel button beside OK. Either button tells the
 * listener, then closes the dialog.
 */
public class CustomDialog extends CustomDialogConfirm {

    public CustomDialog(Context context) {
        super(context);
        View cancel = findViewById(R.id.tv_cancel);
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(this);
    }
}

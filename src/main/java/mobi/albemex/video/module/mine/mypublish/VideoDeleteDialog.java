/*
 * Shows a full-width confirm sheet at the bottom of the screen for deleting one published video.
 * Either button closes the sheet. Only the delete button also posts an event with the video id on
 * the shared event bus. Callers must call setVid before show, or the event carries null.
 */
package mobi.albemex.video.module.mine.mypublish;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zendavo.basemodule.EventBusManager;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.videoapp.R;

public class VideoDeleteDialog extends Dialog implements View.OnClickListener {
    /**
     * Id of the video to delete, copied into the event's string argument when delete is tapped.
     */
    private String vid;
    private TextView mDeleteTv;
    private TextView mCancelTv;
    public VideoDeleteDialog(Context context) {
        super(context, R.style.DialogBottom);
        this.setContentView(R.layout.dialog_profile_video_delete);
        mDeleteTv = (TextView) findViewById(R.id.tv_delete);
        mCancelTv = (TextView)findViewById(R.id.tv_cancel);
        mDeleteTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
        // The window is adjusted after setContentView so the sheet spans the screen width, sizes
        // to its content and sits at the bottom; the transparent background lets the layout's own
        // shape show through.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    public void setVid(String vid)
    {
        this.vid = vid;
    }

    @Override
    public void onClick(View view) {
        // Dismissing first makes both buttons close the dialog; cancel matches no case and does
        // nothing more.
        this.dismiss();
        switch (view.getId()) {
            case R.id.tv_delete:{
                // event id: delete video
                EventObj eventObj = new EventObj(36902);
                eventObj.m_strArg0 = vid;
                EventBusManager.getInstance().post(eventObj);
            }
                break;
        }
    }
}

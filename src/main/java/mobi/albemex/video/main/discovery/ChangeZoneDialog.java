/*
 * Full-screen bottom dialog that offers three zone icons (QQ, PYQ, WB) and reports the chosen one,
 * with a cookie, to a ZoneSelectListener. showAt highlights the current zone, positions the close
 * image from screen coordinates, then shows the dialog. Clicking an icon reports that zone and
 * dismisses the dialog. Every dismissal, whether by click, back or an outside touch, then reports
 * NONE, so a click produces two callbacks in a row.
 */
package mobi.albemex.video.main.discovery;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.basemodule.utils.DisplayUtils;

import mobi.albemex.video.videoapp.R;

public class ChangeZoneDialog extends Dialog implements View.OnClickListener {
    private ZoneSelectListener zoneListener;

    private TextView pyqLabel;
    private TextView qqLabel;
    private TextView wbLabel;

    private ImageView pyqIcon;
    private ImageView qqIcon;
    private ImageView wbIcon;

    private ImageView closeButton;

    /**
     * Passed as the cookie on every callback and cleared after each one. showAt also clears it, so
     * each showing starts without a cookie.
     */
    private Object pendingTag;

    public ChangeZoneDialog(Context context) {
        super(context, R.style.CommonDialog);
        zoneListener = null;

        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent and then set as the content view, so the layout's own root fills
        // the window set up below.
        View view = inflater.inflate(R.layout.dialog_discovery_change_zone, null);

        setContentView(view);

        //set style

        Window dlgWindow = getWindow();
        // Matches the window to the screen on a transparent background and dims what lies behind
        // it to 0.6.
        WindowManager.LayoutParams lp = dlgWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        dlgWindow.setAttributes(lp);
        dlgWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dlgWindow.setDimAmount(0.6f);

        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        //end style

        qqIcon = (ImageView) findViewById(R.id.image_qq);
        qqIcon.setOnClickListener(this);
        qqLabel = (TextView)findViewById(R.id.text_qq);

        pyqIcon = (ImageView) findViewById(R.id.image_pyq);
        pyqIcon.setOnClickListener(this);
        pyqLabel = (TextView)findViewById(R.id.text_pyq);

        wbIcon = (ImageView) findViewById(R.id.image_wb);
        wbIcon.setOnClickListener(this);
        wbLabel = (TextView)findViewById(R.id.text_wb);

        // A click on the root view falls to the default branch of onClick, so tapping outside the
        // icons only dismisses the dialog.
        view.setOnClickListener(this);

        closeButton = (ImageView) findViewById(R.id.image_close);

        // Runs after any dismissal, including the one at the end of onClick. A listener therefore
        // receives the chosen zone first and then NONE with a null cookie.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != zoneListener) {
                    zoneListener.onZoneSelected(ZoneSelectListener.NONE, pendingTag);
                }
                pendingTag = null;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_qq: {
                if (null != zoneListener) {
                    zoneListener.onZoneSelected(ZoneSelectListener.QQ, pendingTag);
                }
            }
            break;

            case R.id.image_pyq: {
                if (null != zoneListener) {
                    zoneListener.onZoneSelected(ZoneSelectListener.PYQ, pendingTag);
                }
            }
            break;

            case R.id.image_wb: {
                if (null != zoneListener) {
                    zoneListener.onZoneSelected(ZoneSelectListener.WB, pendingTag);
                }
            }
            break;

            default:
                break;
        }

        // The cookie is cleared before dismiss, so the NONE callback from the dismiss listener
        // never carries the cookie that went with the chosen zone.
        pendingTag = null;
        this.dismiss();
    }

    public void setZoneListener(ZoneSelectListener listener) {
        zoneListener = listener;
    }


    /**
     * zone is one of the ZoneSelectListener constants; any other value, such as NONE, leaves all
     * three icons unselected and grey. location needs at least two entries, x then y.
     */
    public void showAt(int zone, int[] location) {
        pendingTag = null;
        qqIcon.setSelected(false);
        wbIcon.setSelected(false);
        pyqIcon.setSelected(false);

        pyqLabel.setTextColor(0xFF9C9C9C);
        qqLabel.setTextColor(0xFF9C9C9C);
        wbLabel.setTextColor(0xFF9C9C9C);
        if (zone == ZoneSelectListener.QQ) {
            qqIcon.setSelected(true);
            qqLabel.setTextColor(Color.WHITE);
        }
        else if (zone == ZoneSelectListener.PYQ) {
            pyqIcon.setSelected(true);
            pyqLabel.setTextColor(Color.WHITE);
        }
        else if (zone == ZoneSelectListener.WB) {
            wbIcon.setSelected(true);
            wbLabel.setTextColor(Color.WHITE);
        }

        // The close image is 50 dp square, placed 5 dp right of and below location. For example,
        // at a density of 2, location {100, 200} gives margins of 110 and 210 pixels.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(50f, getContext()), DisplayUtils.dip2px(50f, getContext()));
        int margin = DisplayUtils.dip2px(5f, getContext());
        lp.setMargins(location[0] + margin, location[1] + margin, 0, 0);
        this.closeButton.setLayoutParams(lp);

        // This class does not override show, so this is the same as calling show().
        super.show();
    }

    /**
     * QQ, PYQ and WB name the three icons and NONE means the dialog closed. The dialog ignores the
     * boolean that onZoneSelected returns.
     */
    public interface ZoneSelectListener {
        static final int NONE = -1;
        static final int QQ = 1;
        static final int PYQ = 2;
        static final int WB = 3;

        boolean onZoneSelected(int zone, Object cookie);
    }


}

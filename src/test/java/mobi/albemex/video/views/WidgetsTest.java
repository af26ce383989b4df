package mobi.albemex.video.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.albemex.video.module.mine.myinformation.date.DateChooseActivity;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.dialog.CustomDialog;
import mobi.albemex.video.views.title.TitleBarView;
import mobi.albemex.video.web.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void pickerDragSelectsTheNeighbourAndTitleBarBackCloses() {
        DateChooseActivity activity = Robolectric.buildActivity(DateChooseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PickerView years = (PickerView) activity.findViewById(R.id.year_pv);
        // Dragging down by one row moves from the last year to the one before it.
        float row = years.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        years.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        years.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 10 + row, 0));
        years.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 10 + row, 0));
        activity.findViewById(R.id.tv_ok).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        Calendar chosen = (Calendar) result.getSerializableExtra(DateChooseActivity.DATE_RESULT);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1, chosen.get(Calendar.YEAR));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        TitleBarView titleBar = (TitleBarView) web.findViewById(R.id.title_bar);
        assertEquals(View.GONE, titleBar.getRightImg().getVisibility());
        titleBar.getLeftImg().performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void dialogButtonsAndKeyboardSizeChanges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomDialog dialog = new CustomDialog(activity);
        final String[] clicked = {""};
        dialog.setOnDismissListener(new CustomDialog.OnDismissListener() {
            @Override
            public void onCLickOk() {
                clicked[0] += "ok";
            }

            @Override
            public void onClickCancel() {
                clicked[0] += "cancel";
            }
        });
        dialog.show();
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals("ok", clicked[0]);
        assertFalse(dialog.isShowing());

        KeyBoardRelativeLayout layout = new KeyBoardRelativeLayout(activity);
        final StringBuilder events = new StringBuilder();
        layout.setOnKeyBoardListener(new KeyBoardRelativeLayout.OnKeyBoardListener() {
            @Override
            public void show() {
                events.append("show ");
            }

            @Override
            public void hidden() {
                events.append("hidden ");
            }
        });
        int screen = activity.getResources().getDisplayMetrics().heightPixels;
        layout.layout(0, 0, 300, screen);
        layout.layout(0, 0, 300, screen - 20);      // too small for a keyboard
        layout.layout(0, 0, 300, screen / 2);
        layout.layout(0, 0, 300, screen);
        assertEquals("show hidden ", events.toString());
    }
}

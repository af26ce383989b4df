/*
 * Base activity that tracks paused and destroyed flags through the lifecycle and forwards resume
 * and pause to UmengStatModel. It also offers typed view lookup, status bar colouring and hiding
 * of the soft keyboard. Callbacks that finish late can check GetIsDestroyed or GetIsPaused before
 * they touch the UI.
 */
package mobi.albemex.video.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import mobi.albemex.video.module.umeng.UmengStatModel;

/**
 * Base of the app's screens: typed view lookup, status bar colour, keyboard hiding and
 * the paused/destroyed state that late callbacks check.
 */
public class BaseFragmentActivity extends FragmentActivity {

    private boolean mIsDestroyed = false;
    private boolean mIsPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsDestroyed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPaused = false;
        UmengStatModel.onResume(this);
    }

    @Override
    protected void onPause() {
        // The flag is set before super.onPause, so code that runs during the pause already sees
        // the activity as paused; it stays set until the next onResume.
        mIsPaused = true;
        UmengStatModel.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before super.onDestroy, so checks made while the activity tears down
        // already see it as destroyed.
        mIsDestroyed = true;
        super.onDestroy();
    }

    public boolean GetIsDestroyed() {
        return mIsDestroyed;
    }

    public boolean GetIsPaused() {
        return mIsPaused;
    }

    /**
     * The cast is unchecked here; a wrong expected type only fails with ClassCastException where
     * the result is assigned.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    /**
     * Colours the status bar, with light icons.
     */
    public void setStatusBarColor(int color) {
        setStatusBarColor(true, color);
    }

    /**
     * Colours the status bar; lightIcons false asks for dark icons, for a light colour.
     * Has no effect before Android 5.0.
     */
    public void setStatusBarColor(boolean lightIcons, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        // Translucent status has to be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set,
        // otherwise the window does not draw the colour given to setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // The light-status-bar flag exists from Android 6.0 on. The current visibility flags are
        // read and only that bit is changed, so the other flags keep their values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (lightIcons) {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Hides the soft keyboard of the focused view.
     */
    public void hideKeyboardByIMM() {
        // Nothing happens when no view has focus, since the keyboard is hidden through the focused
        // view's window token.
        View focus = getCurrentFocus();
        if (focus != null) {
            hideKeyboard(focus);
        }
    }

    public void hideKeyboardByIMM(EditText editText) {
        if (editText != null) {
            hideKeyboard(editText);
        }
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

/*
 * Shows or hides the soft keyboard for a given EditText through the InputMethodManager obtained
 * from that view's own Context.
 */
package mobi.albemex.video.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputMethodUtils {

	/**
	 * @Description 显示输入法
	 * @param editText
	 */
	public static void showInputMethod(EditText editText) {
		InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state rather than forcing it open; focus is requested
		// afterwards so typing goes to this field.
		manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		editText.requestFocus();
	}

	/**
	 * @Description 隐藏输入法
	 * @param editText
	 */
	public static void hiddenInputMethod(EditText editText) {
		InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keyed to the window token of the EditText, so the keyboard is closed for the window
		// holding this field.
		manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}

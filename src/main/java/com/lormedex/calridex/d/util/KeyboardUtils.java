/*
 * Thin helpers around InputMethodManager for hiding, toggling and querying the soft keyboard. Each
 * one wraps its work in a catch-all that passes the exception to ErrorLogger instead of throwing,
 * so callers never see a failure; isKeyboardActive then reports false.
 */
package com.lormedex.calridex.d.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gj.basemodule.utils.ErrorLogger;

public class KeyboardUtils {
	private final static String logTag = "";

	/**
	 * close soft keyboard
	 *
	 * @param activity activity
	 */
	public static void hideKeyboard(Activity activity) {
		if (activity == null) return;
		try {
			// peekDecorView returns null rather than creating a decor view, and without a window
			// token there is no window to hide input from, so the call is skipped.
			View focusedView = activity.getWindow().peekDecorView();
			if (focusedView != null && focusedView.getWindowToken() != null) {
				InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
			}
		} catch (Exception e) {
			ErrorLogger.logException(logTag, e);
		}
	}

	/**
	 * keyboard toggle
	 *
	 * @param context context
	 */
	public static void toggleKeyboard(Context context) {
		try {
			InputMethodManager inputManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Toggling hides the keyboard if shown and shows it if hidden, so the result depends
			// on its current state.
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			ErrorLogger.logException(logTag, e);
		}
	}

	public static boolean isKeyboardActive(Context context) {
		try {
			InputMethodManager inputManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			// isActive() reports whether any view is currently active for input, which is not the
			// same as the keyboard being on screen.
			if (inputManager.isActive()) {
				return true;
			}
		} catch (Exception e) {
			ErrorLogger.logException(logTag, e);
		}
		return false;
	}
}

/*
 * Shows toasts through the application context, so callers need no Activity; show uses the short
 * duration, and showLongTime uses the long one.
 */
package com.android.common.uitl;

import android.widget.Toast;

import com.android.common.CMApplication;

public class ToastUtil {
	
	public static void show(String info) {
		showShortTime(info);
	}

	public static void showShortTime(String info) {
		Toast.makeText(CMApplication.getApplicationContext(), info, Toast.LENGTH_SHORT).show();
	}
	
	public static void showLongTime(String info) {
		Toast.makeText(CMApplication.getApplicationContext(), info, Toast.LENGTH_LONG).show();
	}
}

/*
 * Shows short or long toasts on the application context, so callers need no activity.
 */
package com.library.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.library.activity.BenefitApplication;

public class ToastUtil {

  public static void show(String str) {
    showShortTime(str);
  }

  public static void showShortTime(String str) {
    Toast.makeText(BenefitApplication.getInstance().getApplication().getApplicationContext(), str, Toast.LENGTH_SHORT).show();
  }

  public static void showLongTime(String str) {
    Toast.makeText(BenefitApplication.getInstance().getApplication().getApplicationContext(), str, Toast.LENGTH_LONG).show();
  }

  /**
   * 错误提示信息，str1为空时显示str2
   * 
   * @param str1
   * @param str2
   */
  public static void showError(String str1, String str2) {
    // TextUtils.isEmpty treats null and an empty string alike, so either one falls back to str2 in
    // a short toast.
    if (TextUtils.isEmpty(str1)) {
      show(str2);
    } else {
      show(str1);
    }
  }
}

/*
 * Forwards debug messages unchanged to CMLog.d.
 */
package com.library.web.tab;

import com.android.common.uitl.CMLog;

public class LogUtils {

    public static void d(String tag, String msg) {
        CMLog.d(tag, msg);
    }
}

package com.android.common.uitl;

import com.library.ad.QQAdUtil;

public class CMAppNetUtils {

    /**
     * True when the device has a connected (or connecting) network.
     */
    public static boolean isNetAvailable() {
        // No check of its own; the answer is whatever QQAdUtil reports.
        return QQAdUtil.isNetworkConnected();
    }
}

/*
 * Holds a day counter, the current epoch time divided by 86,400,000 ms, and a banner entry point
 * whose body is empty.
 */
package com.library.ad;

import android.app.Activity;
import android.view.ViewGroup;

public class AdsMangers {
    /**
     * 1000*60*60*24 = 86,400,000, which fits in int arithmetic before it widens to long.
     */
    private static final long oneDayMillis = 1000*60*60*24;
    /** 展示广告的品牌数 */
    private static final long AD_BRANDS_NUM = 2;

    public static void showBannerAD(Activity activity, ViewGroup container) {
    }

    /** 获得时间：自1970-1-1以来的时间总量(/天)。 */
    private static long getToday() {
        // Integer division drops the part of the day already gone, so every instant in one UTC day
        // gives the same value.
        return System.currentTimeMillis() / oneDayMillis;
    }

}

/*
 * Picks which ad network fills a banner container. With no network the container is hidden.
 * Otherwise the parity of the day number since the epoch makes AdMob or the QQ banner the
 * preferred helper, and a click already recorded for that day sends the call to the other helper
 * instead.
 */
package com.google.ad;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.android.common.uitl.ToastUtil;
import com.belvenex.manager.client.ManagerApplaction;

public class AdsMangers {

	/**
	 * Integer division by this in getToday gives whole UTC days since the epoch, e.g. 172800000 ms
	 * gives day 2, which is even, so QQ is tried first.
	 */
	private static final long oneDayMillis = 1000 * 60 * 60 * 24;
	private static final long AD_BRANDS_NUM = 2;

	public static void showBannerAD(final Activity activity,
			final ViewGroup vg) {
		if (!isNetworkConnected()) {
			ToastUtil.show("show no");
			vg.setVisibility(View.GONE);

			return;
		}
		vg.setVisibility(View.VISIBLE);
		final long today = getToday();
		// Alternate the preferred ad network by day; fall back to the other one once clicked
		if (getToday() % AD_BRANDS_NUM == 0) {
			boolean isQQTodyClicked = QQAdUtil.isTodayClicked(today);
			if (!isQQTodyClicked) {
				QQAdUtil.showBannerAD(activity, vg, today);
			}
			else {
				GoogleAdmobHelper.showBannerAD(activity, vg, today);
			}
		}
		else {
			boolean isAdmobTodyClicked = GoogleAdmobHelper.isTodayClicked(today);
			if (!isAdmobTodyClicked) {
				GoogleAdmobHelper.showBannerAD(activity, vg, today);
			}
			else {
				QQAdUtil.showBannerAD(activity, vg, today);
			}
		}
	}

	/**
	 * A null active network gives false; a network that is still connecting counts as connected.
	 */
	private static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) ManagerApplaction
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}

	private static long getToday() {
		return System.currentTimeMillis() / oneDayMillis;
	}
}

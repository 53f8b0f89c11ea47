/*
 * Shows a QQ banner in a container while a network is up and keeps a per-day clicked flag in
 * persisted preferences. The flag uses the same key as GoogleAdmobHelper.
 */
package com.google.ad;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.android.common.uitl.PersistTool;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.belvenex.manager.client.ManagerApplaction;

public class QQAdUtil {
	private static final String BannerPosId2 = "YOUR_QQ_BANNER_POS_ID_2";
	private static final String BannerPosId = "YOUR_QQ_BANNER_POS_ID";
	private static final String APP_ID = "YOUR_QQ_APP_ID";

	private static final String BannerPosId_kaiping = "YOUR_QQ_SPLASH_POS_ID";

	public static void showBannerAD(final Activity activity,
						 final ViewGroup vg, final long today) {
		// Offline, the container is hidden and no banner is built, so no ad from either helper is
		// left showing.
		if (!isNetworkConnected()) {
			vg.setVisibility(View.GONE);
			return;
		}
		BannerView bv = new BannerView(activity, ADSize.BANNER, APP_ID,
				BannerPosId);
		// 注意：如果开发者的banner不是始终展示在屏幕中的话，请关闭自动刷新，否则将导致曝光率过低。
		// 并且应该自行处理：当banner广告区域出现在屏幕后，再手动loadAD。
		bv.setRefresh(30);
		// A click only records the day and, unlike the AdMob helper, does not switch networks. A
		// no-fill is only logged, with no fallback.
		bv.setADListener(new AbstractBannerADListener() {

			@Override
			public void onADClicked() {
				super.onADClicked();

				setTodayClicked(today,true);
			}

			@Override
			public void onNoAD(AdError error) {
				Log.i("AD_DEMO", "error=" + error.toString());

			}

			@Override
			public void onADReceiv() {
				Log.i("AD_DEMO", "ONBannerReceive");
			}
		});
		// Old children are cleared before the new banner is attached and loaded, so vg holds a
		// single ad view.
		vg.removeAllViews();
		vg.addView(bv);
		bv.loadAD();
		vg.setVisibility(View.VISIBLE);

	}

	/**
	 * Returns false when there is no active network; a network that is still connecting counts as
	 * connected.
	 */
	public static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) ManagerApplaction
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}
	public static boolean isTodayClicked(long today) {
		return PersistTool.getBoolean("QQ_AD_Clicked" + today, false);
	}

	public static void setTodayClicked(long today, boolean isClicked) {
		PersistTool.saveBoolean("QQ_AD_Clicked" + today, isClicked);
	}
}

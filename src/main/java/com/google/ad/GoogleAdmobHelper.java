/*
 * Builds and loads AdMob banner and interstitial ads and keeps a per-day clicked flag in persisted
 * preferences. showBannerAD replaces the container's children with a new banner and listens to it.
 * A click records the day and hands the container to QQAdUtil, and a load failure also hands it
 * over. The flag key is the same string QQAdUtil reads and writes, so a click on either network
 * marks the day for both.
 */
package com.google.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.common.uitl.PersistTool;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class GoogleAdmobHelper {

	

	private static final String AD_BANNER1 = "YOUR_ADMOB_BANNER_UNIT_ID_1";

	private static final String AD_BANNER2 = "YOUR_ADMOB_BANNER_UNIT_ID_2";

	private static final String AD_BANNER3 = "YOUR_ADMOB_BANNER_UNIT_ID_3";

	private static final String AD_APP_KEY = "YOUR_ADMOB_APP_ID";

	private static final String AD_CHAPING = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";

	public static void showBannerAD(final Activity activity, final ViewGroup vg,
			final long today) {
		// Always the first banner unit. The listener captures today, so a click is stored against
		// the day the banner was requested, not the day it was clicked.
		final AdView mAdView = getBanner1(activity, 1);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				mAdView.isShown();
			}

			@Override
			public void onAdClicked() {
				super.onAdClicked();
				setTodayClicked(today, true);
				QQAdUtil.showBannerAD(activity, vg, today);
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
				QQAdUtil.showBannerAD(activity, vg, today);
				// 3 is AdMob's no-fill code. Only in that case, and only while this view is still in
				// vg, is a second request issued.
				if (i == 3 && mAdView.getParent() == vg) {
					AdRequest adRequest = new AdRequest.Builder().build();
					mAdView.loadAd(adRequest);
				}
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}
		});
		// Clearing first leaves only this banner in vg, replacing whatever either helper put there
		// before.
		vg.removeAllViews();
		vg.addView(mAdView);
		mAdView.loadAd(adRequest);
		vg.setVisibility(View.VISIBLE);
	}
	
	public static boolean isTodayClicked(long today) {
		return PersistTool.getBoolean("QQ_AD_Clicked" + today, false);
	}

	public static void setTodayClicked(long today, boolean isClicked) {
		PersistTool.saveBoolean("QQ_AD_Clicked" + today, isClicked);
	}

	/**
	 * Index 1 and index 2 each pick their own unit ID; any other value, including 0 or a negative,
	 * falls through to the third unit.
	 */
	public static AdView getBanner1(Activity activity, int bannerIndex) {
		AdView adView = new AdView(activity);
		adView.setAdSize(AdSize.BANNER);
		if (bannerIndex == 1) {
			adView.setAdUnitId(AD_BANNER1);
		}
		else if (bannerIndex == 2) {
			adView.setAdUnitId(AD_BANNER2);

		}
		else {
			adView.setAdUnitId(AD_BANNER3);

		}
		return adView;
	}

	/**初始化方法*/
	public static void initAdmob(Context activity) {
		// Initializes the Mobile Ads SDK with the app ID; none of the loaders in this class call
		// it themselves.
		MobileAds.initialize(activity, AD_APP_KEY);
	}

	/**
	 * 加载插屏广告，加载完成后立即展示
	 * 
	 * @param activity
	 */
	public static void loadInterstitialAd(final Activity activity) {
		// A new interstitial is built on each call. The isLoaded check guards show(), and a failed
		// load only calls super, so nothing is shown or retried.
		final InterstitialAd mInterstitialAd = new InterstitialAd(activity);
		mInterstitialAd.setAdUnitId(AD_CHAPING);
		mInterstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
			}

			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
			}

		});
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

}

/*
 * Builds a com.qq.e banner view, puts it into a container the caller supplies and starts loading.
 * It also reports whether the device has a network that is active or connecting. The two static
 * methods share no state. The network check reads the connectivity service through the application
 * object that BenefitApplication holds.
 */
package com.library.ad;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.ViewGroup;

import com.library.activity.BenefitApplication;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

public class QQAdUtil
{
    private static final String APP_ID = "YOUR_APP_ID";


	/** banner广告 id */
	private static final String BannerPosId = "YOUR_BANNER_POS_ID";

	/** 开屏广告 id      */
	private static final String BannerPosId_kaiping = "YOUR_SPLASH_POS_ID";
	/** 影片详情-页尾banner位 id      */
	private static final String BannerPosId2 = "YOUR_BANNER_POS_ID_2";

    /**
     * Replaces whatever the container holds with a new banner view and starts loading it. The
     * today argument is not read here.
     */
    public static void showBannerAD(final Activity activity, ViewGroup adContainer, long today) {
        // Each call builds a new BannerView from APP_ID and BannerPosId in the fixed BANNER size.
        BannerView bv = new BannerView(activity, ADSize.BANNER, APP_ID, BannerPosId);

        // 设置广告刷新时间（秒）
        bv.setRefresh(30);
        // 添加广告监听器
        bv.setADListener(new AbstractBannerADListener() {
            @Override
            public void onADClicked() {
                super.onADClicked();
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
        adContainer.removeAllViews();
        // 将广告条加入到容器
        adContainer.addView(bv);
        // 启动广告条自动展现
        bv.loadAD();
    }

    /** 判断网络是否已连接 */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) BenefitApplication.getInstance().getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, and the null check then
        // yields false. A network that is still connecting also counts as true.
        return ni != null && ni.isConnectedOrConnecting();
    }

}

package com.android.common.uitl;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.common.CMApplication;

/**
 * Lazy singleton over the application context; every getter reads from the Application captured
 * when the first instance was built.
 */
public class CMAppPhoneInformation {
	private static final String TAG = CMAppPhoneInformation.class.getSimpleName();
	private static Application mApplication;
	private static CMAppPhoneInformation mCMAppPhoneInformation;
	private static String mAppName = null;
	private static String mAppPackageName = null;
	/**
	 * Not synchronized, so two threads calling this at once can each build an instance.
	 */
	public static CMAppPhoneInformation getInstance(){
		if(mCMAppPhoneInformation == null){
			mCMAppPhoneInformation = new CMAppPhoneInformation();
		}
		return mCMAppPhoneInformation;
	}
	/**
	 * Throws if CMApplication has no context yet, so getInstance must not run before the
	 * application is created.
	 */
	private CMAppPhoneInformation(){
		if(CMApplication.getApplicationContext() == null ){
			throw new RuntimeException("CMApplication is not onCreate");
		}
		mApplication = CMApplication.getApplicationContext();
	}
	/**
	 * get current app name.
	 * @return the current app name. if can not get app name,will throw a runtime exception.
	 */
	public String getMyAppName(){
		// The label is cached in a static field after the first successful lookup and never
		// refreshed.
		if(TextUtils.isEmpty(mAppName)){
			PackageManager packageManager = null;
	        ApplicationInfo applicationInfo = null;
	        packageManager = mApplication.getApplicationContext().getPackageManager();
	        try {
	            applicationInfo = packageManager.getApplicationInfo(mApplication.getPackageName(), 0);
	        } catch (PackageManager.NameNotFoundException e) {
	          CMLog.e(TAG,e.toString());
	        }
	        // If the lookup above failed, applicationInfo is still null and this line throws
	        // NullPointerException rather than the RuntimeException below.
	        mAppName = applicationInfo.loadLabel(packageManager).toString();
	        if(mAppName == null){
	        	throw new RuntimeException("can not get the app name!");
	        }
		}
        return mAppName;
	}
	/**
	 * get current app package name.
	 * @return the current app package name.
	 */
	public String getMyAppPackageName(){
		// Cached after the first call; an empty package name is fetched again each time.
		if(TextUtils.isEmpty(mAppPackageName)){
			mAppPackageName =  mApplication.getPackageName();
		}
		return mAppPackageName;
	}
	/**
	 * get the app version code
	 * @return int code, if can not get will return 0.
	 */
	public int getMyAppVersionCode(){
		int code = 0;
		PackageManager packageManager = mApplication.getApplicationContext().getPackageManager();
		try {
			PackageInfo info = packageManager.getPackageInfo(getMyAppPackageName(),0);
			if(info != null){
				code = info.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;
	}
	/**
	 * get the app version name
	 * @return String versionName. if can not get versionName will return null;
	 */
	public String getMyAppVersionName(){
		String versionName = null;
		PackageManager packageManager = mApplication.getApplicationContext().getPackageManager();
		try {
			PackageInfo info = packageManager.getPackageInfo(getMyAppPackageName(),0);
			if(info != null){
				versionName = info.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * get the phone brand xiaomi/meizu/iphone and so on
	 * @return String brand.
	 */
	public  String getPhoneBrand(){
		String brand = Build.BRAND;
		if(brand == null){
			throw new RuntimeException("can not get the phone brand!");
		}
		return brand;
	}
	/**
	 * get the phone IMEI
	 * @return return the phone IMEI.if can not get will throw a runtime exception.
	 */
	public String getPhoneIMEI(){
		TelephonyManager mTelephonyManager = (TelephonyManager)mApplication.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = mTelephonyManager.getDeviceId();
		if(imei == null){
			throw new RuntimeException(getPhoneBrand() + ":" + getPhoneModel() + " can not get the phone IMEI!");
		}
		return imei;
	}
	/**
	 * get the phone MODEL xiaomi2s,j8207 and so on.
	 * @return String model.
	 */
	public String getPhoneModel(){
		String model = android.os.Build.MODEL;
		if(model == null){
			throw new RuntimeException("can not get the phone model!");
		}
		return model;
	}
	/**
	 * get the top show activity package name.
	 * @return the top activity's package name.
	 */
	public  String getTopAppPackageName(){
		 ActivityManager am = (ActivityManager)mApplication.getSystemService(Context.ACTIVITY_SERVICE);
		 ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
		 return  info.topActivity.getPackageName();
	}
}

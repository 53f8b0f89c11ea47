/*
 * Holds the single process-wide Application instance, set in onCreate, so static helpers elsewhere
 * can get a Context, start activities and read the size of this app's own icon. onCreate also
 * hands the instance to the benefit and common libraries and turns on their crash handling, with
 * this class passed as the crash listener.
 */
package com.belvenex.manager.client;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.android.common.CMApplication;
import com.android.common.uitl.CMAppPhoneInformation;
import com.library.activity.BenefitApplication;

public class ManagerApplaction extends Application implements CMApplication.CMAppCrashListener {
    /**
     * Null until onCreate runs, so any caller of getInstance() reached before application start
     * gets null.
     */
    private static ManagerApplaction mApplication;

    public static ManagerApplaction getInstance() {
        return mApplication;
    }

    //获取应用icon宽度，取不到时为75
    public int getMyAppIconWidth() {
        PackageManager pm = CMApplication.getApplicationContext()
                .getApplicationContext().getPackageManager();
        // Default that is returned when the package lookup throws NameNotFoundException.
        int width = 75;
        Drawable drawable;
        String myPackageName = CMAppPhoneInformation.getInstance()
                .getMyAppPackageName();
        try {
            drawable = pm.getApplicationIcon(myPackageName);
            // The width comes from the bitmap's pixel width, not from the drawable's intrinsic
            // size.
            Bitmap d = ((BitmapDrawable) drawable).getBitmap();
            width = d.getWidth();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return width;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        BenefitApplication.getInstance().setApplication(this);
        // The third argument registers this class, so its onMyAppCrash receives the library's
        // crash callbacks.
        CMApplication.onCreate(this).setUncaughtExceptionSaveTpSDcardUpload(true, false, this);//更改应用crash信息
    }

    @Override
    public void onMyAppCrash(String code, int time) {

    }

    public void startActivity(Class activityClass) {
        Intent intent = new Intent(getInstance(), activityClass);
        // The start comes from the Application context, which has no activity task of its own, so
        // FLAG_ACTIVITY_NEW_TASK is needed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getInstance().startActivity(intent);
    }

}

/*
 * Polls the foreground app about once a second and asks for the gesture lock when a locked app
 * comes to the front. A static Handler, started by setRepeatTasks(), re-posts itself every 1000
 * ms. Each tick sends the package-scoped APP_MANAGER_ACTION_2 broadcast back to this receiver.
 * onReceive reads the top package, skips empty values, "android" and this app's own package, and
 * calls NewLockActivity when the app is in the saved lock list. oldAppPackage is shared across
 * ticks, so a locked app that stays in front is not locked again unless the lock screen is still
 * waiting.
 */
package com.belvenex.manager.client.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.common.uitl.CMAppPhoneInformation;
import com.belvenex.manager.client.ManagerApplaction;
import com.belvenex.manager.client.util.AppLockUtil;
import com.belvenex.manager.client.util.LockJsonSaveUtil;
import com.zenreza.manager.client.view.lock.NewLockActivity;

public class AppManagerBroadcast extends BroadcastReceiver {
    private static final String TAG = "AppManagerBroadcast";
    private static final String APP_MANAGER_ACTION_2 = "APP_MANAGER_ACTION_2";
    /**
     * Guards setRepeatTasks() so the polling loop starts only once per process; nothing here
     * resets it.
     */
    private static boolean mIsAppStartRunning = false;
    /**
     * Last foreground package seen. The placeholder value makes the first locked app seen count as
     * a change.
     */
    private static String oldAppPackage = "oldAppPackage";

    // 每秒发送一次APP_MANAGER_ACTION_2广播，用于轮询前台应用
    private static Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Removing the pending message 1 before re-posting keeps at most one tick queued, even
            // if dispatchMessage runs more than once in a cycle.
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 1000);
            Intent myintent = new Intent(APP_MANAGER_ACTION_2);
            myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setPackage limits delivery to this app's own receivers.
            myintent.setPackage(ManagerApplaction.getInstance().getPackageName());
            ManagerApplaction.getInstance().sendBroadcast(myintent);
        }
    };


    public AppManagerBroadcast() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (!TextUtils.isEmpty(action) && action.equals(APP_MANAGER_ACTION_2)) { //监听APP_MANAGER_ACTION_2接收器
            String currentAppPackage = AppLockUtil.getTopAppPackageName();
            String currentAppActivity = AppLockUtil.getTopAppActivityName();

            Log.d(TAG, "currentAppPackage=" + currentAppPackage + "  oldAppPackage=" + oldAppPackage + " currentAppActivity=" + currentAppActivity);

            // Skipped ticks return before oldAppPackage is updated. For example, with locked app A
            // in front (old=A), opening this app is skipped, so going back to A finds old=A and
            // does not lock again.
            if (TextUtils.isEmpty(currentAppPackage) || currentAppPackage.equals("android") || CMAppPhoneInformation.getInstance().getMyAppPackageName().equals(currentAppPackage)) {
                return;
            }
            if (LockJsonSaveUtil.isContainsTheApp(currentAppPackage)) {
                // 解锁界面未解锁就离开时，再次回到该应用也要重新加锁
                if (!currentAppPackage.equals(oldAppPackage) || NewLockActivity.isWaitingUnlock()) {
                    NewLockActivity.ShowGestureActivity(NewLockActivity.GESTURE_ACTION_CHECK_PASSWORD, "MainTabActivity 主页面");
                }
            }
            // Updated for every package that is not skipped, locked or not. So going from locked A
            // to an unlocked app and back to A locks A again.
            oldAppPackage = currentAppPackage;

        }
    }

    private static void setRepeatTasks(long triggerAtMillis, long intervalMillis) {
        Context mContext = ManagerApplaction.getInstance();
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(APP_MANAGER_ACTION_2);

        //先关闭定时
        PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_NO_CREATE);
        if (sender != null) {
            am.cancel(sender);
        }

        //然后再开启定时
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        am.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, intervalMillis, pendingIntent);
    }

    /**
     * synchronized together with mIsAppStartRunning means concurrent first calls start only one
     * loop. The first tick comes 1000 ms later.
     */
    public static synchronized void setRepeatTasks() {
        if (!mIsAppStartRunning) {
            mIsAppStartRunning = true;
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }
}

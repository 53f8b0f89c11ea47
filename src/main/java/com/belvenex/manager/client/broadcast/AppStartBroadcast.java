/*
 * Receiver whose only job is to start the foreground-app polling in AppManagerBroadcast on any
 * broadcast it gets. Repeated deliveries start nothing new, because setRepeatTasks() starts the
 * loop only once.
 */
package com.belvenex.manager.client.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppStartBroadcast extends BroadcastReceiver {
    private static final String TAG = "AppManagerBroadcast";
    private static final String APP_MANAGER_ACTION = "APP_MANAGER_ACTION";
    private static String oldAppPackage = "oldAppPackage";


    public AppStartBroadcast() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppManagerBroadcast.setRepeatTasks();
    }
}

/*
 * Static helpers for an app lock: find which app is in the foreground, return to the home screen,
 * and check or request usage-access permission. From Lollipop on, the foreground package comes
 * from usage statistics for the last two seconds; earlier versions use the top running task.
 * isNoSwitch tells whether usage statistics can be read, and startSetPermissionActivity opens the
 * system screen where the user grants that access. Every call uses
 * CMApplication.getApplicationContext(), so activities are started in a new task.
 */
package com.belvenex.manager.client.util;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.android.common.CMApplication;

import java.util.List;

public class AppLockUtil {

	/**
	 * 点击Home键
	 */
	public static void clickHomeKey() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		CMApplication.getApplicationContext().startActivity(intent);
	}

	/**
	 * 获得当前前台应用的包名
	 *
	 * @return 返回前台应用的包名
	 */
	public static String getTopAppPackageName() {
		ActivityManager mActivityManager = (ActivityManager)
				CMApplication.getApplicationContext().getSystemService
						(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo cinfo = mActivityManager
				.getRunningTasks
						(Integer.MAX_VALUE).get(0);
		ComponentName topComponent = cinfo.topActivity;
		// On Lollipop and later the running-task answer is dropped and the usage-stats answer is
		// returned, which can be null when no stats fall in its window.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return getForegroundApp();
		} else {
			return topComponent.getPackageName();
		}
	}

	/**
	 * 返回当前top应用的Activity类名
	 *
	 * @return 返回当前top应用的Activity类名
	 */

	public static String getTopAppActivityName() {
		ActivityManager mActivityManager = (ActivityManager)
				CMApplication.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo cinfo = mActivityManager.getRunningTasks(1)
				.get(0);
		ComponentName topActivity = cinfo.topActivity;
		return topActivity.getClassName();
	}

	private static String getForegroundApp() {
		UsageStatsManager usageStatsManager = (UsageStatsManager) CMApplication
				.getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
		long endTime = System.currentTimeMillis();
		// Only apps used within the last 2000 ms are considered, so the result is null when
		// nothing was used in that window.
		long beginTime = endTime - 2000;

		List<UsageStats> usageStatsList = usageStatsManager
				.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
						beginTime, endTime);

		if ((usageStatsList == null) || (usageStatsList.isEmpty())) {
			return null;
		}

		UsageStats recentStats = null;
		// Keeps the entry with the latest last-used time; because of the >= test, a tie keeps the
		// earlier entry. Example: times 100, 300, 300 select the second entry.
		for (UsageStats usageStats : usageStatsList) {
			if ((recentStats != null) &&
					(recentStats.getLastTimeUsed() >= usageStats.getLastTimeUsed())) {
				continue;
			}
			recentStats = usageStats;
		}

		return recentStats.getPackageName();
	}

	/**
	 * 检测使用记录权限
	 */
	public static boolean isNoSwitch() {
		// Usage statistics need API level 21, so below Lollipop there is nothing to check and
		// access is reported as present.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return true;
		}
		long ts = System.currentTimeMillis();
		UsageStatsManager usageStatsManager = (UsageStatsManager) CMApplication
				.getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
		List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0,
				ts);
		// A non-empty result for the whole range from 0 to now is taken as usage access being
		// granted.
		return queryUsageStats != null && !queryUsageStats.isEmpty();
	}

	/**
	 * 设置查看使用记录权限
	 */
	public static void startSetPermissionActivity() {
		Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		CMApplication.getApplicationContext().startActivity(intent);
	}
}

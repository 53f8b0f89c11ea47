package com.belvenex.manager.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belvenex.manager.client.ui.MainActivity;
import com.belvenex.manager.client.util.SysAppHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.Collections;

/**
 * The device's side in tests: installed apps, the task and usage stats it reports, the looper,
 * the activities started and a finger on the screen.
 */
final class TestDevice {

    /** Grows with each use reported, so the last app reported is the newest. */
    private static long sLastTimeUsed;

    private TestDevice() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs an app with a launcher activity; the app's cached list is read again. */
    static void installLauncherApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // nonLocalizedLabel is the name the app list shows for this package.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
        // The launcher activity is named package + ".Main". The filter below makes it answer
        // MAIN/LAUNCHER queries.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        SysAppHelper.getInstance().refreshAllApps();
    }

    /** The running-task list reports this package's activity on top. */
    static void runningTask(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        // setTasks replaces the whole list, so only this one task is reported.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** Usage stats (so usage access is on) name this package as used last. */
    static void lastUsedApp(String packageName) {
        shadowOf((UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(packageName).setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE / 2)
                        .setLastTimeUsed(++sLastTimeUsed).build());
    }

    /** The package shown in front, as both the task list and the usage stats report it. */
    static void inFront(String packageName) {
        runningTask(packageName);
        lastUsedApp(packageName);
    }

    /** Opens the launcher screen, with this app's task in front as the device reports it. */
    static MainActivity startMain() {
        // Set before the activity is built, so its creation already sees this app in front.
        runningTask(app().getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next activity the app started, or null. */
    static Intent nextStartedActivity() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Drops the activities started so far. */
    static void clearStartedActivities() {
        // Each call to getNextStartedActivity removes the intent it returns, so the loop empties
        // the queue.
        while (nextStartedActivity() != null) {
            // drained
        }
    }

    /** Draws a pattern through cells 0..8 (row by row) of a 3x3 grid view with one finger. */
    static void drawPattern(View grid, int... cells) {
        // One down time for the whole stroke marks every event as part of the same gesture.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // The first cell is a press, and the rest are moves with the finger kept down. The up
            // repeats the last cell, so lifting adds no cell.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            grid.dispatchTouchEvent(touch(grid, down, action, cells[i]));
        }
        grid.dispatchTouchEvent(touch(grid, down, MotionEvent.ACTION_UP, cells[cells.length - 1]));
        // Runs the looper so work posted by the pattern listeners is done before the test checks.
        idle();
    }

    private static MotionEvent touch(View grid, long down, int action, int cell) {
        // Touches the center of the cell, with column cell % 3 and row cell / 3. For example, cell
        // 5 on a 300 px grid is at x 250, y 150.
        float x = (cell % 3 + 0.5f) * grid.getWidth() / 3;
        float y = (cell / 3 + 0.5f) * grid.getHeight() / 3;
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
    }
}

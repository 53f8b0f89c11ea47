package com.android.common;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Holds the Application for the common library; onCreate must be called from
 * Application.onCreate before any other member is used.
 */
public class CMApplication {
    private static final String TAG = "CMApplication";
    /**
     * Null until onCreate runs, so getInstance and getApplicationContext return null before then.
     */
    private static CMApplication mCMApplication;
    private final Application mApplication;

    private CMApplication(Application application) {
        mApplication = application;
    }

    /**
     * Each call replaces the held instance, so the last Application passed in wins.
     */
    public static CMApplication onCreate(Application application) {
        mCMApplication = new CMApplication(application);
        return mCMApplication;
    }

    public static CMApplication getInstance() {
        return mCMApplication;
    }

    public static Application getApplicationContext() {
        return mCMApplication == null ? null : mCMApplication.mApplication;
    }

    /**
     * Starts the activity in a new task with one int extra.
     */
    public void startActivity(Class activityClass, String key, int value) {
        Intent intent = new Intent(mApplication, activityClass);
        intent.putExtra(key, value);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; without
        // it Android rejects the start.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mApplication.startActivity(intent);
    }

    /**
     * Catches uncaught exceptions: writes the stack trace to a file under the app's external
     * files folder "crash" when save is true, tells the listener, then hands the exception on to
     * the handler that was set before. No upload server is named in this app, so upload is not
     * acted on.
     */
    public CMApplication setUncaughtExceptionSaveTpSDcardUpload(final boolean save, boolean upload,
                                                                final CMAppCrashListener listener) {
        // Read before replacing it, so every crash still reaches the handler that was in place
        // before.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                StringWriter trace = new StringWriter();
                ex.printStackTrace(new PrintWriter(trace));
                // Whole seconds since 1970, e.g. 1700000000123 ms gives 1700000000.
                int time = (int) (System.currentTimeMillis() / 1000);
                if (save) {
                    saveCrash(trace.toString(), time);
                }
                if (listener != null) {
                    listener.onMyAppCrash(trace.toString(), time);
                }
                // The earlier handler runs last, because it usually ends the process and nothing
                // after it would run.
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
        return this;
    }

    private void saveCrash(String trace, int time) {
        // Null when external storage is not available, so nothing is written then.
        File dir = mApplication.getExternalFilesDir("crash");
        if (dir == null) {
            Log.e(TAG, "no external storage for the crash file");
            return;
        }
        dir.mkdirs();
        // Opened in append mode, so two crashes in the same second go into one file, one after the
        // other.
        try (FileWriter writer = new FileWriter(new File(dir, "crash_" + time + ".txt"), true)) {
            writer.write(trace);
        } catch (IOException e) {
            Log.e(TAG, "crash file not written", e);
        }
    }

    public interface CMAppCrashListener {
        /**
         * @param code the stack trace of the crash
         * @param time seconds since 1970 when it happened
         */
        void onMyAppCrash(String code, int time);
    }
}

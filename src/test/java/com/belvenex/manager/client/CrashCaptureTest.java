/*
 * Checks CMApplication's crash handler with a thread that really throws. After the app's own
 * onCreate, one file under the external crash folder holds the stack trace. When the handler is
 * set up directly with save off, the listener is told before the handler that was in place, and no
 * file is written.
 */
package com.belvenex.manager.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.common.CMApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashCaptureTest {

    private static void crashOnAThread(final String message) throws InterruptedException {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException(message);
            }
        });
        thread.start();
        // join returns only after the thread has ended, and the uncaught handler runs on that
        // thread before it ends, so the results are in place once this returns.
        thread.join();
    }

    private static File[] crashFiles() {
        return TestDevice.app().getExternalFilesDir("crash").listFiles();
    }

    @Test
    public void theAppWritesAnUncaughtExceptionToAFile() throws Exception {
        // the default handler is JVM-wide: each earlier test's app chained its own handler onto it,
        // and all of them would write here; start from this app's handler alone
        Thread.setDefaultUncaughtExceptionHandler(null);
        // The test expects the app's onCreate to install a handler that saves crashes to a file.
        TestDevice.app().onCreate();
        crashOnAThread("crash seen by the app");

        File[] files = crashFiles();
        // The file name holds the crash's second, so one crash gives one file.
        assertEquals(1, files.length);
        String saved = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(saved.contains("IllegalStateException: crash seen by the app"));
    }

    @Test
    public void theListenerIsToldThenThePreviousHandlerRunsAndNoFileWithoutSave() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        final List<String> calls = new ArrayList<String>();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                calls.add("previous: " + ex.getMessage());
            }
        });
        try {
            CMApplication.onCreate(TestDevice.app()).setUncaughtExceptionSaveTpSDcardUpload(false, false,
                    new CMApplication.CMAppCrashListener() {
                        @Override
                        public void onMyAppCrash(String code, int time) {
                            // Records whether the trace handed over contains the thrown message.
                            calls.add("listener: " + code.contains("not saved"));
                        }
                    });
            crashOnAThread("not saved");
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // The order shows that the listener runs before the previous handler.
        assertEquals("[listener: true, previous: not saved]", calls.toString());
        // With save false, saveCrash is never called.
        assertEquals(0, crashFiles().length);
    }
}

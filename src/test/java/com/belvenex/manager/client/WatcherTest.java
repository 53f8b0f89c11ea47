package com.belvenex.manager.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belvenex.manager.client.broadcast.AppManagerBroadcast;
import com.belvenex.manager.client.util.LockJsonSaveUtil;
import com.zenreza.manager.client.view.lock.NewLockActivity;
import com.zenreza.manager.client.view.lock.NewLockActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Robolectric runs the receiver and activities on the JVM, with a main looper the test drives by
 * hand.
 */
@RunWith(RobolectricTestRunner.class)
public class WatcherTest {

    private static final String LOCKED = "com.tencent.mm";
    private static final String UNLOCKED = "org.example.notes";

    /** Sends one poll to the manifest receiver and returns the activity it started, or null. */
    private static Intent poll() {
        // Cleared first so the result can only come from this poll.
        TestDevice.clearStartedActivities();
        TestDevice.app().sendBroadcast(new Intent("APP_MANAGER_ACTION_2"));
        // Runs the main looper so the receiver has handled the broadcast before the result is
        // read.
        TestDevice.idle();
        return TestDevice.nextStartedActivity();
    }

    @Before
    public void lockOneApp() throws Exception {
        // a lock screen left open by an earlier test of this run is flagged in a static field
        Field waiting = NewLockActivity.class.getDeclaredField("sWaitingUnlock");
        waiting.setAccessible(true);
        // Null because the field is static; without this reset, a leftover flag could change what
        // this test's polls start.
        waiting.setBoolean(null, false);
        LockJsonSaveUtil.addLockApp(LOCKED);
        // the receiver remembers the last app in front across polls; start from an unlocked one
        TestDevice.inFront(UNLOCKED);
        // The result is discarded; this poll only records the unlocked app as last in front.
        poll();
    }

    @Test
    public void aLockedAppInFrontOpensTheLockScreen() {
        TestDevice.inFront(LOCKED);
        Intent lock = poll();
        assertEquals(NewLockActivity2.class.getName(), lock.getComponent().getClassName());
        // A default of -1 makes a missing extra fail the test rather than pass as 0.
        assertEquals(2, lock.getIntExtra(NewLockActivity.GESTURE_ACTION, -1));
    }

    @Test
    public void ownAppSystemUnlockedOrTheSameLockedAppStartNothing() {
        TestDevice.inFront(TestDevice.app().getPackageName());
        assertNull(poll());
        TestDevice.inFront("android");
        assertNull(poll());
        TestDevice.inFront(UNLOCKED);
        assertNull(poll());

        TestDevice.inFront(LOCKED);
        // The first poll opens the lock screen; the next one sees the same locked app and starts
        // nothing.
        poll();
        assertNull(poll());
        // the app's own screens in between do not count as leaving the locked app
        TestDevice.inFront(TestDevice.app().getPackageName());
        poll();
        TestDevice.inFront(LOCKED);
        assertNull(poll());
    }

    @Test
    public void backToTheLockedAppWithoutUnlockingLocksItAgain() {
        TestDevice.inFront(LOCKED);
        Intent lock = poll();
        // setup creates, starts and resumes the screen, as if it were showing.
        ActivityController<NewLockActivity2> screen = Robolectric.buildActivity(NewLockActivity2.class, lock).setup();
        TestDevice.inFront(TestDevice.app().getPackageName());
        assertNull(poll());

        // from the recent apps straight back to the locked app
        screen.pause().stop();
        TestDevice.inFront(LOCKED);
        assertNotNull(poll());

        screen.start().resume();
        TestDevice.inFront(TestDevice.app().getPackageName());
        poll();
        // After this call, coming back to the locked app starts nothing.
        screen.get().runNextStepCheck(true);
        TestDevice.inFront(LOCKED);
        assertNull(poll());
    }

    @Test
    public void bootCompletedStartsPollingEverySecond() throws Exception {
        // polling started by an earlier test of this run is flagged in a static field
        Field running = AppManagerBroadcast.class.getDeclaredField("mIsAppStartRunning");
        running.setAccessible(true);
        // Without this reset the boot broadcast would not start polling again.
        running.setBoolean(null, false);
        TestDevice.inFront(LOCKED);
        TestDevice.clearStartedActivities();

        TestDevice.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestDevice.idle();
        // Nothing starts right away; the first poll comes after one second of looper time.
        assertNull(TestDevice.nextStartedActivity());
        TestDevice.idleFor(1000);
        TestDevice.idle();
        assertEquals(NewLockActivity2.class.getName(), TestDevice.nextStartedActivity().getComponent().getClassName());
        // a phone hands a manifest receiver only a broadcast that names its package
        List<Intent> sent = shadowOf(TestDevice.app()).getBroadcastIntents();
        // The latest recorded broadcast is the poll sent by the timer.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("APP_MANAGER_ACTION_2", last.getAction());
        assertEquals("com.belvenex.manager.client", last.getPackage());
    }
}

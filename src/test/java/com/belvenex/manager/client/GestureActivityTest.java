/*
 * Runs the gesture password screen the way the app starts it. ShowGestureActivity launches it, the
 * test reads the started intent back and builds a live activity from it, and patterns are drawn by
 * touch on its 3x3 grid. A new gesture must be drawn twice before it is saved. After that, a check
 * screen compares each stroke with the saved gesture. A reset screen first asks for the saved
 * gesture, then takes a new one with its own confirming draw.
 */
package com.belvenex.manager.client;

import static com.belvenex.manager.client.TestDevice.drawPattern;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.belvenex.manager.client.ui.GestureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GestureActivityTest {

    /**
     * Earlier starts are cleared first, so the intent read back is the one ShowGestureActivity
     * just started. The main looper then runs so that posted setup work is done before any
     * drawing.
     */
    private static GestureActivity show(int action) {
        TestDevice.clearStartedActivities();
        GestureActivity.ShowGestureActivity(action, "GestureActivityTest");
        Intent intent = TestDevice.nextStartedActivity();
        assertEquals(GestureActivity.class.getName(), intent.getComponent().getClassName());
        GestureActivity activity = Robolectric.buildActivity(GestureActivity.class, intent).setup().get();
        TestDevice.idle();
        return activity;
    }

    private static String action(GestureActivity activity) {
        return ((TextView) activity.findViewById(R.id.textView_tital_action)).getText().toString();
    }

    @Test
    public void createsThenChecksItsGesturePassword() {
        GestureActivity create = show(GestureActivity.GESTURE_ACTION_CREATE_PASSWORD);
        drawPattern(create.findViewById(R.id.SpLockPattern), 0, 3, 6, 7);
        assertEquals("Please draw again to confirm", action(create));
        drawPattern(create.findViewById(R.id.SpLockPattern), 0, 3, 6, 7);
        assertTrue(GestureActivity.isSetPassword());
        assertTrue(create.isFinishing());

        GestureActivity check = show(GestureActivity.GESTURE_ACTION_CHECK_PASSWORD);
        // The stroke from cell 6 to cell 8 passes over cell 7, so it records 0,3,6,7,8 and not the
        // saved 0,3,6,7. The screen shows the retry text and stays open.
        drawPattern(check.findViewById(R.id.SpLockPattern), 0, 3, 6, 8);
        assertEquals("Wrong password, please repaint", action(check));
        assertFalse(check.isFinishing());
        drawPattern(check.findViewById(R.id.SpLockPattern), 0, 3, 6, 7);
        assertTrue(check.isFinishing());
    }

    @Test
    public void resetAsksForTheOldGestureThenANewOne() {
        GestureActivity create = show(GestureActivity.GESTURE_ACTION_CREATE_PASSWORD);
        drawPattern(create.findViewById(R.id.SpLockPattern), 0, 3, 6, 7);
        drawPattern(create.findViewById(R.id.SpLockPattern), 0, 3, 6, 7);

        // The reset screen needs an existing gesture, and the two draws above save one.
        GestureActivity reset = show(GestureActivity.GESTURE_ACTION_RESET_PASSWORD);
        assertEquals("Please draw gesture password to unlock", action(reset));
        drawPattern(reset.findViewById(R.id.SpLockPattern), 0, 3, 6, 7);
        assertEquals("Please draw gesture password", action(reset));
        drawPattern(reset.findViewById(R.id.SpLockPattern), 2, 4, 6, 7);
        drawPattern(reset.findViewById(R.id.SpLockPattern), 2, 4, 6, 7);
        assertTrue(reset.isFinishing());

        GestureActivity check = show(GestureActivity.GESTURE_ACTION_CHECK_PASSWORD);
        drawPattern(check.findViewById(R.id.SpLockPattern), 0, 3, 6, 7);
        // After the reset to 2,4,6,7, the old gesture no longer unlocks, so the check screen stays
        // open.
        assertFalse(check.isFinishing());
    }
}

/*
 * Drives the lock screen activity, whose pager has a gesture page at position 0 and a number page
 * at position 1. It covers the set flow (mode 1), the unlock flow (mode 2), back handling and the
 * remote flag fetch. Both pages keep their passwords in PersistTool, so the unlock tests save
 * those keys before opening the screen. The HTTP tests run a local HttpServer on a free loopback
 * port and call HttpConnectionHelper against it. One fetched body is then passed to the activity's
 * handler to check the flags it saves.
 */
package com.belvenex.manager.client;

import static com.belvenex.manager.client.TestDevice.drawPattern;
import static com.belvenex.manager.client.TestDevice.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.common.uitl.PersistTool;
import com.belvenex.manager.client.net.HttpConnectionHelper;
import com.sun.net.httpserver.HttpServer;
import com.zenreza.manager.client.view.lock.NewLockActivity;
import com.zenreza.manager.client.view.lock.NewLockActivity2;
import com.zenreza.manager.client.view.lock.NewLockGestureFragment;
import com.zenreza.manager.client.view.lock.NewLockNumberFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    /**
     * The mode travels as the GESTURE_ACTION extra. Running the looper after setup lets the pager
     * attach its fragments before a page is looked up.
     */
    private static NewLockActivity2 open(int mode) {
        Intent intent = new Intent(TestDevice.app(), NewLockActivity2.class)
                .putExtra(NewLockActivity.GESTURE_ACTION, mode);
        NewLockActivity2 activity = Robolectric.buildActivity(NewLockActivity2.class, intent).setup().get();
        idle();
        return activity;
    }

    /** The view of the pager's page: 0 gesture, 1 number. */
    private static View page(NewLockActivity activity, int position) {
        // The tag has the "android:switcher:<pager id>:<position>" form that a
        // FragmentPagerAdapter gives its pages. A page that has not been created has no fragment,
        // and the getView call then fails.
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
        return fragment.getView();
    }

    private static String action(View page) {
        return ((TextView) page.findViewById(R.id.textView_tital_action)).getText().toString();
    }

    @Test
    public void modeOneSetsGestureThenNumberThenCloses() {
        NewLockActivity2 activity = open(1);
        View gesture = page(activity, 0);
        View grid = gesture.findViewById(R.id.SpLockPattern);

        // Three cells are too few, so the screen shows its minimum-length message and does not
        // keep the draw. The next draw is treated as a first draw.
        drawPattern(grid, 0, 1, 2);
        assertTrue(action(gesture).contains("less than 4 points"));
        drawPattern(grid, 0, 1, 2, 5);
        assertEquals(activity.getString(R.string.text_set_password_confirm), action(gesture));
        // A second draw that differs shows the error text and drops the first draw. The next two
        // draws of 0,1,2,5 then act as a new first draw and its confirmation.
        drawPattern(grid, 0, 1, 2, 4);
        assertEquals(activity.getString(R.string.text_reset_password_error), action(gesture));
        drawPattern(grid, 0, 1, 2, 5);
        drawPattern(grid, 0, 1, 2, 5);
        // Saving the gesture does not close the screen; it moves the pager to the number page.
        assertTrue(NewLockActivity.isSetPassword());
        assertFalse(activity.isFinishing());

        assertEquals(1, activity.getViewPager().getCurrentItem());
        View number = page(activity, 1);
        assertEquals(activity.getString(R.string.text_please_input_num), action(number));
        // Delete removes the 9, so the first entry is 1,2,3,4. Four digits complete it, and the
        // prompt asks for them again.
        press(number, R.id.layout_id_1, R.id.layout_id_2, R.id.layout_id_9, R.id.layout_id_del,
                R.id.layout_id_3, R.id.layout_id_4);
        assertEquals(activity.getString(R.string.text_please_reinput_num), action(number));
        // After 5 and the x key, only 1,2,3 remain entered, so the third dot is lit and the fourth
        // is not. The fourth digit is what triggers the comparison.
        press(number, R.id.layout_id_5, R.id.layout_id_x, R.id.layout_id_1, R.id.layout_id_2,
                R.id.layout_id_3);
        assertTrue(number.findViewById(R.id.textview_point_password_num3).isSelected());
        assertFalse(number.findViewById(R.id.textview_point_password_num4).isSelected());
        press(number, R.id.layout_id_4);
        // The matching second entry saves the digits under GESTURE_NUMBERS_KEY and closes the
        // screen.
        assertEquals("1234", PersistTool.getString("GESTURE_NUMBERS_KEY", null));
        assertTrue(activity.isFinishing());
    }

    /** Gesture: top row then the middle of the right column; number: 1234. */
    private static void savePasswords() {
        // Cells 0,1,2,5 written 1-based give "1236", the same form LockPatternUtils produces, so
        // drawing 0,1,2,5 unlocks.
        PersistTool.saveString(NewLockGestureFragment.GESTURE_PASSWORD_PERSIST_KEY, "1236");
        PersistTool.saveString("GESTURE_NUMBERS_KEY", "1234");
    }

    @Test
    public void modeTwoUnlocksWithTheRightGestureOnly() {
        savePasswords();
        NewLockActivity2 activity = open(2);
        View gesture = page(activity, 0);
        View grid = gesture.findViewById(R.id.SpLockPattern);
        assertEquals(activity.getString(R.string.text_pleace_unlock), action(gesture));

        // 0,1,2,4 is written "1235", not the saved "1236", so the retry text shows and the screen
        // stays open.
        drawPattern(grid, 0, 1, 2, 4);
        assertEquals(activity.getString(R.string.text_error_retry), action(gesture));
        assertFalse(activity.isFinishing());
        drawPattern(grid, 0, 1, 2, 5);
        assertTrue(activity.isFinishing());
        // Unlocking from the gesture page saves tab index 0 under current_tab_index.
        assertEquals(0, PersistTool.getInt("current_tab_index", -1));
    }

    @Test
    public void modeTwoUnlocksWithTheNumberAndRemembersItsTab() {
        savePasswords();
        NewLockActivity2 activity = open(2);
        activity.getViewPager().setCurrentItem(1);
        idle();
        View number = page(activity, 1);
        assertEquals(activity.getString(R.string.text_please_reinput_to_unlock), action(number));

        press(number, R.id.layout_id_1, R.id.layout_id_2, R.id.layout_id_3, R.id.layout_id_5);
        // 1235 differs from the saved 1234, so the error text shows and the screen stays open.
        assertEquals(activity.getString(R.string.text_please_error_try), action(number));
        assertFalse(activity.isFinishing());
        press(number, R.id.layout_id_1, R.id.layout_id_2, R.id.layout_id_3, R.id.layout_id_4);
        assertTrue(activity.isFinishing());

        // A fresh mode-2 screen opens on page 1, the tab index saved when the number page
        // unlocked.
        assertEquals(1, open(2).getViewPager().getCurrentItem());
    }

    @Test
    public void theNumberTabWithNoNumberYetSetsOneAndUnlocks() {
        // Only a gesture is saved, so the number page runs its set flow, with two entries, instead
        // of asking to unlock.
        PersistTool.saveString(NewLockGestureFragment.GESTURE_PASSWORD_PERSIST_KEY, "1236");
        NewLockActivity2 activity = open(2);
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
        assertEquals(1, activity.getViewPager().getCurrentItem());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("place") instanceof NewLockNumberFragment);

        View number = page(activity, 1);
        assertEquals(activity.getString(R.string.text_please_input_num), action(number));
        press(number, R.id.layout_id_1, R.id.layout_id_2, R.id.layout_id_3, R.id.layout_id_4);
        assertEquals(activity.getString(R.string.text_please_reinput_num), action(number));
        press(number, R.id.layout_id_1, R.id.layout_id_2, R.id.layout_id_3, R.id.layout_id_4);
        assertEquals("1234", PersistTool.getString("GESTURE_NUMBERS_KEY", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backTwiceOrTitleBackGoesHome() {
        savePasswords();
        NewLockActivity2 activity = open(2);
        TestDevice.clearStartedActivities();

        // The first back press only shows a toast and starts nothing. The second press starts an
        // intent in the home category.
        activity.onBackPressed();
        assertEquals("Press again to exit the app", ShadowToast.getTextOfLatestToast());
        assertNull(TestDevice.nextStartedActivity());
        activity.onBackPressed();
        assertTrue(TestDevice.nextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // The title bar's back text goes home on a single click, with no confirming second press.
        activity.findViewById(R.id.textView_sub_view_back_text).performClick();
        assertTrue(TestDevice.nextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void remoteFlagsAreFetchedOverHttpAndSaved() throws Exception {
        String json = "{\"is_ad_on\":false,\"is_app_store_on\":true}";
        HttpServer server = serve(200, json);
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/SoftLock/ActionAdInit.json";
            String body = HttpConnectionHelper.get(url, null, null);
            // The helper's result must equal the served JSON exactly.
            assertEquals(json, body);

            NewLockActivity2 activity = open(2);
            // mProgressHandler is declared on NewLockActivity and not on the subclass, so
            // getDeclaredField is called on that class. Message 7 carries the JSON body as its
            // object.
            Field field = NewLockActivity.class.getDeclaredField("mProgressHandler");
            field.setAccessible(true);
            ((Handler) field.get(activity)).obtainMessage(7, body).sendToTarget();
            idle();
            // Each default is the opposite of the served value, so both asserts pass only if the
            // handler wrote both flags.
            assertFalse(PersistTool.getBoolean("is_ad_on", true));
            assertTrue(PersistTool.getBoolean("is_app_store_on", false));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void httpGetSendsParamsAndHeadersAndFailsOnAnErrorStatus() throws Exception {
        HttpServer server = serve(200, null);
        HttpServer broken = serve(500, "oops");
        try {
            String body = HttpConnectionHelper.get("http://localhost:" + server.getAddress().getPort() + "/a",
                    Collections.singletonMap("q", "x y"), Collections.singletonMap("X-Test", "t"));
            // With no fixed body, the server echoes the path, the query and the X-Test header. The
            // answer shows the parameter's space sent as "+" and the header passed through.
            assertEquals("/a?q=x+y t", body);
            try {
                HttpConnectionHelper.get("http://localhost:" + broken.getAddress().getPort() + "/", null, null);
                fail("a 500 answer must throw");
            } catch (IOException expected) {
                // A 500 status raises an IOException whose message includes the code, instead of
                // returning the "oops" body.
                assertTrue(expected.getMessage().contains("500"));
            }
        } finally {
            server.stop(0);
            broken.stop(0);
        }
    }

    /** A local server answering every path with the body, or with the request's URI and X-Test header. */
    private static HttpServer serve(final int status, final String body) throws IOException {
        // Port 0 lets the system choose a free port, which the tests read back through getAddress.
        // A backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String answer = body != null ? body
                    : exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("X-Test");
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // The length sent is the UTF-8 byte count, which matches the bytes written next.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Every key is clicked before a single looper run, so work the page posts runs only after the
     * whole sequence.
     */
    private static void press(View page, int... keys) {
        for (int key : keys) {
            page.findViewById(key).performClick();
        }
        idle();
    }
}

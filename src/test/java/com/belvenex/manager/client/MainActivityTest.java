/*
 * Checks the launcher screen: its app list with lock toggles, the usage access tip and dialog, the
 * title buttons for the store and settings, which lock screen mode it starts, and the title bar's
 * styled attributes. Installed apps and device state come from TestDevice. Each list is read by
 * asking the adapter for fresh row views instead of the children on screen. Locks go through
 * LockJsonSaveUtil, so a reloaded screen shows locks set on an earlier one.
 */
package com.belvenex.manager.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.common.ui.view.CMTitleBar;
import com.android.common.uitl.PersistTool;
import com.belvenex.manager.client.ui.MainActivity;
import com.belvenex.manager.client.ui.SettingActivity;
import com.belvenex.manager.client.util.LockJsonSaveUtil;
import com.library.activity.WebViewActivity;
import com.zenreza.manager.client.view.lock.NewLockActivity;
import com.zenreza.manager.client.view.lock.NewLockActivity2;
import com.zenreza.manager.client.view.lock.NewLockGestureFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Each row is rendered with a null convert view and read as its app name, plus " locked" when
     * its lock icon is selected. The list keeps the adapter's order from top to bottom.
     */
    private static List<String> labels(MainActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.xListView);
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            labels.add(((TextView) row.findViewById(R.id.textView_app_name)).getText()
                    + (row.findViewById(R.id.imageView_app_lock).isSelected() ? " locked" : ""));
        }
        return labels;
    }

    /**
     * The row view returned here is new and not attached to the list. Clicking its lock icon still
     * changes the saved lock list, which is the behavior these tests check.
     */
    private static View lockOf(MainActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.xListView);
        return list.getAdapter().getView(position, null, list).findViewById(R.id.imageView_app_lock);
    }

    @Test
    public void listsLauncherAppsLockedFirstAndLocksOrUnlocksARow() {
        TestDevice.installLauncherApp("org.example.notes", "Notes");
        TestDevice.installLauncherApp("com.tencent.mm", "Chat");
        TestDevice.installLauncherApp("org.example.maps", "Maps");
        MainActivity activity = TestDevice.startMain();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.xListView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_cm_error_id).getVisibility());
        // frequent apps first, then the rest in the order the device lists them
        List<String> before = labels(activity);
        assertEquals(4, before.size());
        assertEquals("Chat", before.get(0));

        int maps = before.indexOf("Maps");
        View lock = lockOf(activity, maps);
        // The click selects the icon and saves the package name at once, before any reload.
        lock.performClick();
        assertTrue(lock.isSelected());
        assertTrue(LockJsonSaveUtil.isContainsTheApp("org.example.maps"));

        MainActivity reloaded = TestDevice.startMain();
        List<String> after = labels(reloaded);
        // After the reload, the locked Maps row comes before Chat, which the first listing had put
        // at the top.
        assertEquals("Maps locked", after.get(0));
        assertEquals("Chat", after.get(1));

        // Row 0 is now Maps, so this click unlocks it and removes its package from the saved list.
        View again = lockOf(reloaded, 0);
        again.performClick();
        assertFalse(again.isSelected());
        assertFalse(LockJsonSaveUtil.isContainsTheApp("org.example.maps"));
    }

    @Test
    public void usageAccessTipAndDialogShowUntilAccessIsOn() {
        // With this app's task in front and no usage stats added, the screen shows both the tip
        // and the dialog. The test keeps the controller instead of calling startMain because it
        // needs pause and resume later.
        TestDevice.runningTask(TestDevice.app().getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View tips = activity.findViewById(R.id.textView_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TestDevice.clearStartedActivities();

        // OK closes the dialog and opens the usage access settings. The tip opens the same
        // settings screen on each click.
        dialog.findViewById(R.id.dialog_ok_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, TestDevice.nextStartedActivity().getAction());
        tips.performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, TestDevice.nextStartedActivity().getAction());

        // Adding usage stats turns access on. The tip is expected to be hidden only after the
        // screen passes through pause and resume.
        TestDevice.lastUsedApp("org.example.notes");
        controller.pause().resume();
        assertEquals(View.GONE, tips.getVisibility());
    }

    @Test
    public void titleButtonsOpenTheStoreAndTheSettings() {
        // With the store flag saved, the title bar's back text becomes a visible store button with
        // the label asserted below.
        PersistTool.saveBoolean("is_app_store_on", true);
        MainActivity activity = TestDevice.startMain();
        assertEquals(activity.getString(R.string.app_name),
                ((TextView) activity.findViewById(R.id.textView_main_tab_title)).getText().toString());
        TextView store = (TextView) activity.findViewById(R.id.textView_sub_view_back_text);
        assertEquals(View.VISIBLE, store.getVisibility());
        assertEquals("精品软件", store.getText().toString());
        TestDevice.clearStartedActivities();

        // The store button opens WebViewActivity, which loads the URL asserted below. That page's
        // own back text finishes it.
        store.performClick();
        Intent web = TestDevice.nextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.web_view);
        assertEquals("https://mobile.baidu.com/", shadowOf(webView).getLastLoadedUrl());
        page.findViewById(R.id.textView_sub_view_back_text).performClick();
        assertTrue(page.isFinishing());

        activity.findViewById(R.id.textView_icon_more_1).performClick();
        assertEquals(SettingActivity.class.getName(),
                TestDevice.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void opensTheLockScreenToSetOrToCheckThePassword() {
        TestDevice.clearStartedActivities();
        TestDevice.startMain();
        // Without a saved gesture, the screen starts the lock screen in mode 1, the set flow.
        Intent set = TestDevice.nextStartedActivity();
        assertEquals(NewLockActivity2.class.getName(), set.getComponent().getClassName());
        assertEquals(1, set.getIntExtra(NewLockActivity.GESTURE_ACTION, -1));

        // Once a gesture is saved under the fragment's key, the same start uses mode 2, the unlock
        // flow.
        PersistTool.saveString(NewLockGestureFragment.GESTURE_PASSWORD_PERSIST_KEY, "1236");
        TestDevice.clearStartedActivities();
        TestDevice.startMain();
        assertEquals(2, TestDevice.nextStartedActivity().getIntExtra(NewLockActivity.GESTURE_ACTION, -1));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void titleBarTakesOpaqueColorsAndPixelSizesFromItsLayout() {
        // The attributes are built in code as a layout would supply them. "#FF123456" is fully
        // opaque, so the text color must come back unchanged.
        CMTitleBar bar = new CMTitleBar(TestDevice.app(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mainTextColor, "#FF123456")
                .addAttribute(R.attr.mainTextSize, "10dp").build());
        TextView title = (TextView) bar.findViewById(R.id.textView_main_tab_title);
        assertEquals(0xFF123456, title.getCurrentTextColor());
        // The xhdpi qualifier gives a density of 2, so 10dp becomes 20 pixels.
        assertEquals(20f, title.getTextSize(), 0.01f);
    }
}

/*
 * Walks the settings screen row by row, checking what each click starts or shows. Also checks that
 * the gesture password row is hidden without the store flag, shown with it, and opens the lock
 * screen.
 */
package com.belvenex.manager.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.android.common.ui.activity.AppAboutActivity;
import com.android.common.uitl.PersistTool;
import com.belvenex.manager.client.ui.SettingActivity;
import com.library.activity.WebViewActivity;
import com.zenreza.manager.client.view.lock.NewLockActivity;
import com.zenreza.manager.client.view.lock.NewLockActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Started activities are cleared after setup, so a later click reads only what that click
     * itself starts.
     */
    private static SettingActivity open() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TestDevice.idle();
        TestDevice.clearStartedActivities();
        return activity;
    }

    /**
     * Returns the next started intent after running the looper. It returns null when the click
     * starts nothing, as with the update check, which only shows a toast.
     */
    private static Intent click(SettingActivity activity, int row) {
        activity.findViewById(row).performClick();
        TestDevice.idle();
        return TestDevice.nextStartedActivity();
    }

    @Test
    public void eachRowDoesItsJob() {
        SettingActivity activity = open();
        // Without the store flag, the gesture password row is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_user_pwd_gesture_pwd).getVisibility());

        click(activity, R.id.layout_check_update_id);
        assertEquals("最新版本", ShadowToast.getTextOfLatestToast());

        // Sharing goes through a chooser. The real share intent is wrapped in EXTRA_INTENT and
        // carries the app's share text.
        Intent chooser = click(activity, R.id.layout_share_id);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.cm_app_share_about), share.getStringExtra(Intent.EXTRA_TEXT));

        Intent about = click(activity, R.id.layout_app_about__id);
        assertEquals(AppAboutActivity.class.getName(), about.getComponent().getClassName());
        // The about screen is built from the started intent and must show the asserted name and
        // version "1.0". Its back text finishes it.
        AppAboutActivity aboutScreen = Robolectric.buildActivity(AppAboutActivity.class, about).setup().get();
        assertEquals("应用锁", ((TextView) aboutScreen.findViewById(R.id.textView_app_name)).getText().toString());
        assertEquals("1.0", ((TextView) aboutScreen.findViewById(R.id.textView_app_version)).getText().toString());
        aboutScreen.findViewById(R.id.textView_sub_view_back_text).performClick();
        assertTrue(aboutScreen.isFinishing());

        // Rating opens a market details URI for this app's package.
        assertEquals(Uri.parse("market://details?id=com.belvenex.manager.client"),
                click(activity, R.id.layout_haoping_id).getData());
        assertEquals(WebViewActivity.class.getName(),
                click(activity, R.id.layout_author_recommend_id).getComponent().getClassName());

        activity.findViewById(R.id.textView_sub_view_back_text).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gesturePasswordRowShowsWithTheStoreFlagAndOpensTheLockScreen() {
        PersistTool.saveBoolean("is_app_store_on", true);
        SettingActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_user_pwd_gesture_pwd).getVisibility());

        // The row opens the lock screen in mode 1, the set flow.
        Intent lock = click(activity, R.id.layout_author_recommend_id2);
        assertEquals(NewLockActivity2.class.getName(), lock.getComponent().getClassName());
        assertEquals(1, lock.getIntExtra(NewLockActivity.GESTURE_ACTION, -1));
    }
}

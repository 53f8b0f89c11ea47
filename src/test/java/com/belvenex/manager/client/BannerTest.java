/*
 * Checks that a banner appears only once is_ad_on is true. With it unset, the main screen's ad
 * container is empty. With it on, the main, settings and lock screens each hold exactly one child,
 * and that child is a BannerView.
 */
package com.belvenex.manager.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.android.common.uitl.PersistTool;
import com.belvenex.manager.client.ui.SettingActivity;
import com.qq.e.ads.banner.BannerView;
import com.zenreza.manager.client.view.lock.NewLockActivity;
import com.zenreza.manager.client.view.lock.NewLockActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    private static ViewGroup adContainer(Activity activity) {
        // TestDevice.idle runs before the lookup, so the count reflects the screen after the work
        // its setup queued.
        TestDevice.idle();
        return (ViewGroup) activity.findViewById(R.id.adcontainer);
    }

    @Test
    public void theAdFlagPutsABannerOnTheMainSettingsAndLockScreens() {
        assertEquals(0, adContainer(TestDevice.startMain()).getChildCount());

        // Turned on only after the first assertion has shown an empty container with the flag
        // unset, and before any of the three screens below is started.
        PersistTool.saveBoolean("is_ad_on", true);
        // The lock screen is opened with the check-password action, the only lock mode this test
        // covers.
        Intent lock = new Intent(TestDevice.app(), NewLockActivity2.class)
                .putExtra(NewLockActivity.GESTURE_ACTION, NewLockActivity.GESTURE_ACTION_CHECK_PASSWORD);
        Activity[] screens = {TestDevice.startMain(),
                Robolectric.buildActivity(SettingActivity.class).setup().get(),
                Robolectric.buildActivity(NewLockActivity2.class, lock).setup().get()};
        for (Activity screen : screens) {
            ViewGroup container = adContainer(screen);
            assertEquals(1, container.getChildCount());
            assertTrue(container.getChildAt(0) instanceof BannerView);
        }
    }
}

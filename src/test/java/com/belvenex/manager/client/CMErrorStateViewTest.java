/*
 * Drives CMErrorStateView through loading, a time-out, a missing network and back to no error,
 * recording each callback in order. Time moves only through TestDevice.idleFor, so the checks pin
 * when each callback arrives.
 */
package com.belvenex.manager.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.android.common.ui.view.CMErrorStateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CMErrorStateViewTest {

    @Test
    public void loadingTimesOutOrReportsNoNetworkAndATapAfterwardsRefreshes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final CMErrorStateView errorView = new CMErrorStateView(activity, null);
        View list = new View(activity);
        final List<String> calls = new ArrayList<String>();
        errorView.initErrorView(list, new CMErrorStateView.ErrorStateViewResult() {
            @Override
            public void onNetTimeOut() {
                calls.add("time out");
            }

            @Override
            public void onNetError() {
                calls.add("no net");
                errorView.refleshState(CMErrorStateView.ErrorType.ERROR_TYPE_NO_NET, null);
            }

            @Override
            public void onNeedRefresh() {
                calls.add("refresh");
            }
        });
        View overlay = errorView.findViewById(R.id.layout_cm_error_id);

        errorView.refleshState(CMErrorStateView.ErrorType.ERROR_TYPE_LOADING, null);
        assertEquals(View.GONE, list.getVisibility());
        // A tap while loading records nothing, whereas the later tap, made in the no-net state,
        // records a refresh.
        overlay.performClick();
        TestDevice.idleFor(1000);
        assertEquals("[]", calls.toString());
        // 1000 + 9000 ms: the time-out arrives after more than one second and within ten seconds
        // of loading.
        TestDevice.idleFor(9000);
        assertEquals("[time out]", calls.toString());

        calls.clear();
        // With no active network, the view reports the error within a second instead of waiting
        // for the time-out.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        errorView.refleshState(CMErrorStateView.ErrorType.ERROR_TYPE_LOADING, null);
        TestDevice.idleFor(1000);
        assertEquals("[no net]", calls.toString());
        assertEquals(activity.getString(R.string.error_no_net_connected),
                ((TextView) errorView.findViewById(R.id.textView_cm_error_about)).getText().toString());
        overlay.performClick();
        assertEquals("[no net, refresh]", calls.toString());

        errorView.refleshState(CMErrorStateView.ErrorType.ERROR_TYPE_NO_ERROR, null);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The overlay, the view's first child, is hidden and the list is shown again.
        assertEquals(View.GONE, errorView.getChildAt(0).getVisibility());
    }
}

/*
 * Checks how LockPatternView turns one finger stroke into cells. Also checks that LockPatternUtils
 * writes each cell as its 1-based index in stroke order, and writes nothing for a null pattern.
 */
package com.belvenex.manager.client;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.belvenex.manager.client.view.LockPatternUtils;
import com.belvenex.manager.client.view.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockPatternViewTest {

    @Test
    public void aStrokeOverACellTakesItAndEachCellCountsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LockPatternView grid = new LockPatternView(activity, null);
        // At 300 by 300 pixels each cell is 100 pixels square, so drawPattern touches cell 4 at
        // (150, 150).
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 300);
        final List<String> detected = new ArrayList<String>();
        // Only finished patterns are recorded. A single entry shows the stroke was reported once,
        // on lift.
        grid.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                detected.add(LockPatternUtils.patternToString(pattern));
            }
        });

        // each jump from corner to corner takes the edge cell between; 0 again adds nothing
        TestDevice.drawPattern(grid, 0, 2, 8, 6, 0, 3);
        // Trace: 0 to 2 adds 0, 1 and 2; 2 to 8 adds 5 and 8; 8 to 6 adds 7 and 6; 6 to 0 adds 3.
        // Written 1-based, that gives 1,2,3,6,9,8,7,4.
        assertEquals("[12369874]", detected.toString());
        assertEquals("", LockPatternUtils.patternToString(null));
    }
}

/*
 * Checks three library helpers against Robolectric's app. The download database must undo a whole
 * batch when one record is rejected, and it must accept an update that carries only an id. Opening
 * a package that is not installed must start no activity. A length limit on an edit text must cut
 * text set from code and call its listener.
 */
package com.belvenex.manager.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.view.View;
import android.widget.EditText;

import com.library.database.download.DownInfo;
import com.library.database.download.DownloadDatabase;
import com.library.util.ApkExtractor;
import com.library.util.CMAndroidViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The shared library's download records, launcher and text field helpers. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * Only the file name is set; every other field keeps DownInfo's defaults.
     */
    private static DownInfo named(String fileName) {
        DownInfo info = new DownInfo();
        info.setFileName(fileName);
        return info;
    }

    @Test
    public void downloadRecordsRollBackAFailedBatchAndTakeAnEmptyUpdate() {
        DownloadDatabase database = new DownloadDatabase(TestDevice.app());
        try {
            // The first record is valid and the second has a null name. A count of 0 afterwards
            // shows the valid record was undone too, and inTransaction being false shows the
            // transaction was closed on the throw.
            database.addDownInfoList(Arrays.asList(named("a.apk"), named(null)));
            fail("a record without a file name must throw");
        } catch (IllegalArgumentException expected) {
            assertFalse(database.getWritableDatabase().inTransaction());
            assertEquals(0, database.count());
        }

        database.addDownInfoIfNotExists(named("b.apk"));
        DownInfo nothingToWrite = new DownInfo();
        nothingToWrite.setId(database.findDownInfoForFileName("b.apk").getId());
        // This update names the record by id but sets no other field. It must not throw, and the
        // download type read back stays 0.
        database.updateDownInfo(nothingToWrite);
        assertEquals(0, database.findDownInfoForFileName("b.apk").getDownType());
    }

    @Test
    public void openingAnAppThatIsNotInstalledStartsNothing() {
        TestDevice.clearStartedActivities();
        ApkExtractor.getInstance().openAPK("org.example.missing");
        assertNull(TestDevice.nextStartedActivity());
    }

    @Test
    public void textSetFromCodePastTheMaxLengthIsCut() {
        EditText field = new EditText(TestDevice.app());
        final List<View> told = new ArrayList<View>();
        CMAndroidViewUtil.editTextSetMaxLength(field, 3, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                told.add(v);
            }
        });
        field.setText("abcdef");
        assertEquals("abc", field.getText().toString());
        // Cutting "abcdef" to three characters calls the listener exactly once.
        assertEquals(1, told.size());
    }
}

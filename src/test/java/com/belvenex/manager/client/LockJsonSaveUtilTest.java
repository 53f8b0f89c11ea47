/*
 * Checks the locked-app list that PersistTool stores as a JSON array string. A name matches only
 * as a whole package name, a repeated or empty name is not added, and deleting one name leaves the
 * others.
 */
package com.belvenex.manager.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.common.uitl.PersistTool;
import com.belvenex.manager.client.util.LockJsonSaveUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LockJsonSaveUtilTest {

    @Test
    public void namesMatchWholeAndAreStoredOnceAndRemovedAlone() {
        LockJsonSaveUtil.addLockApp("com.android.mms");
        assertFalse(LockJsonSaveUtil.isContainsTheApp("com.android.mm"));
        LockJsonSaveUtil.addLockApp("com.android.mm");
        LockJsonSaveUtil.addLockApp("com.android.mm");
        LockJsonSaveUtil.addLockApp("");
        // "com.android.mm" appears once despite two adds, and the empty name is absent.
        assertEquals("[\"com.android.mms\",\"com.android.mm\"]",
                PersistTool.getString(LockJsonSaveUtil.APP_PACKAGE_NAME_SET_NAME, null));

        LockJsonSaveUtil.deleteLockApp("com.android.mm");
        assertFalse(LockJsonSaveUtil.isContainsTheApp("com.android.mm"));
        assertTrue(LockJsonSaveUtil.isContainsTheApp("com.android.mms"));
    }
}

/*
 * Tests how AppGestureUtils.initGestureFile sets up the user app lists and the status file. On a
 * first run it copies the system key list into the user key list, fills the left-right and
 * top-bottom lists, and sets the status true. On later runs it keeps the lists and the status the
 * user has changed. The @Before step deletes every file in IAP_DIR, so each test starts as a first
 * boot.
 */
package com.oppo.gesture.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppGestureUtilsTest {

    @Before
    public void clearUserLists() {
        // listFiles returns null when the directory does not exist yet; the loop condition covers
        // that case.
        File[] files = new File(AppGestureUtils.IAP_DIR).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    @Test
    public void firstBootCopiesTheSystemListsToTheUserLists() {
        Context context = RuntimeEnvironment.getApplication();
        AppGestureUtils.initGestureFile(context);
        assertTrue(AppGestureUtils.getStatus(AppGestureUtils.STATUSFILE));
        // The user key list must equal the initial key list entry for entry.
        assertEquals(AppGestureUtils.getPackageNameList(AppGestureUtils.INIT_KEYFILE),
                AppGestureUtils.getPackageNameList(AppGestureUtils.KEYFILE));
        assertEquals(Arrays.asList("com.example.gallery"),
                AppGestureUtils.getPackageNameList(AppGestureUtils.LRFILE));
        assertEquals(Arrays.asList("com.example.news", "com.example.hidden"),
                AppGestureUtils.getPackageNameList(AppGestureUtils.TBFILE));
    }

    @Test
    public void laterBootsKeepTheUserLists() {
        Context context = RuntimeEnvironment.getApplication();
        AppGestureUtils.initGestureFile(context);
        // After the first init the left-right list and the status are changed. The second init
        // must find the existing files and keep both the edited list and the false status.
        AppGestureUtils.savePackageNameList(Arrays.asList("com.example.news"), AppGestureUtils.LRFILE);
        AppGestureUtils.setStatus(false, AppGestureUtils.STATUSFILE);
        AppGestureUtils.initGestureFile(context);
        assertEquals(Arrays.asList("com.example.news"),
                AppGestureUtils.getPackageNameList(AppGestureUtils.LRFILE));
        assertTrue(!AppGestureUtils.getStatus(AppGestureUtils.STATUSFILE));
    }
}

/*
 * Tests the black-gesture content provider and its helpers against a new app database. The first
 * test checks the setting row and the five default bindings that a new database starts with. The
 * second test inserts through the ContentResolver and checks the row id and the change
 * notification, then updates the setting, camera flag and action rows through the helpers.
 */
package com.oppo.gestureguide.custom.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;

import com.oppo.gesture.construct.Constants;
import com.oppo.gesture.database.ActionBean;
import com.oppo.gesture.database.BlackActionBeanHelper;
import com.oppo.gesture.database.BlackSettingBeanHelper;
import com.oppo.gesture.database.SettingBean;
import com.oppo.gestureguide.custom.GestureListActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlackGestureProviderTest {

    /**
     * Each test method runs on a new instance with a new application, so the helpers start from a
     * new database every time.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final BlackActionBeanHelper mActions = new BlackActionBeanHelper(mContext);
    private final BlackSettingBeanHelper mSettings = new BlackSettingBeanHelper(mContext);

    @Test
    public void aNewDatabaseHoldsTheSettingRowsAndTheDefaultBindings() {
        SettingBean setting = mSettings.querySettingBean();
        assertEquals(1, setting.openType);
        assertEquals(1, setting.selectType);
        // On a new database all three default switches are on.
        assertTrue(Arrays.equals(new boolean[] { true, true, true }, mActions.getDefaultSwicth()));
        List<String> bound = new ArrayList<String>();
        // Every default binding has actionType 5; the entryName:keyTag pairs must come back in
        // exactly the listed order.
        for (ActionBean bean : mActions.queryActionBeanList()) {
            assertEquals(5, bean.actionType);
            bound.add(bean.entryName + ":" + bean.keyTag);
        }
        assertEquals(Arrays.asList("1:wake", "6:com.oppo.camera", "7:music_start", "5:music_previous",
                "4:music_next"), bound);
    }

    @Test
    public void insertAnswersTheNewRowAndChangesReachTheirRows() {
        ActionBean bean = GestureListActivityTest.systemAction("12", "unlock");
        ContentResolver resolver = mContext.getContentResolver();
        Uri uri = resolver.insert(Constants.BLACK_ACTION_URI, bean.getBlackValues());
        // Id 6 follows the five default rows checked in the first test.
        assertEquals(ContentUris.withAppendedId(Constants.BLACK_ACTION_URI, 6), uri);
        assertTrue(shadowOf(resolver).getNotifiedUris().size() > 0);
        // The first notified URI must be the action URI the row was inserted into.
        assertEquals(Constants.BLACK_ACTION_URI, shadowOf(resolver).getNotifiedUris().get(0).uri);
        assertEquals("unlock", mActions.queryActionBean("12").keyTag);

        SettingBean setting = mSettings.querySettingBean();
        setting.openType = 0;
        assertTrue(mSettings.updateSettingBean(setting));
        assertEquals(0, mSettings.querySettingBean().openType);
        assertTrue(mActions.setCameraAction(false));
        // setCameraAction(false) clears only the middle flag: {true, true, true} becomes {true,
        // false, true}.
        assertTrue(Arrays.equals(new boolean[] { true, false, true }, mActions.getDefaultSwicth()));
        assertTrue(mActions.deleteActionBean("12"));
        // The row is already gone, so a second delete reports false.
        assertFalse(mActions.deleteActionBean("12"));
    }
}

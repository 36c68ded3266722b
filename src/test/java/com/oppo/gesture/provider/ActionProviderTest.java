/*
 * Tests the gesture content provider and the helpers that read and write it. One test checks what
 * a new database holds: two default action rows, a library gesture for each, and one setting row.
 * Another checks the row ids, counts and change notifications that inserts, updates and deletes
 * through the ContentResolver give. The last checks that both helpers' save methods answer false
 * when the provider returns no row URI for an insert.
 */
package com.oppo.gesture.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.gesture.GestureLibrary;
import android.net.Uri;

import com.oppo.gesture.ContactsStandIn;
import com.oppo.gesture.activity.MainDealReceiverTest;
import com.oppo.gesture.construct.Constants;
import com.oppo.gesture.database.ActionBean;
import com.oppo.gesture.database.ActionBeanHelper;
import com.oppo.gesture.database.BlackActionBeanHelper;
import com.oppo.gesture.database.SettingBean;
import com.oppo.gesture.database.SettingBeanHelper;
import com.oppo.gesture.database.UriConstant;
import com.oppo.gesture.util.GestureUtil;
import com.oppo.gestureguide.custom.GestureListActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionProviderTest {

    @Test
    public void aNewDatabaseHoldsTheDefaultGesturesAndTheSettingRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher activity is installed before the helper first opens the database, so the
        // default rows built then can find it; the second default row's key info is asserted to be
        // that package.
        MainDealReceiverTest.install(shadowOf(app.getPackageManager()),
                new ComponentName("com.oppo.flashlight", "com.oppo.flashlight.Main"),
                Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        // The rows come back in entry-name order, "1" then "2"; the first is keyed by the
        // image-capture intent action.
        List<ActionBean> beans = new ActionBeanHelper(app).queryActionBeanList();
        assertEquals(2, beans.size());
        assertEquals("1", beans.get(0).entryName);
        assertEquals("android.media.action.IMAGE_CAPTURE", beans.get(0).keyInfo);
        assertEquals("2", beans.get(1).entryName);
        assertEquals("com.oppo.flashlight", beans.get(1).keyInfo);
        // The default gestures are stored in the gesture library under the same entry names as the
        // rows, so each default action has a drawing to match against.
        GestureLibrary library = GestureUtil.getLibrary(app);
        library.load();
        assertNotNull(library.getGestures("1"));
        assertNotNull(library.getGestures("2"));
        // The setting row starts open and with the left select type.
        SettingBean setting = new SettingBeanHelper(app).querySettingBean();
        assertEquals(SettingBean.OPEN_TYPE_OPEN, setting.openType);
        assertEquals(SettingBean.SELECT_TYPE_LEFT, setting.selectType);
    }

    @Test
    public void changesAnswerTheirRowAndNotifyTheirUri() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        final List<Uri> changed = new ArrayList<Uri>();
        // notifyForDescendants is true, so one observer on the authority root hears both the
        // action and the setting URIs, in dispatch order.
        resolver.registerContentObserver(Uri.parse("content://com.oppo.gesture"), true,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        changed.add(uri);
                    }
                });
        ContentValues values = new ContentValues();
        values.put(ActionBean.ENTRY_NAME, "x");
        // New ids follow the rows already present: this insert is expected at id 2 and the next
        // one at 3.
        Uri row = resolver.insert(UriConstant.ACTION_URI, values);
        assertEquals(2, ContentUris.parseId(row));
        values.put(ActionBean.ENTRY_NAME, "y");
        assertEquals(3, ContentUris.parseId(resolver.insert(UriConstant.ACTION_URI, values)));
        ContentValues open = new ContentValues();
        open.put(SettingBean.OPEN_TYPE, 0);
        // With no selection the update touches exactly one row, the single setting row.
        assertEquals(1, resolver.update(UriConstant.SETTING_URI, open, null, null));
        // The delete matches by entry name, so only the row inserted as "x" goes.
        assertEquals(1, resolver.delete(UriConstant.ACTION_URI, "entry_name = ?",
                new String[] {"x"}));
        // Four changes: two inserts, the update and the delete. Index 2 is the update and index 3
        // the delete, and each is notified on its table URI rather than on a row URI.
        assertEquals(4, changed.size());
        assertEquals(UriConstant.SETTING_URI, changed.get(2));
        assertEquals(UriConstant.ACTION_URI, changed.get(3));
    }

    @Test
    public void aSaveTheProviderAnswersWithNoRowIsFalse() {
        // The stand-in answers every insert with no URI.
        Robolectric.setupContentProvider(ContactsStandIn.class, UriConstant.ACTION_URI.getAuthority());
        // Both action authorities are served by ContactsStandIn, so the action helper and the
        // black-screen action helper both get no URI back.
        Robolectric.setupContentProvider(ContactsStandIn.class,
                Constants.BLACK_ACTION_URI.getAuthority());
        ActionBean bean = GestureListActivityTest.systemAction("x", "mute");
        Application app = RuntimeEnvironment.getApplication();
        // A null insert result is reported as false instead of throwing.
        assertFalse(new ActionBeanHelper(app).saveActionBean(bean));
        assertFalse(new BlackActionBeanHelper(app).saveActionBean(bean));
    }
}

/*
 * Robolectric tests that drive the gesture list screen through its real views and dialogs, then
 * check both its preferences and what BlackActionBeanHelper and BlackSettingBeanHelper read back
 * from storage. Each test starts the activity with start(), which lays out the window so ListView
 * rows exist. It then acts through tap(), addGesture() or direct view clicks, idling the main
 * looper after each step so posted dialogs and delayed work run before the next lookup. Results
 * from other screens are handed back with receiveResult, and the contacts picker is answered by
 * the Contacts provider registered in the test that needs it. systemAction() is also used by
 * GestureSelectActivityTest to seed bindings.
 */
package com.oppo.gestureguide.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.gesture.ContactsStandIn;
import com.oppo.gesture.R;
import com.oppo.gesture.activity.SelectAppActivity;
import com.oppo.gesture.construct.Constants;
import com.oppo.gesture.database.ActionBean;
import com.oppo.gesture.database.BlackActionBeanHelper;
import com.oppo.gesture.database.BlackSettingBeanHelper;
import com.oppo.gestureguide.Screens;
import com.oppo.widget.OppoSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GestureListActivityTest {

    /**
     * The activity under test and the helpers built here share this application context; the tests
     * rely on both seeing the same stored bindings and settings.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Reads and writes the gesture-to-action bindings directly, both to seed them before start()
     * and to check what the screen stored.
     */
    private final BlackActionBeanHelper mActions = new BlackActionBeanHelper(mContext);

    /**
     * Builds the activity from an explicit intent and runs setup() to the resumed state, then lays
     * it out. Without the layout the ListView has no child views, and getChildAt in the helpers
     * below would return null.
     */
    private GestureListActivity start() {
        Intent intent = new Intent().setClassName(mContext, GestureListActivity.class.getName());
        GestureListActivity activity = Robolectric.buildActivity(GestureListActivity.class, intent)
                .setup().get();
        layout(activity);
        return activity;
    }

    private static void layout(Activity activity) {
        // Measures and lays out the whole window at exactly 480 by 1600 pixels so the list creates
        // its row views. Tests call this again after the list changes, so new rows exist before
        // they are looked up.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }

    /** Taps the row of the preference with this key. */
    private static void tap(GestureListActivity activity, String key) {
        // Screens.position gives an adapter index, while getChildAt counts only visible children,
        // so the first visible position is subtracted. With the list at the top and the key at
        // position 4, child 4 is clicked.
        ListView list = activity.getListView();
        int pos = Screens.position(list, key);
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos,
                list.getItemIdAtPosition(pos));
        // Runs the work the click posted, such as showing a dialog, so latestDialog() finds it.
        ShadowLooper.idleMainLooper();
    }

    /** The action bar's switch: the one OppoSwitch on the screen. */
    private static OppoSwitch find(View view) {
        // Searches depth-first in child order and returns the first OppoSwitch it meets, or null
        // when the tree has none.
        if (view instanceof OppoSwitch) {
            return (OppoSwitch) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                OppoSwitch found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static AlertDialog latestDialog() {
        // Returns the newest dialog Robolectric recorded, whichever screen built it. Callers must
        // idle the looper after the action that shows the dialog.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void actionBarSwitchTurnsAllScreenOffGesturesOff() {
        GestureListActivity activity = start();
        OppoSwitch bar = find(activity.getWindow().getDecorView());
        // With default settings the switch starts on.
        assertTrue(bar.isChecked());
        // Turning it off stores openType 0, disables and unchecks the double-click row, and
        // disables the add row.
        bar.performClick();
        assertEquals(0, new BlackSettingBeanHelper(mContext).querySettingBean().openType);
        Preference doubleClick = activity.findPreference("double_click_gesture");
        assertFalse(doubleClick.isEnabled());
        assertFalse(((SwitchPreference) doubleClick).isChecked());
        assertFalse(activity.findPreference("add_black_gesture").isEnabled());
        // Turning it back on stores 1 and re-enables the double-click row; its checked state is
        // not asserted here.
        bar.performClick();
        assertEquals(1, new BlackSettingBeanHelper(mContext).querySettingBean().openType);
        assertTrue(doubleClick.isEnabled());
    }

    @Test
    public void fixedGestureSwitchIsStored() {
        GestureListActivity activity = start();
        ListView list = activity.getListView();
        // The position is used directly as a child index, which holds because the list was just
        // laid out from the top.
        View row = list.getChildAt(Screens.position(list, "o_gesture"));
        row.findViewById(android.R.id.switch_widget).performClick();
        // The o_gesture row's switch maps to index 1 of the stored flags: only that entry turns
        // false, while indexes 0 and 2 stay true.
        boolean[] switches = mActions.getDefaultSwicth();
        assertTrue(switches[0]);
        assertFalse(switches[1]);
        assertTrue(switches[2]);
    }

    @Test
    public void tryingAGestureStartsTheStudyAndShowsItsResult() {
        GestureListActivity activity = start();
        tap(activity, "o_gesture");
        // Tapping the row opens a try dialog with the circle title. Its summary starts with the
        // circle tip and has more text appended after it.
        AlertDialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.dialog_title_circle),
                shadowOf(dialog).getTitle().toString());
        String tips = ((TextView) dialog.findViewById(R.id.summary)).getText().toString();
        assertTrue(tips, tips.startsWith(activity.getString(R.string.dialog_tips_circle)));
        assertTrue(tips, tips.length() > activity.getString(R.string.dialog_tips_circle).length());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling 2 seconds lets any delayed start run. The study screen is then started for a
        // result, with entry_name 6 for this row.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GestureStudyActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("6", started.intent.getStringExtra("entry_name"));

        // Runs the real study screen on the same intent and draws a circle into it. Its result
        // code is then handed back to the list screen, as the system does once a started activity
        // finishes.
        GestureStudyActivity study = GestureStudyActivityTest.start(started.intent);
        GestureStudyActivityTest.draw(study, GestureStudyActivityTest.CIRCLE);
        assertTrue(study.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(study).getResultCode(), null);
        // The result opens a new dialog with the success message, which closes itself within 2
        // seconds of looper time.
        dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.dialog_list_tips_yes),
                shadowOf(dialog).getMessage().toString());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
    }

    /** The contacts the picker answers with: one contact, id 5, with one phone, id 7. */
    public static class Contacts extends ContactsStandIn {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri, projection and selection, so every lookup, for the contact or for
            // its phone, gets the same single row in a new cursor.
            MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "data1", "display_name" });
            cursor.addRow(new Object[] { 7, "5550100", "Ann" });
            return cursor;
        }
    }

    /** Picks the first gesture not yet bound, then the action at this place in the action list. */
    private static void addGesture(GestureListActivity activity, int action) {
        // Each step idles the looper so the dialog it opens exists before the next click. In the
        // tests, action 0 binds unlock, 1 opens the contact picker and 2 opens the app selector.
        tap(activity, "add_black_gesture");
        shadowOf(latestDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        shadowOf(latestDialog()).clickOnItem(action);
        ShadowLooper.idleMainLooper();
    }

    private static Intent appPicked() {
        // The extras an app choice comes back with: key_tag holds the package and key_info the
        // activity class.
        return new Intent().putExtra("key_tag", "com.example.notes")
                .putExtra("key_info", "com.example.notes.Main");
    }

    @Test
    public void addingAGestureBindsUnlockAContactOrAnApp() {
        // Registers Contacts under the contacts authority, so the activity's lookups after the
        // pick reach its fixed row.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        GestureListActivity activity = start();
        // The first unbound gesture is entry 3, so unlock is stored there and a row keyed 3
        // appears.
        addGesture(activity, 0);
        assertEquals("unlock", mActions.queryActionBean("3").keyTag);
        assertNotNull(activity.findPreference("3"));

        // Entry 3 is now taken, so the contact goes to entry 2. It is bound only after the pick
        // intent returns a URI ending in contact id 5.
        addGesture(activity, 1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 5)));
        ActionBean call = mActions.queryActionBean("2");
        assertEquals(1, call.actionType);
        // Tag and info each pair a value with an id: the name Ann with contact id 5 from the URI,
        // and the number 5550100 with phone row id 7 from the cursor; the action type is 1.
        assertEquals("Ann,5", call.keyTag);
        assertEquals("5550100,7", call.keyInfo);
        assertNotNull(activity.findPreference("2"));

        // The next free entry is 11. The app selector is opened with fromBlack set, and the
        // binding stores type 4 with the class name as its info.
        addGesture(activity, 2);
        ShadowActivity.IntentForResult select = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectAppActivity.class.getName(), select.intent.getComponent().getClassName());
        assertTrue(select.intent.getBooleanExtra("fromBlack", false));
        shadowOf(activity).receiveResult(select.intent, Activity.RESULT_OK, appPicked());
        ActionBean app = mActions.queryActionBean("11");
        assertEquals(4, app.actionType);
        assertEquals("com.example.notes.Main", app.keyInfo);
        assertNotNull(activity.findPreference("11"));
    }

    /** A system action (type 5) for gesture entryName, whose tag and info are tag. */
    public static ActionBean systemAction(String entryName, String tag) {
        // Tag and info are the same string, matching the extras the select screen returns for
        // unlock.
        ActionBean bean = new ActionBean();
        bean.entryName = entryName;
        bean.actionType = 5;
        bean.keyTag = tag;
        bean.keyInfo = tag;
        return bean;
    }

    private void bind(String entryName, String tag) {
        // Writes straight to storage, so it must run before start() for the screen to list the
        // row.
        mActions.saveActionBean(systemAction(entryName, tag));
    }

    @Test
    public void resetDeleteAndEditModeChangeTheBindings() {
        // Seeds entries 3, 2 and 11 so the list starts with a row for each.
        bind("3", "unlock");
        bind("2", "wake");
        bind("11", "music_start");
        GestureListActivity activity = start();
        tap(activity, "3");
        // The neutral button of the row's dialog opens the action list, and item 2 starts the app
        // selector. The edit then replaces the stored tag with the chosen package.
        latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(latestDialog()).clickOnItem(2);
        ShadowActivity.IntentForResult select = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(select.intent, Activity.RESULT_OK, appPicked());
        assertEquals("com.example.notes", mActions.queryActionBean("3").keyTag);

        tap(activity, "3");
        // The negative button unbinds entry 3, removing both the stored bean and its row.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(mActions.queryActionBean("3"));
        assertNull(activity.findPreference("3"));

        // Lays out again because a row was removed, so getChildAt sees the current rows.
        layout(activity);
        ListView list = activity.getListView();
        int pos = Screens.position(list, "2");
        // Calls the long-click listener directly to enter edit mode with row 2 picked; the
        // position is also passed as the id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(pos), pos, pos);
        // One second of looper time lets edit mode appear, and the next layout creates the option
        // bar's views.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        layout(activity);
        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.oppo_option_menu_bar);
        // The bar's first item asks for confirmation. After OK only entry 2, the long-pressed row,
        // is deleted, and entry 11 stays in storage and on screen.
        bar.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(mActions.queryActionBean("2"));
        assertNotNull(mActions.queryActionBean("11"));
        assertNull(activity.findPreference("2"));
        assertNotNull(activity.findPreference("11"));
    }

    @Test
    public void withNoSettingRowTheScreenStartsWithTheSwitchOn() {
        // Deletes every setting row, so the screen has to fall back to a default, which the
        // assertion expects to be on.
        mContext.getContentResolver().delete(Constants.SETTING_BLACK_URI, null, null);
        GestureListActivity activity = start();
        assertTrue(find(activity.getWindow().getDecorView()).isChecked());
    }

    @Test
    public void aRowCheckedInEditModeStaysChecked() {
        bind("2", "wake");
        bind("11", "music_start");
        GestureListActivity activity = start();
        ListView list = activity.getListView();
        int pos = Screens.position(list, "2");
        // Long-presses row 2 to enter edit mode, then waits and lays out so the edit list has
        // child views.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(pos), pos, pos);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        layout(activity);
        ListView edit = (ListView) activity.findViewById(R.id.gesture_edit_list_view);
        // Checks child 1, then asks the adapter for a brand-new view at index 1. That view still
        // shows checked, so the state survives the view being rebuilt.
        edit.getChildAt(1).findViewById(R.id.gesture_item_checkbox).performClick();
        View redrawn = edit.getAdapter().getView(1, null, edit);
        assertTrue(((CheckBox) redrawn.findViewById(R.id.gesture_item_checkbox)).isChecked());

        // Also checks that a GestureSelectPreference built with the flag true keeps a check set on
        // it directly.
        GestureSelectPreference unbound = new GestureSelectPreference(activity, true);
        unbound.check(true);
        assertTrue(unbound.isChecked());
    }
}

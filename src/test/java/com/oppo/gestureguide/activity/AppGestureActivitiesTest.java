/*
 * Tests the app-gesture main screen and its add screen against the three user list files (key,
 * left-right, top-bottom) and the status file of AppGestureUtils. setUp deletes the list files,
 * installs four packages labelled by short names and turns the status on. Tests read the shown
 * rows by laying out the list view and walking its children. They act through views found in the
 * window tree by text, content description or class. The asserts show the main screen listing each
 * installed app named by any user list once, leaving out packages that are not installed and the
 * hidden one.
 */
package com.oppo.gestureguide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.gesture.R;
import com.oppo.gesture.util.AppGestureUtils;
import com.oppo.gestureguide.OppoGestureControlSettings;
import com.oppo.widget.OppoSwitch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppGestureActivitiesTest {

    private static final String BROWSER = "com.example.browser";
    private static final String GALLERY = "com.example.gallery";
    private static final String NEWS = "com.example.news";
    private static final String HIDDEN = "com.example.hidden";
    private static final String READER = "com.example.reader"; // named by the lists, not installed

    @Before
    public void setUp() {
        // listFiles returns null when the directory is missing, and the loop condition allows for
        // it.
        File[] files = new File(AppGestureUtils.IAP_DIR).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        String[] installed = {BROWSER, GALLERY, NEWS, HIDDEN};
        for (int i = 0; i < installed.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = installed[i];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = installed[i];
            // substring(12) drops the 12-character "com.example." prefix, so the labels read
            // "browser", "gallery", "news" and "hidden", the names the row asserts compare.
            info.applicationInfo.nonLocalizedLabel = installed[i].substring(12);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        // Status on makes the main screen show its list unless a test turns it off.
        AppGestureUtils.setStatus(true, AppGestureUtils.STATUSFILE);
    }

    /**
     * Seeds the user lists in the order key, left-right, top-bottom.
     */
    private static void userLists(List<String> key, List<String> lr, List<String> tb) {
        AppGestureUtils.savePackageNameList(key, AppGestureUtils.KEYFILE);
        AppGestureUtils.savePackageNameList(lr, AppGestureUtils.LRFILE);
        AppGestureUtils.savePackageNameList(tb, AppGestureUtils.TBFILE);
    }

    private static void assertUserLists(List<String> key, List<String> lr, List<String> tb) {
        assertEquals(key, AppGestureUtils.getPackageNameList(AppGestureUtils.KEYFILE));
        assertEquals(lr, AppGestureUtils.getPackageNameList(AppGestureUtils.LRFILE));
        assertEquals(tb, AppGestureUtils.getPackageNameList(AppGestureUtils.TBFILE));
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity to resumed, and idling the main looper runs posted work before
        // the asserts read the screen.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static AppGestureMainActivity startMain() {
        return start(AppGestureMainActivity.class,
                new Intent().setClassName("com.oppo.gesture", AppGestureMainActivity.class.getName()));
    }

    /** The shown rows' names, checking that each shows an icon too. */
    private static List<String> rows(Activity activity, int nameId, int iconId) {
        ListView list = (ListView) activity.findViewById(R.id.app_gesture_list_view);
        // Measuring and laying out at 480x800 makes the list create its child views; before layout
        // getChildCount is 0. Only rows that fit are read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        List<String> names = new ArrayList<String>();
        // A list that is not visible yields no names, which is how a switched-off screen reads as
        // empty.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            assertNotNull(((ImageView) list.getChildAt(i).findViewById(iconId)).getDrawable());
            names.add(((TextView) list.getChildAt(i).findViewById(nameId)).getText().toString());
        }
        return names;
    }

    private static List<String> mainRows(Activity activity) {
        return rows(activity, R.id.app_gesture_app_name, R.id.app_gesture_app_icon);
    }

    private static void tapRow(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.app_gesture_list_view);
        // The position is passed as the row id as well.
        list.performItemClick(list.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the shown view (a bottom bar button, an action bar item) with this text. */
    private static void tap(Activity activity, int textId) {
        View view = find(activity, activity.getString(textId));
        // Asserting first makes a missing view fail with its text instead of a null pointer.
        assertNotNull(activity.getString(textId), view);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The shown view with this text (or content description) or of this class. */
    private static View find(Activity activity, Object what) {
        return find(activity.getWindow().getDecorView(), what);
    }

    /**
     * Depth-first search that skips views that are not visible, together with their subtrees. what
     * is compared with equals against the view's class, its content description, and a TextView's
     * text, and the first match in child order wins.
     */
    private static View find(View view, Object what) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (what.equals(view.getClass()) || what.equals(view.getContentDescription())
                || (view instanceof TextView && what.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), what);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean shows(Activity activity, String text) {
        return find(activity, text) != null;
    }

    @Test
    public void settingsEntryListsTheInstalledAppsOfTheUserLists() {
        // The system lists are copied into the user lists, and the screen is started from the
        // settings entry's own intent, as a user would reach it.
        AppGestureUtils.initGestureFile(RuntimeEnvironment.getApplication());
        PreferenceActivity settings =
                Robolectric.buildActivity(OppoGestureControlSettings.class).setup().get();
        Intent entry = settings.findPreference("app_gesture").getIntent();
        AppGestureMainActivity activity = start(AppGestureMainActivity.class, entry);
        // reader is not installed, hidden is in notdisplaylist
        assertEquals(Arrays.asList("browser", "gallery", "news"), mainRows(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.app_gesture_tip).getVisibility());
    }

    @Test
    public void switchShowsTheStatusAndFlippingItSavesIt() {
        AppGestureUtils.setStatus(false, AppGestureUtils.STATUSFILE);
        userLists(Arrays.asList(BROWSER), Arrays.asList(GALLERY), new ArrayList<String>());
        AppGestureMainActivity activity = startMain();
        // The screen's switch is found by its class.
        OppoSwitch actionSwitch = (OppoSwitch) find(activity, OppoSwitch.class);
        assertFalse(actionSwitch.isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_gesture_tip).getVisibility());
        // With the status off, the tip shows and no row is listed.
        assertEquals(new ArrayList<String>(), mainRows(activity));

        // Turning on writes true to the status file and 1 to the system setting, hides the tip,
        // and lists the apps of the key and left-right lists.
        actionSwitch.performClick();
        assertTrue(AppGestureUtils.getStatus(AppGestureUtils.STATUSFILE));
        assertEquals(1, Settings.System.getInt(activity.getContentResolver(),
                AppGestureMainActivity.OPPO_GESTURE_APP_ENABLE, -1));
        assertEquals(View.GONE, activity.findViewById(R.id.app_gesture_tip).getVisibility());
        assertEquals(Arrays.asList("browser", "gallery"), mainRows(activity));

        actionSwitch.performClick();
        assertFalse(AppGestureUtils.getStatus(AppGestureUtils.STATUSFILE));
        assertEquals(0, Settings.System.getInt(activity.getContentResolver(),
                AppGestureMainActivity.OPPO_GESTURE_APP_ENABLE, -1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_gesture_tip).getVisibility());
    }

    @Test
    public void emptyListShowsTheEmptyBottle() {
        // The only apps named are READER, which is not installed, and HIDDEN, so no row shows. The
        // empty hint appears and Edit is disabled.
        userLists(Arrays.asList(READER), new ArrayList<String>(), Arrays.asList(HIDDEN));
        AppGestureMainActivity activity = startMain();
        TextView bottle = (TextView) activity.findViewById(R.id.empty_bottle);
        assertEquals(View.VISIBLE, bottle.getVisibility());
        assertEquals(activity.getString(R.string.app_gesture_list_none_hint), bottle.getText().toString());
        assertEquals(new ArrayList<String>(), mainRows(activity));
        assertFalse(find(activity, activity.getString(R.string.menu_edit)).isEnabled());
    }

    @Test
    public void editRemovesTheCheckedAppsFromAllUserLists() {
        // Browser is in two lists but gets one row; READER is listed but not installed.
        userLists(Arrays.asList(BROWSER, READER), Arrays.asList(BROWSER, GALLERY), Arrays.asList(NEWS));
        AppGestureMainActivity activity = startMain();
        assertEquals(Arrays.asList("browser", "gallery", "news"), mainRows(activity));
        tap(activity, R.string.menu_edit);
        // The counter reads checked over total rows.
        assertTrue(shows(activity, "0/3"));
        // Row 0 is browser. Removing it drops it from every list it was in, and READER stays.
        tapRow(activity, 0);
        assertTrue(shows(activity, "1/3"));
        tap(activity, R.string.menu_remove);
        assertUserLists(Arrays.asList(READER), Arrays.asList(GALLERY), Arrays.asList(NEWS));
        assertEquals(Arrays.asList("gallery", "news"), mainRows(activity));
        // After removal the add-app button is shown again.
        assertTrue(shows(activity, activity.getString(R.string.menu_add_app)));
    }

    @Test
    public void longPressChecksTheRowAndMarkAllTogglesEveryRow() {
        userLists(Arrays.asList(BROWSER), Arrays.asList(GALLERY), Arrays.asList(NEWS));
        AppGestureMainActivity activity = startMain();
        mainRows(activity);
        ListView list = (ListView) activity.findViewById(R.id.app_gesture_list_view);
        // The long-click listener is called directly for row 1, which checks that row.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(shows(activity, "1/3"));
        // The first select-all tap checks all 3 rows and the second clears them.
        tap(activity, R.string.select_all_gesture);
        assertTrue(shows(activity, "3/3"));
        tap(activity, R.string.select_all_gesture);
        assertTrue(shows(activity, "0/3"));
    }

    private AppGestureAddAppActivity openAddScreen() {
        AppGestureMainActivity main = startMain();
        tap(main, R.string.menu_add_app);
        // The add screen is started from the intent the main screen sent.
        Intent next = shadowOf(main).getNextStartedActivity();
        return start(AppGestureAddAppActivity.class, next);
    }

    private static List<String> addRows(Activity activity) {
        return rows(activity, R.id.app_gesture_add_app_name, R.id.app_gesture_add_app_icon);
    }

    @Test
    public void addScreenAppendsTheCheckedAppToTheListsThatNameIt() {
        userLists(Arrays.asList(READER), Arrays.asList(GALLERY), Arrays.asList(NEWS, HIDDEN));
        AppGestureAddAppActivity activity = openAddScreen();
        // Only browser is offered: gallery and news are already listed, hidden is left out, and
        // reader is not installed.
        assertEquals(Arrays.asList("browser"), addRows(activity));
        tapRow(activity, 0);
        tap(activity, R.string.gesture_confirm);
        assertTrue(activity.isFinishing());
        // After the confirm, browser ends up appended to the key and left-right lists, and the
        // top-bottom list is unchanged.
        assertUserLists(Arrays.asList(READER, BROWSER), Arrays.asList(GALLERY, BROWSER),
                Arrays.asList(NEWS, HIDDEN));
    }

    @Test
    public void addScreenCancelLeavesTheLists() {
        userLists(new ArrayList<String>(), Arrays.asList(GALLERY), new ArrayList<String>());
        AppGestureAddAppActivity activity = openAddScreen();
        tapRow(activity, 0);
        // Cancel finishes the screen without writing the checked app to any list.
        tap(activity, R.string.gesture_cancel);
        assertTrue(activity.isFinishing());
        assertUserLists(new ArrayList<String>(), Arrays.asList(GALLERY), new ArrayList<String>());
    }

    @Test
    public void addScreenLeavesOutAppsNotInstalledHiddenOrAlreadyAdded() {
        userLists(new ArrayList<String>(), Arrays.asList(GALLERY), new ArrayList<String>());
        AppGestureAddAppActivity activity = openAddScreen();
        // With only gallery listed, the offer is browser and news; the hidden app and the
        // already-added gallery are left out.
        assertEquals(Arrays.asList("browser", "news"), addRows(activity));
    }
}

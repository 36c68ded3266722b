/*
 * Robolectric tests that drive GestureListActivity as a user would, opening it from the panel's
 * Set button and playing each started screen by building it from the recorded intent. Each test
 * starts with one stored gesture a that has an open-URL action, saved by setUp; some also store b.
 * Results travel back by hand: answer copies a finished screen's result code and intent into its
 * caller's onActivityResult, and idling the main looper runs posted work before the assertions
 * read views. The static helpers are package-visible so other tests can reuse them.
 */
package com.oppo.gesture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.preference.Preference;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.oppo.gesture.R;
import com.oppo.gesture.database.ActionBean;
import com.oppo.gesture.database.ActionBeanHelper;
import com.oppo.gesture.external.GesturePanelTest;
import com.oppo.gesture.external.GestureSetting;
import com.oppo.gesture.fragment.GestureSelectFragmentTest;
import com.oppo.gesture.util.GestureUtil;
import com.oppo.gesture.view.RadioGroupCategory;
import com.oppo.gestureguide.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GestureListActivityTest {

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Gesture a gets a V shape and an open-URL action whose "2" shows as url_tag entry 2 in
        // its row and whose site.org is read back later as keyInfo.
        GesturePanelTest.store(mApp, "a", GesturePanelTest.gesture(GesturePanelTest.V),
                ActionBean.ACTION_TYPE_OPEN_URL, "2", "site.org");
    }

    /** Opens the list as the panel's Set button does. */
    static Activity openList() {
        // The panel's Set button must start exactly GestureListActivity, which is checked before
        // its intent is used.
        Activity panel = GesturePanelTest.openPanel(false);
        panel.findViewById(R.id.button_set).performClick();
        Intent intent = shadowOf(panel).getNextStartedActivity();
        assertEquals(GestureListActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the recorded intent gives the list the same extras the panel sent.
        Activity list = Robolectric.buildActivity(GestureListActivity.class, intent).setup().get();
        // Lets posted work finish, so the rows exist before callers look for them.
        ShadowLooper.idleMainLooper();
        return list;
    }

    static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.gesture_list);
    }

    /** The row on screen whose gesture is stored under name. */
    static View row(Activity activity, String name) {
        ListView list = list(activity);
        // Only rows on screen are children, and child i shows adapter item firstVisiblePosition +
        // i, e.g. with first visible position 2, child 0 shows item 2.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getAdapter().getItem(list.getFirstVisiblePosition() + i);
            if (name.equals(((GesturesAdapter.NamedGesture) item).name)) {
                return list.getChildAt(i);
            }
        }
        // A name not on screen fails the test at once instead of returning null.
        throw new AssertionError("no row " + name);
    }

    static void check(Activity activity, String name) {
        // Clicks the row's own check box, so the adapter's click handling runs as it does in use.
        row(activity, name).findViewById(R.id.oppo_multiselect_checkbox).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Gesture stored(String name) {
        GestureLibrary library = GestureUtil.getLibrary(RuntimeEnvironment.getApplication());
        // load() rereads the library from storage, so saves made since the last read are seen.
        library.load();
        // Gives the first gesture stored under the name, or null when the name has none.
        return library.getGestures(name) == null ? null : library.getGestures(name).get(0);
    }

    /** Edits the list, checks a, taps Reset and taps key on the reset screen it starts. */
    static Activity reset(Activity list, String key) {
        // Edit mode comes first, since the check boxes are hidden outside it.
        list.findViewById(R.id.gesture_bottom_edit).performClick();
        ShadowLooper.idleMainLooper();
        check(list, "a");
        list.findViewById(R.id.gesture_bottom_reset).performClick();
        // The reset screen is built from the intent the list passed to startActivityForResult, so
        // answer can later hand its result back.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity reset = Robolectric.buildActivity(ResetActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // key names the row to tap, as reset_action and reset_gesture do below.
        Screens.tapRow(reset, key);
        return reset;
    }

    /** Hands the result of started (started by from for a result) back to from. */
    static void answer(Activity from, Activity started) {
        // Uses the started screen's own intent as the request, so the caller receives the request
        // code it used when starting that screen.
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
                shadowOf(started).getResultIntent());
        // Runs what onActivityResult posted before the caller is inspected.
        ShadowLooper.idleMainLooper();
    }

    static Activity add(Activity list, int mode) {
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        // The list must have started AddGestureActivity with the expected mode extra, create or
        // add.
        assertEquals(mode, intent.getIntExtra(AddGestureActivity.ADD_MODE_TAG, 0));
        return Robolectric.buildActivity(AddGestureActivity.class, intent).setup().get();
    }

    @Test
    public void listShowsEachGestureWithItsActionAndReloadsOnTheBroadcast() {
        Activity list = openList();
        int count = list(list).getAdapter().getCount();
        View row = row(list, "a");
        // Row a shows the open-URL tag and url_tag entry 2, and its check box is gone outside edit
        // mode.
        assertEquals(list.getString(R.string.action_tag_open_url),
                ((TextView) row.findViewById(R.id.gesture_item_tag)).getText().toString());
        assertEquals(list.getResources().getStringArray(R.array.url_tag)[2],
                ((TextView) row.findViewById(R.id.gesture_item_description)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.oppo_multiselect_checkbox).getVisibility());

        // x is stored with an action but no gesture, and b with both; only b is expected to join
        // the list.
        GesturePanelTest.store(mApp, "x", null, ActionBean.ACTION_TYPE_OPEN_URL, "1", "x.org");
        GesturePanelTest.store(mApp, "b", GesturePanelTest.gesture(GesturePanelTest.Z),
                ActionBean.ACTION_TYPE_OPEN_URL, "3", "other.org");
        // Storing alone does not change the open list; only the broadcast reloads it.
        assertEquals(count, list(list).getAdapter().getCount());
        mApp.sendBroadcast(new Intent(GestureListActivity.RECEIVER_TAG));
        ShadowLooper.idleMainLooper();
        // One new row, not two, because x has no gesture.
        assertEquals(count + 1, list(list).getAdapter().getCount());
        assertEquals(list.getResources().getStringArray(R.array.url_tag)[3], ((TextView) row(list,
                "b").findViewById(R.id.gesture_item_description)).getText().toString());
    }

    @Test
    public void editCountsTheChecksAndDeleteRemovesTheCheckedGestures() {
        GesturePanelTest.store(mApp, "b", GesturePanelTest.gesture(GesturePanelTest.Z),
                ActionBean.ACTION_TYPE_OPEN_URL, "3", "other.org");
        Activity list = openList();
        int count = list(list).getAdapter().getCount();
        list.findViewById(R.id.gesture_bottom_edit).performClick();
        ShadowLooper.idleMainLooper();
        // Edit mode hides the normal bar and starts with no checks: hint 0 of count and delete
        // disabled.
        assertEquals(View.GONE, list.findViewById(R.id.gesture_bottom_create).getVisibility());
        assertEquals(list.getString(R.string.list_hint, 0, count),
                text(list, R.id.gesture_bottom_hint));
        assertFalse(list.findViewById(R.id.gesture_bottom_delete).isEnabled());

        check(list, "a");
        assertEquals(list.getString(R.string.list_hint, 1, count),
                text(list, R.id.gesture_bottom_hint));
        // Delete must remove both the gesture and its stored action for a, keep b, and reset the
        // hint to 0 of the smaller total.
        list.findViewById(R.id.gesture_bottom_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(count - 1, list(list).getAdapter().getCount());
        assertNull(stored("a"));
        assertNull(new ActionBeanHelper(mApp).queryActionBean("a"));
        assertTrue(stored("b") != null);
        assertEquals(list.getString(R.string.list_hint, 0, count - 1),
                text(list, R.id.gesture_bottom_hint));
        // The child count, not only the adapter count, proves the visible rows were redrawn after
        // the delete.
        assertEquals(count - 1, list(list).getChildCount());

        // A second delete in the same session removes b and one more row.
        check(list, "b");
        list.findViewById(R.id.gesture_bottom_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(stored("b"));
        assertEquals(count - 2, list(list).getChildCount());
    }

    @Test
    public void resetActionStoresTheActionChosenAndSaysSo() {
        Activity list = openList();
        Activity reset = reset(list, "reset_action");
        // The reset screen itself starts the action chooser for a result; the chooser answers the
        // reset screen, which then finishes.
        Intent toSelect = shadowOf(reset).getNextStartedActivityForResult().intent;
        Activity choice = GestureSelectFragmentTest.choose(toSelect);
        Screens.tapRow(choice, "media_photo");
        answer(reset, choice);
        assertTrue(reset.isFinishing());
        // Only then does the list receive the reset result; the asserts expect a's action replaced
        // by the chosen app action, a reset_complete toast and the normal bar back.
        answer(list, reset);
        ActionBean bean = new ActionBeanHelper(mApp).queryActionBean("a");
        assertEquals(ActionBean.ACTION_TYPE_OPEN_APP, bean.actionType);
        assertEquals("Webcam", bean.keyTag);
        assertEquals(list.getString(R.string.reset_complete), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, list.findViewById(R.id.gesture_bottom_create).getVisibility());
    }

    @Test
    public void resetGestureRedrawsTheGestureUnderItsName() {
        // Kept for its ID: a redrawn gesture must be a new Gesture under the same name.
        Gesture old = stored("a");
        Activity list = openList();
        Activity reset = reset(list, "reset_gesture");
        // Choosing reset_gesture finishes the reset screen at once, with no chooser in between.
        assertTrue(reset.isFinishing());
        answer(list, reset);
        Activity add = add(list, AddGestureActivity.ADD_MODE_ADD);
        assertEquals("a", add.getIntent().getStringExtra("entry_name"));
        // Two Z strokes are drawn; the stored a must then have 2 strokes and keep site.org as its
        // action's keyInfo.
        GesturePanelTest.draw(add.findViewById(R.id.add_gestures), GesturePanelTest.Z,
                GesturePanelTest.Z);
        add.findViewById(R.id.add_button_add).performClick();
        answer(list, add);
        assertNotEquals(old.getID(), stored("a").getID());
        assertEquals(2, stored("a").getStrokesCount());
        assertEquals("site.org", new ActionBeanHelper(mApp).queryActionBean("a").keyInfo);
        assertEquals(View.VISIBLE, list.findViewById(R.id.gesture_bottom_create).getVisibility());
    }

    @Test
    public void createAddsAGestureForTheActionChosenButNotOneThatExists() {
        Activity list = openList();
        int count = list(list).getAdapter().getCount();
        list.findViewById(R.id.gesture_bottom_create).performClick();
        Activity choice = GestureSelectFragmentTest.choose(
                shadowOf(list).getNextStartedActivityForResult().intent);
        Screens.tapRow(choice, "media_photo");
        answer(list, choice);
        Activity add = add(list, AddGestureActivity.ADD_MODE_CREATE);
        View overlay = add.findViewById(R.id.add_gestures);
        // Drawing V, the shape a already has, is refused with add_exist, and the add button stays
        // disabled.
        GesturePanelTest.draw(overlay, GesturePanelTest.V);
        assertEquals(add.getString(R.string.add_exist), ShadowToast.getTextOfLatestToast());
        assertFalse(add.findViewById(R.id.add_button_add).isEnabled());

        // Lets 300 ms of delayed main-looper work run before the next drawing.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Z followed by V differs from the stored V, so the drawing is accepted and the add button
        // enables.
        GesturePanelTest.draw(overlay, GesturePanelTest.Z, GesturePanelTest.V);
        assertTrue(add.findViewById(R.id.add_button_add).isEnabled());
        add.findViewById(R.id.add_button_add).performClick();
        answer(list, add);
        // The new gesture's name is whatever entry_name the add screen received, so the test reads
        // it back instead of assuming it.
        String name = add.getIntent().getStringExtra("entry_name");
        assertEquals("Webcam", new ActionBeanHelper(mApp).queryActionBean(name).keyTag);
        assertEquals(2, stored(name).getStrokesCount());
        assertEquals(count + 1, list(list).getAdapter().getCount());
    }

    @Test
    public void setWritesTheHandForThePanel() {
        Activity list = openList();
        list.findViewById(R.id.gesture_bottom_set).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        Activity set = Robolectric.buildActivity(SetActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        GestureSetting setting = new GestureSetting(mApp);
        // A second tap on an already checked set_right must not uncheck it.
        Screens.tapRow(set, "set_right");
        Screens.tapRow(set, "set_right");
        // getGestureSetting rereads the stored hand before each openRight check.
        setting.getGestureSetting();
        assertTrue(setting.openRight());
        Screens.tapRow(set, "set_left");
        setting.getGestureSetting();
        assertFalse(setting.openRight());

        ListView rows = Screens.list(set);
        RadioGroupCategory group = (RadioGroupCategory) rows.getAdapter()
                .getItem(Screens.position(rows, "set_category"));
        Preference right = (Preference) rows.getAdapter().getItem(Screens.position(rows, "set_right"));
        // Calls the group's change listener directly, then checks that getChecked reports the
        // entry offered.
        group.onPreferenceChange(right, true);
        assertSame(right, group.getChecked());
    }

    @Test
    public void onlyShownBoxesCountChecksClearOnCancelAndResetTakesTheFirstChecked() {
        GesturePanelTest.store(mApp, "b", GesturePanelTest.gesture(GesturePanelTest.Z),
                ActionBean.ACTION_TYPE_OPEN_URL, "3", "other.org");
        Activity list = openList();
        GesturesAdapter adapter = (GesturesAdapter) list(list).getAdapter();
        int count = adapter.getCount();
        View hidden = row(list, "a").findViewById(R.id.oppo_multiselect_checkbox);
        // The box is hidden in normal mode, so a click reported for it there must not select
        // anything, and no name comes back.
        adapter.onClick(hidden, true, list(list).indexOfChild(row(list, "a")));
        adapter.resetSelect();
        assertNull(adapter.getGestureName());

        list.findViewById(R.id.gesture_bottom_edit).performClick();
        ShadowLooper.idleMainLooper();
        // b is checked before a, yet after resetSelect getGestureName must give a.
        check(list, "b");
        check(list, "a");
        assertEquals(list.getString(R.string.list_hint, 2, count),
                text(list, R.id.gesture_bottom_hint));
        adapter.resetSelect();
        assertEquals("a", adapter.getGestureName());
        // Cancel followed by edit must start from zero checks, with reset disabled and a's box
        // unchecked.
        list.findViewById(R.id.gesture_bottom_cancle).performClick();
        list.findViewById(R.id.gesture_bottom_edit).performClick();
        assertEquals(list.getString(R.string.list_hint, 0, count),
                text(list, R.id.gesture_bottom_hint));
        assertFalse(list.findViewById(R.id.gesture_bottom_reset).isEnabled());
        // Idles first, so the box is read from the redrawn row.
        ShadowLooper.idleMainLooper();
        assertFalse(((CheckBox) row(list, "a").findViewById(R.id.oppo_multiselect_checkbox))
                .isChecked());
    }
}

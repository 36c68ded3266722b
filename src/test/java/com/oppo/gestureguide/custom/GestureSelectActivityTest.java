/*
 * Robolectric tests of the two-step binding flow. GestureSelectActivity lists actions and returns
 * the picked one as intent extras, and AddGestureActivity takes those extras and binds the action
 * to the gesture tapped in its grid. Results are read from the shadow's result code and intent.
 * Each grid() call builds a new AddGestureActivity from the same extras. Stored bindings are
 * checked through BlackActionBeanHelper, and one test finishes by opening GestureListActivity to
 * see that the list follows a moved binding.
 */
package com.oppo.gestureguide.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.GridView;

import com.oppo.gesture.R;
import com.oppo.gesture.database.BlackActionBeanHelper;
import com.oppo.gestureguide.Screens;
import com.oppo.gestureguide.custom.fragment.GestureSelectFragment;
import com.oppo.gestureguide.custom.view.TextPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GestureSelectActivityTest {

    /**
     * The activities under test and BlackActionBeanHelper share this context, so bindings written
     * by one are read by the others.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Builds a new AddGestureActivity on each call. The exact 480 by 1600 layout makes the
     * GridView create its cells, so getChildAt(n) finds cell n, and callers reach the activity
     * later through the grid's context.
     */
    private static GridView grid(Intent intent) {
        Activity activity = Robolectric.buildActivity(AddGestureActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return (GridView) activity.findViewById(R.id.add_grid_view);
    }

    @Test
    public void anActionPickedIsBoundToTheGestureTappedInTheGrid() {
        Activity select = Robolectric.buildActivity(GestureSelectActivity.class).setup().get();
        // The select screen hosts its preference fragment in the content container, where rows are
        // looked up by key.
        PreferenceFragment fragment =
                (PreferenceFragment) select.getFragmentManager().findFragmentById(android.R.id.content);
        String[] tags = select.getResources().getStringArray(R.array.gesture_description_tag);
        // With no setup, the wake row carries the first description tag and the unlock row none;
        // the next test shows that wake is stored on entry 1 from the start.
        assertEquals(tags[0], ((TextPreference) fragment.findPreference("system_wake")).getAddedTag());
        assertNull(((TextPreference) fragment.findPreference("system_unlock")).getAddedTag());
        // Tapping wake keeps the screen open. Tapping unlock finishes it at once with OK and the
        // action in extras: type 5, tag and info both unlock, and a non-empty entry name.
        Screens.tapRow(select, "system_wake");
        assertFalse(select.isFinishing());
        Screens.tapRow(select, "system_unlock");
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent picked = shadowOf(select).getResultIntent();
        assertEquals(5, picked.getIntExtra("action_type", -1));
        assertEquals("unlock", picked.getStringExtra("key_tag"));
        assertEquals("unlock", picked.getStringExtra("key_info"));
        assertTrue(picked.getStringExtra("entry_name").length() > 0);

        // The picked extras are copied whole into the add screen. Cell 4 binds entry 3 and
        // finishes with OK, naming 3 in its result.
        Intent add = new Intent(mContext, AddGestureActivity.class).putExtras(picked);
        GridView grid = grid(add);
        grid.getChildAt(4).performClick();
        Activity addActivity = (Activity) grid.getContext();
        assertEquals(Activity.RESULT_OK, shadowOf(addActivity).getResultCode());
        assertEquals("3", shadowOf(addActivity).getResultIntent().getStringExtra("entry_name"));
        BlackActionBeanHelper actions = new BlackActionBeanHelper(mContext);
        assertEquals("unlock", actions.queryActionBean("3").keyTag);

        grid = grid(add);
        // For cell 0 the add screen stays open and shows a dialog. Only the positive button stores
        // unlock on entry 1 and sets OK.
        grid.getChildAt(0).performClick();
        addActivity = (Activity) grid.getContext();
        assertFalse(addActivity.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(addActivity).getResultCode());
        assertEquals("unlock", actions.queryActionBean("1").keyTag);
    }

    @Test
    public void aBoundActionMovesToTheNewGestureOnlyAfterOk() {
        Activity select = Robolectric.buildActivity(GestureSelectActivity.class).setup().get();
        Screens.tapRow(select, "system_wake");
        // Tapping wake shows a dialog titled select_dailog_title. Its negative button leaves the
        // screen open, and entry 1 still holds wake.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(select.getString(R.string.select_dailog_title),
                shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(select.isFinishing());
        BlackActionBeanHelper actions = new BlackActionBeanHelper(mContext);
        assertEquals("wake", actions.queryActionBean("1").keyTag);

        // The positive button instead finishes the screen with NEED_DELETE_TAG set. Given that
        // flag, the add screen moves wake to entry 3 and clears entry 1.
        Screens.tapRow(select, "system_wake");
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(select.isFinishing());
        Intent picked = shadowOf(select).getResultIntent();
        assertTrue(picked.getBooleanExtra(GestureSelectFragment.NEED_DELETE_TAG, false));
        grid(new Intent(mContext, AddGestureActivity.class).putExtras(picked)).getChildAt(4)
                .performClick();
        assertEquals("wake", actions.queryActionBean("3").keyTag);
        assertNull(actions.queryActionBean("1"));
        // A new list screen reads storage, so it shows a row for 3 and none for 1.
        Activity gestures = Robolectric.buildActivity(GestureListActivity.class).setup().get();
        assertTrue(((GestureListActivity) gestures).findPreference("3") != null);
        assertNull(((GestureListActivity) gestures).findPreference("1"));
    }

    @Test
    public void aBindingOfAnActionNoLongerOfferedLeavesTheListUp() {
        // Seeds entry 2 with a system action whose tag is a package name before the select screen
        // starts. The screen must still build its list and place the wake row at a valid position.
        new BlackActionBeanHelper(mContext).saveActionBean(
                GestureListActivityTest.systemAction("2", "com.oppo.flashlight"));
        Activity select = Robolectric.buildActivity(GestureSelectActivity.class).setup().get();
        assertTrue(Screens.position(Screens.list(select), "system_wake") >= 0);
    }
}

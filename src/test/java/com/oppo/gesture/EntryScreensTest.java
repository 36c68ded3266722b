/*
 * Smoke tests that the two entry screens build and show their key views: the launcher activity
 * with its three panel buttons and gesture area, and the settings screen with its black-screen
 * gesture entry among at least four preferences.
 */
package com.oppo.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceActivity;
import android.widget.Button;

import com.oppo.gestureguide.OppoGestureControlSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {

    @Test
    public void launcherShowsThePanelWithItsButtons() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.button_add, R.id.button_clear, R.id.button_set};
        for (int id : buttons) {
            assertNotNull(activity.findViewById(id));
        }
        // Checks the label as well, since finding the id alone would pass with the wrong button
        // text.
        assertEquals(activity.getString(R.string.bottom_button_set),
                ((Button) activity.findViewById(R.id.button_set)).getText().toString());
        assertNotNull(activity.findViewById(R.id.gestures));
    }

    @Test
    public void settingsShowsTheSubScreenEntries() {
        PreferenceActivity activity =
                Robolectric.buildActivity(OppoGestureControlSettings.class).setup().get();
        assertNotNull(activity.findPreference("black_screen_gesture"));
        // Counts only the top-level preferences of the screen, not entries nested inside
        // categories.
        assertTrue(activity.getPreferenceScreen().getPreferenceCount() >= 4);
    }
}

/*
 * Robolectric tests for the air gesture and sight-line settings screens. Each test sets a feature
 * flag through Screens, then opens the top settings screen, taps an entry row and builds the
 * activity that tap started, using the same intent. Rows are then flipped or tapped, and the tests
 * check four things: the Settings.System values, the guide dialog's try button, the demo started
 * for a result (its request code and extras), and the dialog shown when that result comes back.
 * The helpers read ShadowAlertDialog's latest dialog and the main looper, so each check sees the
 * dialog the step before it opened.
 */
package com.oppo.gestureguide.custom.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.oppo.gesture.R;
import com.oppo.gestureguide.OppoGestureControlSettings;
import com.oppo.gestureguide.Screens;
import com.oppo.gestureguide.activity.AirOperationActivity;
import com.oppo.gestureguide.activity.AirSlidingDemoActivity;
import com.oppo.gestureguide.activity.OppoGestureAnswerActivity;
import com.oppo.gestureguide.activity.SightDetectionDemoActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AirAndSightScreensTest {

    @Test
    public void airGesturesSaveInfraredKeysAndTryTheirDemos() {
        // With the infrared feature all four rows are present; the camera test shows two of them
        // are missing under the camera feature.
        Activity air = openEntry("air_gesture_key", "oppo.infrared.gesture.support");
        // rows, keys and ids are parallel arrays: index i pairs a row, the Settings key it writes,
        // and the request code its demo is started with.
        String[] rows = {"sliding_photos", "filp_page", "sliding_desktop", "hands_free_answer"};
        String[] keys = {"oppo_gesture_infrared_sliding_photos", "oppo_gesture_infrared_filp_page",
                "oppo_gesture_infrared_sliding_desktop", "oppo_smart_apperceive_gesture_answer"};
        int[] ids = {21, 22, 23, 17};
        // Kept after the loop so the result goes back to the last demo, the one started from
        // hands_free_answer.
        IntentForResult started = null;
        for (int i = 0; i < rows.length; i++) {
            Screens.flipSwitch(air, rows[i]);
            assertEquals(keys[i], 1, setting(keys[i]));
            Screens.tapRow(air, rows[i]);
            // The row tap opens the guide dialog instead of toggling, so the value flipped just
            // before must still read 1.
            assertEquals("a row tap leaves the switch", 1, setting(keys[i]));
            tryGuide();
            started = shadowOf(air).getNextStartedActivityForResult();
            assertEquals(ids[i], started.requestCode);
            // Indexes 0 to 2 start the sliding demo with the id in KEY_AIR_GESTURE_ID; index 3
            // starts the answer activity with extra "gestureId".
            if (i < 3) {
                assertEquals(AirSlidingDemoActivity.class.getName(), started.intent.getComponent().getClassName());
                assertEquals(ids[i], started.intent.getIntExtra(AirOperationFragment.KEY_AIR_GESTURE_ID, 0));
            } else {
                assertEquals(OppoGestureAnswerActivity.class.getName(), started.intent.getComponent().getClassName());
                assertEquals(17, started.intent.getIntExtra("gestureId", 0));
            }
        }
        // Returning RESULT_OK must bring up the return_to_listview_toast dialog.
        shadowOf(air).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertResultDialog(air, R.string.return_to_listview_toast);
    }

    @Test
    public void cameraOnlyKeepsTheCameraSwitchesAndWritesCameraKeys() {
        Activity air = openEntry("air_gesture_key", "oppo.eyesight.camera.gesture.support");
        // A position of -1 means the row is not in the list at all.
        assertEquals(-1, Screens.position(Screens.list(air), "filp_page"));
        assertEquals(-1, Screens.position(Screens.list(air), "hands_free_answer"));
        Screens.flipSwitch(air, "sliding_photos");
        Screens.flipSwitch(air, "sliding_desktop");
        assertEquals(1, setting("oppo_gesture_camera_sliding_photos"));
        assertEquals(1, setting("oppo_gesture_camera_sliding_desktop"));
        // The infrared key reads 0 (the default in setting()), so the camera feature wrote only
        // the camera keys.
        assertEquals(0, setting("oppo_gesture_infrared_sliding_photos"));
    }

    @Test
    public void sightLineSwitchSavesAndTryStartsItsDemo() {
        Activity face = openEntry("face_recognition_key", "oppo.gesture.face.detect");
        Screens.flipSwitch(face, "prefrence_sight_detection");
        assertEquals(1, setting("oppo_gesture_sight_line_detection"));
        Screens.tapRow(face, "prefrence_sight_detection");
        assertEquals(1, setting("oppo_gesture_sight_line_detection"));
        tryGuide();
        IntentForResult started = shadowOf(face).getNextStartedActivityForResult();
        assertEquals(SightDetectionDemoActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(24, started.requestCode);
        // RESULT_CANCELED leads instead to the ten_seconds_not_have_a_try_toast dialog.
        shadowOf(face).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertResultDialog(face, R.string.ten_seconds_not_have_a_try_toast);
    }

    @Test
    public void leavingWithinTwoSecondsOfTryStartsNoAnswerDemo() {
        Screens.feature("oppo.infrared.gesture.support");
        ActivityController<AirOperationActivity> air = Robolectric.buildActivity(AirOperationActivity.class).setup();
        Screens.idle();
        Screens.tapRow(air.get(), "hands_free_answer");
        // The guide's try button is pressed, then the activity is torn down before the 2-second
        // wait that tryGuide gives the demo to start; after that wait nothing must have been
        // started.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        air.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(air.get()).getNextStartedActivityForResult());
    }

    /** Starts the top screen with the features, taps the entry and starts the activity it asks for. */
    @SuppressWarnings("unchecked")
    private static Activity openEntry(String key, String feature) {
        Screens.feature(feature);
        Activity top = Robolectric.buildActivity(OppoGestureControlSettings.class).setup().get();
        Screens.tapRow(top, key);
        Intent intent = shadowOf(top).getNextStartedActivity();
        try {
            // A missing class becomes an AssertionError, so the test fails instead of needing a
            // throws clause.
            Class<? extends Activity> host = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(host, intent).setup().get();
            Screens.idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The guide dialog is showing; its try button is pressed and its demo start waited for. */
    private static void tryGuide() {
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(guide.isShowing());
        guide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // The demo starts after a delay; advancing the main looper's clock by 2 seconds lets that
        // start run before the test reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void assertResultDialog(Activity activity, int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(message), shadowOf(dialog).getMessage().toString());
        // its timer closes it after 2 seconds (real time, from its own thread)
        long end = System.currentTimeMillis() + 5000;
        while (dialog.isShowing() && System.currentTimeMillis() < end) {
            SystemClock.sleep(50);
            Screens.idle();
        }
        assertFalse(dialog.isShowing());
    }

    private static int setting(String key) {
        // Keys never written read as 0, which is what the "stays off" checks rely on.
        return Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(), key, 0);
    }
}

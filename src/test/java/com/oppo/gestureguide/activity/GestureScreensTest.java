/*
 * Opens the telephony, system and screen-off gesture settings screens through the Screens helper
 * and checks three things: each switch writes its system setting, node value or preference; rows
 * hide by device feature, SIM state or a missing node; and trying a gesture shows a guide dialog,
 * then starts the matching demo for a result with a given request code. Feeding a result back to
 * the screen must bring up a follow-up dialog whose message depends on that result. setUp resets
 * nodes and keeps the content resolver, and tearDown closes dialogs so none carry into the next
 * test. assertGuide and assertDemo hold the checks the tests share.
 */
package com.oppo.gestureguide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oppo.gesture.R;
import com.oppo.gestureguide.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GestureScreensTest {

    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        // Reset before each test so every test starts from its own node values.
        Screens.resetNodes();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @After
    public void tearDown() {
        // Closing dialogs after each test keeps a stale latest dialog from leaking into the next
        // one.
        Screens.closeDialogs();
    }

    @Test
    public void telephonySwitchesWriteAndTryStartsTheGuideDemo() {
        TelephonyGestureSettingsActivity screen = Screens.open(TelephonyGestureSettingsActivity.class);
        // Key suffixes as the screen defines them; each switch key and its settings name share the
        // suffix.
        for (String name : new String[] {"dial", "slient", "auto_answer", "adjust_speaker"}) {
            Screens.flipSwitch(screen, "smart_apperceive_" + name);
            // Each flip from off writes 1 under the setting name with the prefix added.
            assertEquals(name, 1, Settings.System.getInt(resolver, "oppo_smart_apperceive_" + name, -1));
        }

        // Trying the dial row opens its guide and leaves the switch on.
        AlertDialog guide = Screens.tryIt(screen, "smart_apperceive_dial");
        assertGuide(screen, guide, R.string.dialing_title, R.string.dialing_summary);
        assertTrue(((SwitchPreference) screen.findPreference("smart_apperceive_dial")).isChecked());
        assertDemo(screen, OppoGestureGuideActivity.class, 1, Activity.RESULT_OK, R.string.return_to_listview_toast);

        // Each pair is a key suffix and the request code its demo is started with; these demos
        // finish not-tried, which brings up the ten-second toast.
        String[][] rows = {{"slient", "0"}, {"auto_answer", "2"}, {"adjust_speaker", "3"}};
        int[] titles = {R.string.turnmute_title, R.string.answer_title, R.string.change_title};
        int[] summaries = {R.string.turnmute_summary, R.string.answer_summary, R.string.change_summary};
        for (int i = 0; i < rows.length; i++) {
            guide = Screens.tryIt(screen, "smart_apperceive_" + rows[i][0]);
            assertGuide(screen, guide, titles[i], summaries[i]);
            assertDemo(screen, OppoGestureGuideActivity.class, Integer.parseInt(rows[i][1]),
                    TelephonyGestureSettingsActivity.RESULT_NOT_HAVE_A_TRY, R.string.ten_seconds_not_have_a_try_toast);
        }
    }

    @Test
    public void telephonyTurnsDialingOffAndHidesItWithTwoSims() {
        // Dialing starts on, so the test can see whether the screen turns it off.
        Settings.System.putInt(resolver, "oppo_smart_apperceive_dial", 1);
        Screens.feature("oppo.qualcomm.gemini.support");
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // With one SIM ready and one absent, the row stays and the setting keeps its 1.
        shadowOf(telephony).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        assertNotNull(Screens.open(TelephonyGestureSettingsActivity.class).findPreference("smart_apperceive_dial"));
        assertEquals(1, Settings.System.getInt(resolver, "oppo_smart_apperceive_dial", -1));

        // With both SIMs ready the row is removed and the setting is written back to 0.
        shadowOf(telephony).setSimState(1, TelephonyManager.SIM_STATE_READY);
        assertNull(Screens.open(TelephonyGestureSettingsActivity.class).findPreference("smart_apperceive_dial"));
        assertEquals(0, Settings.System.getInt(resolver, "oppo_smart_apperceive_dial", -1));
    }

    @Test
    public void systemSwitchesWriteTheirKeysAndTriesStartTheDemos() {
        // Each feature makes one more row appear on the system screen.
        String[] features = {"oppo.multi.touch.camera.support", "oppo.doubleclick.precamera.support",
                "oppo.screen.hovering.support", "oppo.double.flinger.volume.support"};
        for (String feature : features) {
            Screens.feature(feature);
        }
        SystemGestureSettingsActivity screen = Screens.open(SystemGestureSettingsActivity.class);
        // Pairs of switch key and the system setting name it writes.
        String[][] switches = {{"smart_apperceive_screen_capture", "oppo_smart_apperceive_screen_capture"},
                {"double_finger_volume", "oppo_double_finger_control_volume_enabled"},
                {"multi_touch_camera", "oppo_blank_screen_multi_touch_camera_enabled"},
                {"double_click_camera_on", "oppo_double_click_camera_on"},
                {"double_press_home_lock_screen", "oppo_double_press_home_lock_screen"},
                {"gesture_screen_hovering", "oppo_gesture_screen_hovering"}};
        for (String[] pair : switches) {
            Screens.flipSwitch(screen, pair[0]);
            assertEquals(pair[0], 1, Settings.System.getInt(resolver, pair[1], -1));
        }

        AlertDialog guide = Screens.tryIt(screen, "smart_apperceive_screen_capture");
        assertGuide(screen, guide, R.string.capture_title, R.string.capture_summary);
        assertDemo(screen, CaptureActivity.class, 5, Activity.RESULT_OK, R.string.return_to_listview_toast);

        guide = Screens.tryIt(screen, "double_finger_volume");
        assertGuide(screen, guide, R.string.double_finger_control_volume_title,
                R.string.double_finger_control_volum_summary);
        // While the volume demo runs its setting reads 0; after the demo's result it is back to 1.
        assertEquals(0, Settings.System.getInt(resolver, "oppo_double_finger_control_volume_enabled", -1));
        assertDemo(screen, VolumeControlActivity.class, 14, SystemGestureSettingsActivity.RESULT_NOT_HAVE_A_TRY,
                R.string.ten_seconds_not_have_a_try_toast);
        assertEquals(1, Settings.System.getInt(resolver, "oppo_double_finger_control_volume_enabled", -1));

        guide = Screens.tryIt(screen, "multi_touch_camera");
        assertGuide(screen, guide, R.string.blank_screen_multi_touch_title, R.string.blank_screen_multi_touch_summary);
        assertDemo(screen, StartMultiTouchOpenCamera.class, 13, Activity.RESULT_OK, R.string.return_to_listview_toast);

        // These rows have no try; tapping them opens a guide dialog instead.
        Screens.tapRow(screen, "double_press_home_lock_screen");
        assertGuide(screen, ShadowAlertDialog.getLatestAlertDialog(), R.string.double_tap_home_dialog_title,
                R.string.double_tap_home_dialog_summary);
        Screens.closeDialogs();
        Screens.tapRow(screen, "gesture_screen_hovering");
        assertGuide(screen, ShadowAlertDialog.getLatestAlertDialog(), R.string.gesture_screen_hovering_dialog_title,
                R.string.gesture_screen_hovering_dialog_summary);
        // The hovering setting stays at 1 after its guide is shown.
        assertEquals(1, Settings.System.getInt(resolver, "oppo_gesture_screen_hovering", -1));
    }

    @Test
    public void systemHidesSwitchesByFeature() {
        // Without any feature only capture and home double-press remain among the rows checked
        // here.
        SystemGestureSettingsActivity screen = Screens.open(SystemGestureSettingsActivity.class);
        assertNotNull(screen.findPreference("smart_apperceive_screen_capture"));
        assertNotNull(screen.findPreference("double_press_home_lock_screen"));
        String[] hidden = {"double_finger_volume", "double_finger_blur", "multi_touch_camera", "double_click_camera_on",
                "rotate_camera", "gesture_screen_hovering", "gesture_page", "gesture_sliding_desktop",
                "three_fingers_switch_application"};
        for (String key : hidden) {
            assertNull(key, screen.findPreference(key));
        }
        // This feature hides the home double-press row on a screen opened afterwards.
        Screens.feature("oppo.double.click.home.not.support");
        assertNull(Screens.open(SystemGestureSettingsActivity.class).findPreference("double_press_home_lock_screen"));
    }

    @Test
    public void screenOffSwitchesShowAndWriteTheirNodesAndTriesStartTheDemo() throws Exception {
        // The node is written before opening, so the camera switch starts checked and the music
        // switch does not.
        Screens.writeNode("camera_enable", "1");
        BlackScreenSettingsActivity screen = Screens.open(BlackScreenSettingsActivity.class);
        assertTrue(((SwitchPreference) screen.findPreference("blank_screen_camera")).isChecked());
        assertFalse(((SwitchPreference) screen.findPreference("blank_screen_music")).isChecked());
        // Each row holds the switch key, its node name and the node value expected after one flip;
        // the camera switch starts on, so its flip writes 0.
        String[][] switches = {{"double_click_wake_up", "double_tap_enable", "1"},
                {"blank_screen_camera", "camera_enable", "0"},
                {"blank_screen_flashlight", "flashlight_enable", "1"},
                {"blank_screen_music", "music_enable", "1"}};
        // Each flip is also stored as an int under the switch key in this preferences file.
        android.content.SharedPreferences prefs = screen.getSharedPreferences("OppoCustomSettingsInitReceiver", 0);
        for (String[] row : switches) {
            Screens.flipSwitch(screen, row[0]);
            assertEquals(row[0], row[2], Screens.readNode(row[1]));
            assertEquals(row[0], Integer.parseInt(row[2]), prefs.getInt(row[0], -1));
        }

        String[] rows = {"double_click_wake_up", "blank_screen_camera", "blank_screen_flashlight"};
        int[] titles = {R.string.bright_title, R.string.blank_screen_camera_title, R.string.blank_screen_flashlight_title};
        int[] summaries = {R.string.bright_summary, R.string.blank_screen_camera_summary,
                R.string.blank_screen_flashlight_summary};
        int[] ids = {6, 10, 11};
        for (int i = 0; i < rows.length; i++) {
            AlertDialog guide = Screens.tryIt(screen, rows[i]);
            assertGuide(screen, guide, titles[i], summaries[i]);
            // Peeking leaves the started entry in place for assertDemo, while the gestureId extra
            // is checked here.
            ShadowActivity.IntentForResult demo = shadowOf(screen).peekNextStartedActivityForResult();
            assertEquals(ids[i], demo.intent.getIntExtra("gestureId", -1));
            // Request codes differ from gesture ids: wake-up uses 6 for both, camera and
            // flashlight both use request code 10 while their gesture ids are 10 and 11.
            assertDemo(screen, StartBlackScreenXyhActivity.class, ids[i] == 6 ? 6 : 10, Activity.RESULT_OK,
                    R.string.return_to_listview_toast);
        }
        Screens.tapRow(screen, "blank_screen_music");
        assertGuide(screen, ShadowAlertDialog.getLatestAlertDialog(), R.string.blank_screen_music_title,
                R.string.blank_screen_music_summary);
        // Showing the music guide does not change its node.
        assertEquals("1", Screens.readNode("music_enable"));

        // With the node file gone, a newly opened screen drops the music row.
        Screens.node("music_enable").delete();
        assertNull(Screens.open(BlackScreenSettingsActivity.class).findPreference("blank_screen_music"));
    }

    @Test
    public void guideDialogShowsSummaryAndAnimationOrSummaryAlone() {
        // The dial guide has the summary text first and a running multi-frame animation second,
        // with try and cancel buttons.
        TelephonyGestureSettingsActivity screen = Screens.open(TelephonyGestureSettingsActivity.class);
        Screens.tapRow(screen, "smart_apperceive_dial");
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout body = (LinearLayout) shadowOf(guide).getView();
        assertEquals(2, body.getChildCount());
        assertEquals(R.id.summary, body.getChildAt(0).getId());
        ImageView image = (ImageView) body.getChildAt(1);
        assertEquals(R.id.image, image.getId());
        AnimationDrawable frames = (AnimationDrawable) image.getBackground();
        assertTrue(frames.getNumberOfFrames() > 1);
        assertTrue(frames.isRunning());
        assertEquals(screen.getString(R.string.gesture_try),
                guide.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(screen.getString(R.string.gesture_cancel),
                guide.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Cancel closes the guide and starts no demo.
        guide.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertFalse(guide.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivityForResult());

        BlackScreenSettingsActivity blank = Screens.open(BlackScreenSettingsActivity.class);
        // The music guide has only the summary, hides its negative button and shows a confirm
        // button in place of try.
        Screens.tapRow(blank, "blank_screen_music");
        guide = ShadowAlertDialog.getLatestAlertDialog();
        body = (LinearLayout) shadowOf(guide).getView();
        assertEquals(1, body.getChildCount());
        assertEquals(View.GONE, guide.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals(blank.getString(R.string.gesture_confirm),
                guide.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    /**
     * Compares the dialog title and the text of its summary view with the given string resources.
     */
    private static void assertGuide(Activity screen, AlertDialog guide, int title, int summary) {
        assertEquals(screen.getString(title), Screens.title(guide));
        View body = shadowOf(guide).getView();
        assertEquals(screen.getString(summary), ((TextView) body.findViewById(R.id.summary)).getText().toString());
    }

    /** The try started this demo for a result; its result shows the 2-second dialog. */
    private static void assertDemo(Activity screen, Class<?> demo, int requestCode, int result, int toast) {
        // Getting the entry takes it off the started list, so each call checks the next demo
        // started.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(demo.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // Feeding the result back runs the screen's result handling, which brings up the follow-up
        // dialog.
        shadowOf(screen).receiveResult(started.intent, result, null);
        // The dialog appears only after queued looper work runs.
        Screens.idle();
        assertEquals(screen.getString(toast), Screens.message(ShadowAlertDialog.getLatestAlertDialog()));
    }
}

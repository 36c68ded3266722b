/*
 * Drives the gesture settings screen and the broadcasts it answers, acting through the Screens
 * helpers. It covers which top-screen entries appear for given system features and touch-panel
 * node files, and where the entries lead. It also covers how the misoperation and glove switches
 * write system settings, node files and shared preferences, and how charger, USB, boot and SIM
 * broadcasts change those values. setUp rewrites every node file to "0" before each test, and
 * tearDown dismisses leftover dialogs so later guide dialogs can show.
 */
package com.oppo.gestureguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Process;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.oppo.gesture.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GestureSettingsTest {

    /**
     * The system setting the misoperation switch writes. Reads pass -1 as the default so that an
     * unwritten key differs from 0.
     */
    private static final String MISOPERATION = "oppo_prevent_misoperation_enabled";

    private Application app;
    private ContentResolver resolver;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Screens.resetNodes();
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        // The glove and blank-screen states that boot restores are saved in this preferences file,
        // which the glove and boot tests seed and read.
        prefs = app.getSharedPreferences("OppoCustomSettingsInitReceiver", 0);
    }

    @After
    public void tearDown() {
        Screens.closeDialogs();
    }

    @Test
    public void topScreenEntriesOpenTheirScreens() {
        OppoGestureControlSettings screen = Screens.open(OppoGestureControlSettings.class);
        // Each pair is a preference key and the activity, in the activity package, that tapping
        // its row must start.
        String[][] rows = {{"telephony_gesture", "TelephonyGestureSettingsActivity"},
                {"system_gesture", "SystemGestureSettingsActivity"},
                {"black_screen_gesture", "BlackScreenSettingsActivity"},
                {"app_gesture", "AppGestureMainActivity"}};
        for (String[] row : rows) {
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // start caused by its own tap.
            Screens.tapRow(screen, row[0]);
            assertEquals("com.oppo.gestureguide.activity." + row[1],
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void topScreenHidesEntriesByDeviceFeatureAndGloveNode() {
        OppoGestureControlSettings screen = Screens.open(OppoGestureControlSettings.class);
        // With no features set, the first three entries show and the byFeature three are hidden;
        // the second half of the test reverses both groups.
        String[] always = {"black_screen_gesture", "prevent_misoperation", "glove_mode"};
        String[] byFeature = {"shake_startup_app_key", "air_gesture_key", "face_recognition_key"};
        for (String key : always) {
            assertNotNull(key, screen.findPreference(key));
        }
        for (String key : byFeature) {
            assertNull(key, screen.findPreference(key));
        }

        // Setting these five features and deleting the glove node reverses every entry's
        // visibility. The screen is opened again to read the new state.
        Screens.feature("oppo.black.gesture.not.support");
        Screens.feature("oppo.shake.startup.app.support");
        Screens.feature("oppo.eyesight.camera.gesture.support");
        Screens.feature("oppo.gesture.face.detect");
        Screens.feature("oppo.sw.solution.rom");
        Screens.node("glove_mode_enable").delete();
        screen = Screens.open(OppoGestureControlSettings.class);
        for (String key : always) {
            assertNull(key, screen.findPreference(key));
        }
        for (String key : byFeature) {
            assertNotNull(key, screen.findPreference(key));
        }
    }

    @Test
    public void misoperationSwitchWritesItsSettingAndItsRowShowsTheGuide() throws Exception {
        OppoGestureControlSettings screen = Screens.open(OppoGestureControlSettings.class);
        // The reference is kept so its checked state can be checked after each step and dialog.
        SwitchPreference pref = (SwitchPreference) screen.findPreference("prevent_misoperation");
        // Without vacant-unlock support the flip writes 1 at once, with no question first.
        Screens.flipSwitch(screen, "prevent_misoperation");
        assertEquals(1, Settings.System.getInt(resolver, MISOPERATION, -1));
        assertTrue(pref.isChecked());

        // Tapping the row itself only shows the guide; the checked state and the setting stay as
        // they were.
        Screens.tapRow(screen, "prevent_misoperation");
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.misoperation_title), Screens.title(guide));
        assertTrue(pref.isChecked());
        assertEquals(1, Settings.System.getInt(resolver, MISOPERATION, -1));
        guide.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();

        // the next switch flipped on this screen is not swallowed by that row tap
        Screens.flipSwitch(screen, "glove_mode");
        // The glove node reads "1", so this flip took effect.
        assertEquals("1", Screens.readNode("glove_mode_enable"));
    }

    @Test
    public void misoperationAsksFirstWhenVacantLockIsOnAndLidTurnsItOff() {
        // With vacant unlock supported and turned on, switching misoperation on asks first. The
        // choices below show that only confirming turns vacant lock off.
        Screens.feature("oppo.vacant.unlock.support");
        Settings.System.putInt(resolver, "oppo_vacant_lock_enable", 1);
        OppoGestureControlSettings screen = Screens.open(OppoGestureControlSettings.class);
        SwitchPreference pref = (SwitchPreference) screen.findPreference("prevent_misoperation");

        Screens.flipSwitch(screen, "prevent_misoperation");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.prevent_misoperation_title), Screens.title(ask));
        // The switch stays unchecked while the question is open.
        assertFalse(pref.isChecked());
        // Declining writes 0 for misoperation and leaves vacant lock at 1.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertEquals(0, Settings.System.getInt(resolver, MISOPERATION, -1));
        assertEquals(1, Settings.System.getInt(resolver, "oppo_vacant_lock_enable", -1));

        Screens.flipSwitch(screen, "prevent_misoperation");
        // Confirming writes 1 for misoperation and 0 for vacant lock.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(1, Settings.System.getInt(resolver, MISOPERATION, -1));
        assertEquals(0, Settings.System.getInt(resolver, "oppo_vacant_lock_enable", -1));
        assertTrue(pref.isChecked());

        // The lid broadcast turns misoperation off in both the setting and the switch.
        app.sendBroadcast(new Intent(OppoGestureControlSettings.ACTION_LID_STATE_CHANGED));
        Screens.idle();
        assertEquals(0, Settings.System.getInt(resolver, MISOPERATION, -1));
        assertFalse(pref.isChecked());
    }

    @Test
    public void gloveSwitchShowsAndWritesTheNode() throws Exception {
        // The node is written before the screen opens, so the switch's first checked state comes
        // from the node file.
        Screens.writeNode("glove_mode_enable", "1");
        OppoGestureControlSettings screen = Screens.open(OppoGestureControlSettings.class);
        SwitchPreference glove = (SwitchPreference) screen.findPreference("glove_mode");
        assertTrue(glove.isChecked());

        // One flip writes "0" both to the node and to the saved glove_mode preference used at
        // boot.
        Screens.flipSwitch(screen, "glove_mode");
        assertEquals("0", Screens.readNode("glove_mode_enable"));
        assertEquals(0, prefs.getInt("glove_mode", -1));

        // The row tap shows the glove guide and changes neither the switch nor the node.
        Screens.tapRow(screen, "glove_mode");
        assertEquals(screen.getString(R.string.glove_mode_title),
                Screens.title(ShadowAlertDialog.getLatestAlertDialog()));
        assertFalse(glove.isChecked());
        assertEquals("0", Screens.readNode("glove_mode_enable"));
    }

    @Test
    public void chargerTurnsGloveModeOffAndDisconnectSetsItBack() throws Exception {
        // Both the node and the saved preference are 1 before the charger is plugged in.
        Screens.writeNode("glove_mode_enable", "1");
        prefs.edit().putInt("glove_mode", 1).commit();
        OppoGestureControlSettings screen = Screens.open(OppoGestureControlSettings.class);

        // AC power writes "0" to the node and disables and unchecks the switch. A newly opened
        // screen also shows the switch disabled, so the charging state also holds when the screen
        // opens, not only when the broadcast arrives.
        app.sendBroadcast(new Intent("oppo.intent.action.BATTERY_PLUGGED_CHANGED")
                .putExtra("plugged", BatteryManager.BATTERY_PLUGGED_AC));
        Screens.idle();
        SwitchPreference glove = (SwitchPreference) screen.findPreference("glove_mode");
        assertEquals("0", Screens.readNode("glove_mode_enable"));
        assertFalse(glove.isEnabled());
        assertFalse(glove.isChecked());
        screen = Screens.open(OppoGestureControlSettings.class);
        glove = (SwitchPreference) screen.findPreference("glove_mode");
        assertFalse(glove.isEnabled());

        // plugged 0 writes the saved 1 back to the node and enables and checks the switch again.
        app.sendBroadcast(new Intent("oppo.intent.action.BATTERY_PLUGGED_CHANGED").putExtra("plugged", 0));
        Screens.idle();
        assertEquals("1", Screens.readNode("glove_mode_enable"));
        assertTrue(glove.isEnabled());
        assertTrue(glove.isChecked());

        // A USB connection acts like the charger, and a disconnect sets the node back.
        app.sendBroadcast(new Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", true));
        Screens.idle();
        assertEquals("0", Screens.readNode("glove_mode_enable"));
        assertFalse(glove.isEnabled());
        app.sendBroadcast(new Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", false));
        Screens.idle();
        assertEquals("1", Screens.readNode("glove_mode_enable"));
        assertTrue(glove.isEnabled());
    }

    @Test
    public void bootSetsTheNodesBackAndInitialisesTheAppGestureFiles() throws Exception {
        // Seeds the saved states boot restores: glove 1, camera 0, music 1. The camera node starts
        // at "1" so the test shows boot overwrites it from the preference.
        prefs.edit().putInt("glove_mode", 1).putInt("blank_screen_camera", 0)
                .putInt("blank_screen_music", 1).commit();
        Screens.writeNode("camera_enable", "1");
        frontTask("com.oppo.gesture");

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Screens.idle();
        assertEquals("1", Screens.readNode("glove_mode_enable"));
        assertEquals("0", Screens.readNode("camera_enable"));
        // Flashlight has no saved value here, yet its node still ends at "1".
        assertEquals("1", Screens.readNode("flashlight_enable"));
        assertEquals("1", Screens.readNode("music_enable"));
        // Boot also clears the first-start flag in the default preferences.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("is_first_start", true));
        // With this app's task in front, boot leaves the process running.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // With another package in front, the same boot broadcast kills the process.
        frontTask("com.android.launcher");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Screens.idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void simUpdateTurnsSmartDialOffOnlyWithTwoSims() {
        // Smart dial starts on, and the dual-SIM feature is declared.
        Settings.System.putInt(resolver, "oppo_smart_apperceive_dial", 1);
        Screens.feature("oppo.qualcomm.gemini.support");
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // With only slot 0 ready, the update leaves smart dial on.
        shadowOf(telephony).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        app.sendBroadcast(new Intent("android.intent.action.SIM_INFO_UPDATE"));
        Screens.idle();
        assertEquals(1, Settings.System.getInt(resolver, "oppo_smart_apperceive_dial", -1));

        // With both slots ready, the update turns it off.
        shadowOf(telephony).setSimState(1, TelephonyManager.SIM_STATE_READY);
        app.sendBroadcast(new Intent("android.intent.action.SIM_INFO_UPDATE"));
        Screens.idle();
        assertEquals(0, Settings.System.getInt(resolver, "oppo_smart_apperceive_dial", -1));
    }

    /**
     * Makes the given package the top activity of the only running task that ActivityManager
     * reports.
     */
    private void frontTask(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Front");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }
}

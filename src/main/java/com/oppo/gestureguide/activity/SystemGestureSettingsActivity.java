/*
 * Shows a screen of gesture switches, each backed by an integer entry in Settings.System where any
 * nonzero value means on. initUI loads each switch's state from its setting, registers the
 * activity as the change listener, and then removes switches that are always hidden or whose
 * system feature check says so. A tap on most gesture rows opens a guide through
 * GestureSettingUtil and sets the static sIgnoreNextChange flag; the next onPreferenceChange call
 * consumes that flag and rejects the change. Other changes are written back as 1 or 0 under the
 * setting paired with the switch's key. When a guide returns, onActivityResult shows a message
 * that closes itself after two seconds.
 */
package com.oppo.gestureguide.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.view.MenuItem;

import com.oppo.gesture.R;
import com.oppo.gesture.util.GestureSettingUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;

public class SystemGestureSettingsActivity extends PreferenceActivity implements
        Preference.OnPreferenceChangeListener {
    /**
     * Result code checked in onActivityResult next to RESULT_OK; it selects the
     * ten-seconds-without-a-try message instead of the return-to-list message.
     */
    public static final int RESULT_NOT_HAVE_A_TRY = 2;
    /**
     * Gesture ids are passed to GestureSettingUtil.showAnmiDiaolog from onPreferenceTreeClick;
     * onActivityResult handles only 5, 13 and 14 as request codes.
     */
    public static final int GESTURE_MISOPERATION = 7;
    public static final int GESTURE_ROTATE_CAMERA = 8;
    public static final int GESTURE_CAPTURE = 5;
    public static final int GESTURE_GLOVE_MODE = 9;
    public static final int GESTURE_BLANK_SCREEN_MULTI_TOUCH_CAMERA = 13;
    public static final int GESTURE_DOUBLE_FINGER_CONTROL_VOLUME = 14;
    public static final int GESTURE_OPENING_CAMERA = 15;
    public static final int GESTURE_DOUBLE_TAP_HOME = 16;
    public static final int GESTURE_SCREEN_HOVERING = 18;
    /**
     * KEY_ constants name preferences in R.xml.system_gesture_settings, and OPPO_ constants name
     * Settings.System entries; initUI and onPreferenceChange pair each KEY_ with one OPPO_ name.
     */
    private static final String KEY_SMART_APPERCEIVE_ROTATE_CAMERA = "rotate_camera";
    private static final String KEY_SMART_APPERCEIVE_SCREEN_CAPTURE = "smart_apperceive_screen_capture";
    private static final String OPPO_SMART_APPERCEIVE_SCREEN_CAPTURE = "oppo_smart_apperceive_screen_capture";
    private static final String OPPO_SMART_APPERCEIVE_GESTURE_PAGE = "oppo_smart_apperceive_gesture_page";
    private static final String OPPO_SMART_APPERCEIVE_THREE_FINGERS_SWITCH_APP = "oppo_three_fingers_switch_app";
    private static final String OPPO_SMART_APPERCEIVE_GESTURE_SLIDING_DESKTOP = "oppo_smart_apperceive_gesture_sliding_desktop";

    private static final String OPPO_SMART_APPERCEIVE_ROTATE_CAMERA = "oppo_quick_start_rotative_camera_enabled";
    private static final String KEY_GESTURE_PAGE = "gesture_page";
    private static final String KEY_THREE_FINGERS_SWITCH_APP = "three_fingers_switch_application";
    private static final String KEY_GESTURE_SLIDING_DESKTOP = "gesture_sliding_desktop";

    private static final String OPPO_GESTURE_SCREEN_HOVERING = "oppo_gesture_screen_hovering";
    private static final String OPPO_SMART_BLANK_SCREEN_MULTI_TOUCH_CAMERA = "oppo_blank_screen_multi_touch_camera_enabled";
    private static final String KEY_BLANK_SCREEN_MULTI_TOUCH_CAMERA_ENABLED = "multi_touch_camera";
    private static final String OPPO_DOUBLE_CLICK_CAMERA_ON = "oppo_double_click_camera_on";
    private static final String KEY_DOUBLE_CLICK_CAMERA_ENABLED = "double_click_camera_on";

    public static final String OPPO_SMART_APPERCEIVE_DOUBLE_VOLUME = "oppo_double_finger_control_volume_enabled";
    private static final String KEY_DOUBLE_FINGER_CONTROL_VOLUME_ENABLED = "double_finger_volume";

    private static final String OPPO_SMART_APPERCEIVE_DOUBLE_PRESS_HOME = "oppo_double_press_home_lock_screen";
    private static final String KEY_DOUBLE_PRESS_HOME_LOCKSCREEN = "double_press_home_lock_screen";

    private static final String OPPO_SMART_APPERCEIVE_DOUBLE_FINGER_BLUR = "oppo_double_finger_blur";
    private static final String KEY_DOUBLE_FINGER_BLUR = "double_finger_blur";

    private static final String KEY_GESTURE_SCREEN_HOVERING = "gesture_screen_hovering";
    private SwitchPreference mDoublePressHomePref = null;

    public static final int GESTURE_DOUBLE_FINGER_CONTROL_BLUR = 19;
    private SwitchPreference smartRotateCameraPref = null;

    /**
     * Computed once at class load by prefixing the device.root system property to a fixed
     * touch-panel path.
     */
    private static final String GLOVE_EN = System.getProperty("device.root", "") + "/proc/touchpanel/glove_mode_enable";
    // Set when a tap opens a guide dialog, so the change event that follows is ignored
    private static int sIgnoreNextChange = 0;
    /**
     * Kept as a field so onActivityResult can read the switch's checked state after the volume
     * guide returns.
     */
    SwitchPreference smartDoubleFingerControlVolumePref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every initUI lookup except the double-click camera one is dereferenced without a null
        // check, so the XML must define those keys.
        addPreferencesFromResource(R.xml.system_gesture_settings);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        initUI();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
        // The action-bar up arrow enabled in onCreate simply finishes this activity.
        case android.R.id.home:
            finish();
            return true;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each switch goes through the same steps: look it up by key, set its checked state from
     * Settings.System, attach this activity as listener, then remove it from the screen if it is
     * hidden.
     */
    private void initUI() {
        smartRotateCameraPref = (SwitchPreference) findPreference(KEY_SMART_APPERCEIVE_ROTATE_CAMERA);
        boolean smartRotateCameraEnabled = getSystemState(OPPO_SMART_APPERCEIVE_ROTATE_CAMERA);
        smartRotateCameraPref.setChecked(smartRotateCameraEnabled);
        smartRotateCameraPref.setOnPreferenceChangeListener(this);
        // The rotate-camera switch is always removed; it keeps its listener, so onPreferenceChange
        // still maps its key if it ever fires.
        getPreferenceScreen().removePreference(smartRotateCameraPref);
        
        SwitchPreference smartMultiTouchCameraPref = (SwitchPreference) findPreference(KEY_BLANK_SCREEN_MULTI_TOUCH_CAMERA_ENABLED);
        boolean smartMultiTouchCameraEnabled = getSystemState(OPPO_SMART_BLANK_SCREEN_MULTI_TOUCH_CAMERA);
        smartMultiTouchCameraPref.setChecked(smartMultiTouchCameraEnabled);
        smartMultiTouchCameraPref.setOnPreferenceChangeListener(this);
        // Removed only when the package manager does not report the named system feature.
        if(!isFeatureSupported(this, "oppo.multi.touch.camera.support")) {
            getPreferenceScreen().removePreference(smartMultiTouchCameraPref);
        }

        SwitchPreference doubleClickstartCamera = (SwitchPreference) findPreference(KEY_DOUBLE_CLICK_CAMERA_ENABLED);
        // The only lookup here with a null guard; if the key is absent, this switch is skipped.
        if (doubleClickstartCamera != null) {
            boolean doubleClickstartCameraEnabled = getSystemState(OPPO_DOUBLE_CLICK_CAMERA_ON);

            doubleClickstartCamera.setChecked(doubleClickstartCameraEnabled);
            doubleClickstartCamera.setOnPreferenceChangeListener(this);
            if(!isFeatureSupported(this, "oppo.doubleclick.precamera.support")) {
                getPreferenceScreen().removePreference(doubleClickstartCamera);
            }
        }

        mDoublePressHomePref = (SwitchPreference) findPreference(KEY_DOUBLE_PRESS_HOME_LOCKSCREEN);
        boolean bDoublePressHome = getSystemState(OPPO_SMART_APPERCEIVE_DOUBLE_PRESS_HOME);
        mDoublePressHomePref.setChecked(bDoublePressHome);
        mDoublePressHomePref.setOnPreferenceChangeListener(this);
        // Unlike the other checks, this switch is removed when the feature is present.
        if (isFeatureSupported(this, "oppo.double.click.home.not.support")) {
            getPreferenceScreen().removePreference(mDoublePressHomePref);
        }
        SwitchPreference smartScreenCapturePref = (SwitchPreference) findPreference(KEY_SMART_APPERCEIVE_SCREEN_CAPTURE);
        boolean smartScreenCaptureEnabled = getSystemState(OPPO_SMART_APPERCEIVE_SCREEN_CAPTURE);
        smartScreenCapturePref.setChecked(smartScreenCaptureEnabled);
        smartScreenCapturePref.setOnPreferenceChangeListener(this);

        SwitchPreference gesturePagePref = (SwitchPreference) findPreference(KEY_GESTURE_PAGE);
        boolean gesturePageEnabled = getSystemState(OPPO_SMART_APPERCEIVE_GESTURE_PAGE);
        gesturePagePref.setChecked(gesturePageEnabled);
        gesturePagePref.setOnPreferenceChangeListener(this);

        SwitchPreference gestureSlidingDesktopPref = (SwitchPreference) findPreference(KEY_GESTURE_SLIDING_DESKTOP);
        boolean gestureSlidingDesktopEnabled = getSystemState(OPPO_SMART_APPERCEIVE_GESTURE_SLIDING_DESKTOP);
        gestureSlidingDesktopPref.setChecked(gestureSlidingDesktopEnabled);
        gestureSlidingDesktopPref.setOnPreferenceChangeListener(this);

        // Both switches are always removed, after their state has already been loaded and their
        // listener attached.
        getPreferenceScreen().removePreference(gesturePagePref);
        getPreferenceScreen().removePreference(gestureSlidingDesktopPref);

        SwitchPreference gestureScreenHoveringPref = (SwitchPreference) findPreference(KEY_GESTURE_SCREEN_HOVERING);
        boolean gestureScreenHoveringEnabled = getSystemState(OPPO_GESTURE_SCREEN_HOVERING);
        gestureScreenHoveringPref.setChecked(gestureScreenHoveringEnabled);
        gestureScreenHoveringPref.setOnPreferenceChangeListener(this);

        smartDoubleFingerControlVolumePref = (SwitchPreference) findPreference(KEY_DOUBLE_FINGER_CONTROL_VOLUME_ENABLED);
        boolean smartDoubleFingerControlVolumeEnabled = getSystemState(OPPO_SMART_APPERCEIVE_DOUBLE_VOLUME);
        smartDoubleFingerControlVolumePref.setChecked(smartDoubleFingerControlVolumeEnabled);
        smartDoubleFingerControlVolumePref.setOnPreferenceChangeListener(this);

        SwitchPreference smartDoubleFingerControlBlurPref = (SwitchPreference) findPreference(KEY_DOUBLE_FINGER_BLUR);
        boolean smartDoubleFingerControlBlurEnabled = getSystemState(OPPO_SMART_APPERCEIVE_DOUBLE_FINGER_BLUR);
        smartDoubleFingerControlBlurPref.setChecked(smartDoubleFingerControlBlurEnabled);
        smartDoubleFingerControlBlurPref.setOnPreferenceChangeListener(this);
        // The blur switch is likewise always removed once wired.
        getPreferenceScreen().removePreference(smartDoubleFingerControlBlurPref);

        // The hovering and volume switches are removed only when their features are missing; this
        // happens last, after all switches are wired.
        if(!isFeatureSupported(this,"oppo.screen.hovering.support")) {
            getPreferenceScreen().removePreference(gestureScreenHoveringPref);
        }

        if(!isFeatureSupported(this,"oppo.double.flinger.volume.support")) {
            getPreferenceScreen().removePreference(smartDoubleFingerControlVolumePref);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        // One pending flag swallows exactly one change and clears itself, so a later toggle is
        // handled normally.
        if (1 == sIgnoreNextChange) {
            sIgnoreNextChange = 0;
            // Returning false rejects the change, so the switch keeps its checked state and no
            // setting is written.
            return false;
        }

        final String key = preference.getKey();
        boolean value = false;
        // Other preference types leave value false; a SwitchPreference is expected to deliver a
        // Boolean.
        if (preference instanceof SwitchPreference) {
               value = (Boolean) objValue;
        }
        // For example, turning on "double_finger_volume" writes 1 under
        // oppo_double_finger_control_volume_enabled, and turning it off writes 0.
        if (KEY_DOUBLE_PRESS_HOME_LOCKSCREEN.equals(key)) {
            setSystemState(OPPO_SMART_APPERCEIVE_DOUBLE_PRESS_HOME,
                    value);
        } else if (KEY_THREE_FINGERS_SWITCH_APP.equals(key)) {
            setSystemState(OPPO_SMART_APPERCEIVE_THREE_FINGERS_SWITCH_APP,
                    value);
        } else if (KEY_SMART_APPERCEIVE_SCREEN_CAPTURE.equals(key)) {
            setSystemState(OPPO_SMART_APPERCEIVE_SCREEN_CAPTURE,
                    value);
        } else if (KEY_DOUBLE_FINGER_CONTROL_VOLUME_ENABLED.equals(key)) {
            setSystemState(OPPO_SMART_APPERCEIVE_DOUBLE_VOLUME,
                    value);
        }
        else if (KEY_DOUBLE_FINGER_BLUR.equals(key)) {
            setSystemState(OPPO_SMART_APPERCEIVE_DOUBLE_FINGER_BLUR,
                    value);
        }
        else if (KEY_GESTURE_PAGE.equals(key)) {
            setSystemState(OPPO_SMART_APPERCEIVE_GESTURE_PAGE,
                    value);
        } else if (KEY_GESTURE_SLIDING_DESKTOP.equals(key)) {
            setSystemState(OPPO_SMART_APPERCEIVE_GESTURE_SLIDING_DESKTOP,
                    value);
        } else if (KEY_GESTURE_SCREEN_HOVERING.equals(key)) {
            setSystemState(OPPO_GESTURE_SCREEN_HOVERING,
                    value);
        } else if (KEY_BLANK_SCREEN_MULTI_TOUCH_CAMERA_ENABLED.equals(key)) {
            setSystemState(OPPO_SMART_BLANK_SCREEN_MULTI_TOUCH_CAMERA,
                    value);
        } else if (KEY_SMART_APPERCEIVE_ROTATE_CAMERA.equals(key)) {
            setSystemState(OPPO_SMART_APPERCEIVE_ROTATE_CAMERA,
                    value);
        } else if (KEY_DOUBLE_CLICK_CAMERA_ENABLED.equals(key)) {
             setSystemState(OPPO_DOUBLE_CLICK_CAMERA_ON,
                    value);
          } else {
            // Changes to keys not listed above are rejected without writing anything.
            return false;
        }

        // Returning true lets the switch show the new state, which matches what was just written.
        return true;
    }

    /**
     * Shows st in a plain AlertDialog and schedules a Timer task for 2000 ms later that dismisses
     * the dialog and cancels the timer, which ends the timer's thread.
     */
    public void showTimerDiaolog(String st) {

        final Dialog dialogTemp = new AlertDialog.Builder(this)
                .setMessage(st).create();
        dialogTemp.show();
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                dialogTemp.dismiss();
                t.cancel();
            }
        }, 2000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes other than the three below are ignored, and so are result codes other than
        // RESULT_NOT_HAVE_A_TRY and RESULT_OK.
        switch (requestCode) {
        case GESTURE_CAPTURE:
            if (resultCode == RESULT_NOT_HAVE_A_TRY) {
                showTimerDiaolog(getResources().getString(R.string.ten_seconds_not_have_a_try_toast));
            } else if (resultCode == RESULT_OK) {
                showTimerDiaolog(getResources().getString(R.string.return_to_listview_toast));
            }
            break;
        case GESTURE_BLANK_SCREEN_MULTI_TOUCH_CAMERA:
            if (resultCode == RESULT_NOT_HAVE_A_TRY) {
                showTimerDiaolog(getResources().getString(R.string.ten_seconds_not_have_a_try_toast));
            } else if (resultCode == RESULT_OK) {
                showTimerDiaolog(getResources().getString(R.string.return_to_listview_toast));
            }
            break;
        case GESTURE_DOUBLE_FINGER_CONTROL_VOLUME:
            // Writes the volume setting again from the switch's current checked state for any
            // result code; the field is null only if initUI has not run.
            if(smartDoubleFingerControlVolumePref != null){
                setSystemState(OPPO_SMART_APPERCEIVE_DOUBLE_VOLUME,
                        smartDoubleFingerControlVolumePref.isChecked());
            }
            if (resultCode == RESULT_NOT_HAVE_A_TRY) {
                    showTimerDiaolog(getResources().getString(R.string.ten_seconds_not_have_a_try_toast));
                } else if (resultCode == RESULT_OK) {
                    showTimerDiaolog(getResources().getString(R.string.return_to_listview_toast));
                }
            break;
        }

    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {
        // Stays true for the guide keys, which marks the click as handled without default
        // processing.
        boolean bRet = true;
        String key = preference.getKey();
        // The flag is set before dispatch and cleared again in the fallback branch, so only taps
        // that open a guide arm it.
        sIgnoreNextChange = 1;
        if (KEY_SMART_APPERCEIVE_SCREEN_CAPTURE.equals(key)) {
            GestureSettingUtil.showAnmiDiaolog(SystemGestureSettingsActivity.this,GESTURE_CAPTURE);
        } else if (KEY_DOUBLE_FINGER_CONTROL_VOLUME_ENABLED.equals(key)) {
            GestureSettingUtil.showAnmiDiaolog(SystemGestureSettingsActivity.this,GESTURE_DOUBLE_FINGER_CONTROL_VOLUME);
        }
        else if (KEY_DOUBLE_FINGER_BLUR.equals(key)) {
            GestureSettingUtil.showAnmiDiaolog(SystemGestureSettingsActivity.this,GESTURE_DOUBLE_FINGER_CONTROL_BLUR);
        }
        else if (KEY_DOUBLE_PRESS_HOME_LOCKSCREEN.equals(key)) {
            GestureSettingUtil.showAnmiDiaolog(SystemGestureSettingsActivity.this,GESTURE_DOUBLE_TAP_HOME);
        } else if (KEY_GESTURE_SCREEN_HOVERING.equals(key)) {
            GestureSettingUtil.showAnmiDiaolog(SystemGestureSettingsActivity.this,GESTURE_SCREEN_HOVERING);
        } else if (KEY_BLANK_SCREEN_MULTI_TOUCH_CAMERA_ENABLED.equals(key)) {
            GestureSettingUtil.showAnmiDiaolog(SystemGestureSettingsActivity.this,GESTURE_BLANK_SCREEN_MULTI_TOUCH_CAMERA);
        } else if (KEY_SMART_APPERCEIVE_ROTATE_CAMERA.equals(key)) {
            GestureSettingUtil.showAnmiDiaolog(SystemGestureSettingsActivity.this,GESTURE_ROTATE_CAMERA);
        } else {
            sIgnoreNextChange = 0;
            // Keys without a guide get the default PreferenceActivity click handling.
            bRet = super.onPreferenceTreeClick(preferenceScreen, preference);
        }
        return bRet;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A missing setting throws SettingNotFoundException, which is caught, so the result is false;
     * any nonzero value, such as 2, gives true.
     */
    private boolean getSystemState(String szKey) {
        boolean defaultValue = false;
        int state = 0;

        try {
            state = Settings.System.getInt(getContentResolver(), szKey);
            if (state != 0) {
                defaultValue = true;
            } else {
                defaultValue = false;
            }
        } catch (Settings.SettingNotFoundException e) {
        }
        return defaultValue;
    }

    /**
     * Stores 1 for true and 0 for false, matching the nonzero test in getSystemState.
     */
    private void setSystemState(String Key, boolean enable) {
        Settings.System.putInt(getContentResolver(), Key, enable ? 1 : 0);
    }

    /**
     * Returns the package manager's hasSystemFeature answer for the given name; initUI uses it to
     * decide which switches stay visible.
     */
    public static boolean isFeatureSupported(Context context, String feature) {
        return context.getPackageManager().hasSystemFeature(feature);
    }

    /**
     * Returns the file's first byte decoded as UTF-8, or an empty string if opening or reading
     * throws an IOException.
     */
    private static String readSDFile(String path) {
        File file = new File(path);
        FileInputStream fis = null;
        String str = "";
        try {
            fis = new FileInputStream(file);
            // A one-byte buffer means a single read call fills all of it, so at most one byte is
            // ever returned.
            byte[] buffer = new byte[1];
            fis.read(buffer);
            fis.close();
            str = EncodingUtils.getString(buffer, "UTF-8");
        } catch (IOException e) {
        }
        return str;
    }

    /**
     * Replaces the file's contents with write_str encoded in the platform default charset; an
     * IOException is caught and not reported.
     */
    private static void writeSDFile(String path, String write_str) {

        File file = new File(path);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);

            byte[] bytes = write_str.getBytes();
            fos.write(bytes);
            fos.close();
        } catch (IOException e) {
        }
    }

    /**
     * Stores 1 or 0 under KEY in the private "OppoCustomSettingsInitReceiver" preferences file;
     * commit writes it synchronously.
     */
    private void saveBlankScreenEnSharePref(String KEY, boolean bEnable) {
        SharedPreferences prefs = getSharedPreferences("OppoCustomSettingsInitReceiver", MODE_PRIVATE);
        prefs.edit().putInt(KEY, bEnable ? 1 : 0).commit();
    }
}

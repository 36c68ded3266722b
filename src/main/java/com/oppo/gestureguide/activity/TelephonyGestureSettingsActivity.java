/*
 * Shows switches for call-related gesture settings and keeps each one in step with an integer in
 * Settings.System, stored as 1 for on and 0 for off. initUI loads the stored values into the
 * switches and registers the activity as their change listener, and onPreferenceChange writes the
 * new values back. Clicking one of the four switch rows calls GestureSettingUtil.showAnmiDiaolog
 * with a gesture constant and sets sIgnoreNextChange, which makes the next onPreferenceChange skip
 * its write and return false. onActivityResult shows a two-second message for request codes equal
 * to those gesture constants. onResume hides the dial switch and forces it off when
 * GestureSettingUtil.isTwoSimCard returns true.
 */
package com.oppo.gestureguide.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.view.MenuItem;

import com.oppo.gesture.R;
import com.oppo.gesture.util.GestureSettingUtil;

import java.util.Timer;
import java.util.TimerTask;

public class TelephonyGestureSettingsActivity extends PreferenceActivity
        implements
            Preference.OnPreferenceChangeListener {

    /**
     * Gesture ids 0 to 3 are passed to showAnmiDiaolog by onPreferenceTreeClick and matched as
     * request codes in onActivityResult.
     */
    public static final int GESTURE_TURNMUTE = 0;
    public static final int GESTURE_DIALING = 1;
    public static final int GESTURE_ANSWER = 2;
    public static final int GESTURE_CHANGE = 3;
    public static final int GESTURE_PICTURE = 4;
    public static final int GESTURE_CAPTURE = 5;
    public static final int GESTURE_BRIGHT = 6;
    public static final int GESTURE_MISOPERATION = 7;
    public static final int GESTURE_ROTATE_CAMERA = 8;
    public static final int GESTURE_GLOVE_MODE = 9;
    public static final int GESTURE_BLANK_SCREEN_CAMERA = 10;
    public static final int GESTURE_BLANK_SCREEN_FLASHLIGHT = 11;
    public static final int GESTURE_BLANK_SCREEN_MUSIC = 12;
    public static final int GESTURE_BLANK_SCREEN_MULTI_TOUCH_CAMERA = 13;

    /**
     * Value 2 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so onActivityResult can give it
     * its own message.
     */
    public static final int RESULT_NOT_HAVE_A_TRY = 2;

    /**
     * Kept as a field because onResume removes and re-adds this switch after initUI has run.
     */
    private SwitchPreference smartDialPref = null;

    /**
     * Preference keys that the XML screen must define. Each value is used both to find the switch
     * and to pick the setting in the listeners.
     */
    private static final String KEY_SMART_APPERCEIVE_DIAL = "smart_apperceive_dial";
    private static final String KEY_SMART_APPERCEIVE_SLIENT = "smart_apperceive_slient";
    private static final String KEY_SMART_APPERCEIVE_AUTO_ANSWER = "smart_apperceive_auto_answer";
    private static final String KEY_SMART_APPERCEIVE_ADJUST_SPEAKER = "smart_apperceive_adjust_speaker";

    /**
     * Settings.System names that hold each switch's state as 0 or 1.
     */
    private static final String OPPO_SMART_APPERCEIVE_DIAL = "oppo_smart_apperceive_dial";
    private static final String OPPO_SMART_APPERCEIVE_SLIENT = "oppo_smart_apperceive_slient";
    private static final String OPPO_SMART_APPERCEIVE_AUTO_ANSWER = "oppo_smart_apperceive_auto_answer";
    private static final String OPPO_SMART_APPERCEIVE_ADJUST_SPEAKER = "oppo_smart_apperceive_adjust_speaker";
    // Set while a preference click opens the guide dialog, so the following change is ignored
    private static int sIgnoreNextChange = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The XML must contain all four keys as SwitchPreference entries, because initUI casts and
        // dereferences each lookup without a null check.
        addPreferencesFromResource(R.xml.telephony_gesture_settings);
        // The up arrow is handled in onOptionsItemSelected, which finishes the activity.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        initUI();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean mHandled = false;
        switch (id) {
            case android.R.id.home :
                finish();
                mHandled = true;
                break;
            default :
                mHandled = super.onOptionsItemSelected(item);
                break;
        }
        return mHandled;
    }

    private void initUI() {
        smartDialPref = (SwitchPreference) findPreference(KEY_SMART_APPERCEIVE_DIAL);
        // A setting that has never been written reads as false, so the switch starts off.
        boolean smartDialEnabled = getSystemState(OPPO_SMART_APPERCEIVE_DIAL);
        smartDialPref.setChecked(smartDialEnabled);
        smartDialPref.setOnPreferenceChangeListener(this);

        SwitchPreference smartSlientPref = (SwitchPreference) findPreference(KEY_SMART_APPERCEIVE_SLIENT);
        boolean smartSlientEnabled = getSystemState(OPPO_SMART_APPERCEIVE_SLIENT);
        smartSlientPref.setChecked(smartSlientEnabled);
        smartSlientPref.setOnPreferenceChangeListener(this);

        SwitchPreference smartAutoAnswerPref = (SwitchPreference) findPreference(KEY_SMART_APPERCEIVE_AUTO_ANSWER);
        boolean smartAutoAnswerEnabled = getSystemState(OPPO_SMART_APPERCEIVE_AUTO_ANSWER);
        smartAutoAnswerPref.setChecked(smartAutoAnswerEnabled);
        smartAutoAnswerPref.setOnPreferenceChangeListener(this);

        SwitchPreference smartAdjustSpeakerPref = (SwitchPreference) findPreference(KEY_SMART_APPERCEIVE_ADJUST_SPEAKER);
        boolean smartAdjustSpeakerEnabled = getSystemState(OPPO_SMART_APPERCEIVE_ADJUST_SPEAKER);
        smartAdjustSpeakerPref.setChecked(smartAdjustSpeakerEnabled);
        smartAdjustSpeakerPref.setOnPreferenceChangeListener(this);
        // When this system feature is present, only the silent switch stays on screen.
        if (getPackageManager().hasSystemFeature("oppo.disable.smart.switch.support")) {
            getPreferenceScreen().removePreference(smartDialPref);
            getPreferenceScreen().removePreference(smartAutoAnswerPref);
            getPreferenceScreen().removePreference(smartAdjustSpeakerPref);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Starts false, so a key not matched below is rejected and its new value is not kept.
        boolean bResult = false;
        // Consumes the flag set by onPreferenceTreeClick. Returning false here leaves both the
        // switch and the stored setting unchanged.
        if (1 == sIgnoreNextChange) {
            sIgnoreNextChange = 0;
        } else {
            String key = preference.getKey();
            boolean val = false;
            if (preference instanceof SwitchPreference) {
                // A preference that is not a switch would get false, and so would be written as 0
                // if its key matched.
                val = ((Boolean) newValue).booleanValue();
            }

            if (KEY_SMART_APPERCEIVE_DIAL.equals(key)) {
                setSystemState(OPPO_SMART_APPERCEIVE_DIAL, val);
                bResult = true;
            } else if (KEY_SMART_APPERCEIVE_SLIENT.equals(key)) {
                setSystemState(OPPO_SMART_APPERCEIVE_SLIENT, val);
                bResult = true;
            } else if (KEY_SMART_APPERCEIVE_AUTO_ANSWER.equals(key)) {
                setSystemState(OPPO_SMART_APPERCEIVE_AUTO_ANSWER, val);
                bResult = true;
            } else if (KEY_SMART_APPERCEIVE_ADJUST_SPEAKER.equals(key)) {
                setSystemState(OPPO_SMART_APPERCEIVE_ADJUST_SPEAKER, val);
                bResult = true;
            }
        }
        return bResult;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        String key = preference.getKey();
        // The flag is set before the branches so that any of the four switch rows suppresses the
        // next change. The else branch clears it again for every other preference.
        sIgnoreNextChange = 1;
        if (KEY_SMART_APPERCEIVE_DIAL.equals(key)) {
            GestureSettingUtil.showAnmiDiaolog(this, GESTURE_DIALING);
        } else if (KEY_SMART_APPERCEIVE_SLIENT.equals(key)) {
            GestureSettingUtil.showAnmiDiaolog(this, GESTURE_TURNMUTE);
        } else if (KEY_SMART_APPERCEIVE_AUTO_ANSWER.equals(key)) {
            GestureSettingUtil.showAnmiDiaolog(this, GESTURE_ANSWER);
        } else if (KEY_SMART_APPERCEIVE_ADJUST_SPEAKER.equals(key)) {
            GestureSettingUtil.showAnmiDiaolog(this, GESTURE_CHANGE);
        } else {
            sIgnoreNextChange = 0;
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }
        // Returning true marks the click as handled, so no default click handling follows.
        return true;
    }

    /**
     * Shows the message and schedules a task on a Timer thread that dismisses the dialog after
     * 2000 ms. It then cancels the Timer so its thread ends.
     */
    public void showTimerDiaolog(String string) {
        final Dialog dialogTemp = new AlertDialog.Builder(this).setMessage(string)
                .create();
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
        switch (requestCode) {
            case GESTURE_TURNMUTE :
            case GESTURE_DIALING :
            case GESTURE_ANSWER :
            case GESTURE_CHANGE :
                // The not-tried result gets its own message, and the break skips the RESULT_OK
                // check. Any other result code, such as RESULT_CANCELED, shows nothing.
                if (resultCode == RESULT_NOT_HAVE_A_TRY) {
                    showTimerDiaolog(getResources()
                            .getString(R.string.ten_seconds_not_have_a_try_toast));
                    break;
                }
                if (resultCode == RESULT_OK)
                    showTimerDiaolog(getResources().getString(R.string.return_to_listview_toast));
                break;
            default :
                break;
        }
    }

    @Override
    protected void onResume() {
        // Skipped when the feature is present, because initUI has already removed the dial switch.
        // Otherwise this runs on every resume, so the switch can come back once the two-SIM check
        // stops returning true.
        if (!getPackageManager().hasSystemFeature("oppo.disable.smart.switch.support")) {
            if (GestureSettingUtil.isTwoSimCard(this)) {
                // Turning the switch off and writing 0 keeps the stored dial setting from staying
                // on while the switch is hidden.
                smartDialPref.setChecked(false);
                setSystemState(OPPO_SMART_APPERCEIVE_DIAL, false);

                getPreferenceScreen().removePreference(smartDialPref);
            } else {
                getPreferenceScreen().addPreference(smartDialPref);
            }
        }
        super.onResume();
    }

    /**
     * Settings.System.getInt without a default throws SettingNotFoundException for a missing name;
     * that case is caught and read as off. Any nonzero value counts as on.
     */
    private boolean getSystemState(String name) {
        boolean val = false;
        try {
            val = Settings.System.getInt(getContentResolver(), name) != 0;
        } catch (Settings.SettingNotFoundException e) {
        }
        return val;
    }

    private void setSystemState(String name, boolean set) {
        // Stores 1 for true and 0 for false, matching the nonzero test in getSystemState.
        Settings.System.putInt(getContentResolver(), name, set ? 1 : 0);
    }
}

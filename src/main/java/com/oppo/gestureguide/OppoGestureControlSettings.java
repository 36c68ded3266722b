/*
 * Runs the gesture settings screen. On create it loads the preference XML, removes rows whose
 * system feature or touch-panel proc file is missing, and sets the switches from system settings
 * and proc files. Switch changes go through onPreferenceChange or the misoperation listener, which
 * write Settings.System values, files under /proc/touchpanel, and the shared preferences file that
 * the boot receiver later replays. Clicking either switch row opens an animation dialog and sets a
 * static flag so that the change callback is rejected. A lid-state broadcast forces
 * prevent-misoperation off, and static helpers let other classes read and write the proc files.
 */
package com.oppo.gestureguide;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import org.apache.http.util.EncodingUtils;

public class OppoGestureControlSettings extends PreferenceActivity  implements Preference.OnPreferenceChangeListener{
	private static final String TAG = "OppoGestureControlSettings";
	/**
	 * Registered in onCreate; when received, the receiver turns prevent-misoperation off.
	 */
	public static final String ACTION_LID_STATE_CHANGED = "com.oppo.intent.action.LID_STATE_CHANGED";
	private static final String KEY_BLANK_SCREEN_GESTRUE = "black_screen_gesture";
    private static final String KEY_AIR_SCREEN_GESTRUE = "air_gesture_key";
    private static final String KEY_SHAKE_STARTUP_APP = "shake_startup_app_key";
    private static final String KEY_PREVENT_MISOPERATION = "prevent_misoperation";
    private static final String KEY_GLOVE_MODE_ENABLED = "glove_mode";

    /**
     * Settings.System key holding 1 or 0 for prevent-misoperation, read by getSystemState and
     * written by setSystemState and updateMisoperationSet.
     */
    private static final String OPPO_SMART_APPERCEIVE_PREVENT_MISOPERATION =
        "oppo_prevent_misoperation_enabled";

    /**
     * Gesture ids passed to GestureSettingUtil.showAnmiDiaolog; within this class only
     * GESTURE_MISOPERATION and GESTURE_GLOVE_MODE are passed.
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
     * What codes for mHandler; msg.obj carries the Preference to enable or disable.
     */
    public static final int MSG_SET_PREFERENCE_ENABLED = 100;
    public static final int MSG_SET_PREFERENCE_DISABLE = 101;

    /**
     * Set in initUI and cleared in onDestroy, so it only refers to the glove switch while an
     * instance of the screen exists.
     */
    public static SwitchPreference smartGloveModePref = null;

    /**
     * When 1, the next onPreferenceChange call is rejected and resets it to 0; it is set by
     * onPreferenceTreeClick for the two switch rows.
     */
    private static int sIgnoreNextChange = 0;
    private Dialog mMisoperationConfirmDialog;

    private SwitchPreference preventMisoperationPref = null;
    /**
     * Set by a click on the misoperation row so that MisoperationSetListener rejects the next
     * change and clears both flags.
     */
    private boolean mMisoperationPrefClicked = false;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        addPreferencesFromResource(R.xml.gesture_settings);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_LID_STATE_CHANGED);
        // Paired with unregisterReceiver in onDestroy; registering without unregistering would
        // leak the receiver.
        registerReceiver(mrReceiver,filter);
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mrReceiver);
        // Drops the static reference so the destroyed screen's preference is no longer held.
        smartGloveModePref = null;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id) {
        case android.R.id.home:
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {

        // The row is removed from the screen here, but the field still holds the preference, so
        // the sync below still runs on it.
        if (this.getPackageManager().hasSystemFeature("oppo.sw.solution.rom")){
            getPreferenceScreen().removePreference(preventMisoperationPref);

        }

        // Re-reads the setting on every resume, because the lid broadcast or another screen may
        // have changed it while this one was paused.
        if (preventMisoperationPref != null) {
            boolean preventMisoperationEnabled = getSystemState(OPPO_SMART_APPERCEIVE_PREVENT_MISOPERATION);
            preventMisoperationPref.setChecked(preventMisoperationEnabled);
        }
        super.onResume();
    }


    private void initUI() {
        Preference blackScreenPref = findPreference(KEY_BLANK_SCREEN_GESTRUE);
        if (this.getPackageManager().hasSystemFeature("oppo.black.gesture.not.support")){
            getPreferenceScreen().removePreference(blackScreenPref);
        }

        Preference shakeStartAppScreenPref = findPreference(KEY_SHAKE_STARTUP_APP);
        if (!(isFeatureSupported(this, "oppo.shake.startup.app.support"))){
            getPreferenceScreen().removePreference(shakeStartAppScreenPref);
        }

        Preference airScreenPref = findPreference(KEY_AIR_SCREEN_GESTRUE);
        // The air gesture row stays if either the infrared or the camera gesture feature is
        // present.
        if (!(isFeatureSupported(this, "oppo.infrared.gesture.support")) && !(isFeatureSupported(this,"oppo.eyesight.camera.gesture.support")) ) {
            getPreferenceScreen().removePreference(airScreenPref);
        }

        Preference faceRecognize = findPreference("face_recognition_key");
        if (!(isFeatureSupported(this,"oppo.gesture.face.detect"))){
            getPreferenceScreen().removePreference(faceRecognize);
        }

        preventMisoperationPref = (SwitchPreference)findPreference(KEY_PREVENT_MISOPERATION);
        if (preventMisoperationPref != null) {
            boolean preventMisoperationEnabled = getSystemState(OPPO_SMART_APPERCEIVE_PREVENT_MISOPERATION);
            preventMisoperationPref.setChecked(preventMisoperationEnabled);
            preventMisoperationPref.setOnPreferenceChangeListener(mMisoperationSetListener);
        }
        smartGloveModePref = (SwitchPreference)findPreference(KEY_GLOVE_MODE_ENABLED);
        boolean gloveModeEnabled = false;
        // The proc file reads "1" when glove mode is on; anything else, including "" from a failed
        // read, shows the switch off.
        if ("1".equals(getGlovesEn())){
            gloveModeEnabled = true;
        }else {
            gloveModeEnabled = false;
        }

        smartGloveModePref.setChecked(gloveModeEnabled);
        smartGloveModePref.setOnPreferenceChangeListener(this);
        // When the stored isConnected flag is true, the glove switch is shown but greyed out.
        boolean Isconnect = getSharedPreferences("OppoCustomSettingsInitReceiver", Context.MODE_PRIVATE).getBoolean("isConnected",false);
        smartGloveModePref.setEnabled(Isconnect == true? false:true);
        // Removal happens after the listener and state are set, so the field stays non-null even
        // when the row is hidden.
        if (!isGloveModeSupported()){
            getPreferenceScreen().removePreference(smartGloveModePref);
        }
    }

    /**
     * Rejects the change if a row click set sIgnoreNextChange, resetting the flag; otherwise it
     * applies the new switch value and returns true so the switch keeps it.
     */
    public boolean onPreferenceChange(Preference preference, Object objValue){
        boolean result = false;
        if(1 == sIgnoreNextChange){
            sIgnoreNextChange = 0;
        }else{
            String key = preference.getKey();
            boolean isEnabled = false;
            if (preference instanceof SwitchPreference) {
                isEnabled = ((Boolean) objValue).booleanValue();
            }
            if (KEY_PREVENT_MISOPERATION.equals(key)) {
                setSystemState(OPPO_SMART_APPERCEIVE_PREVENT_MISOPERATION, isEnabled);
                result = true;
            } else if(KEY_GLOVE_MODE_ENABLED.equals(key)){
                // On devices with this feature flag, the proc write runs on WriteSDThread: the
                // switch is greyed out after 50 ms and re-enabled 200 ms after the write.
                // Elsewhere the write runs at once on this thread.
                if (this.getPackageManager().hasSystemFeature("oppo.hw.manufacturer.mtk")) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_PREFERENCE_DISABLE, preference), 50);
                    new WriteSDThread(preference,isEnabled).start();
                } else {
                    setGloveEn(isEnabled ? "1" : "0");
                    // Also stores 1 or 0 in shared preferences, so that
                    // OppoGesureGuideInitReceiver can restore the proc value at boot.
                    saveBlankScreenEnSharePref(KEY_GLOVE_MODE_ENABLED,isEnabled);
                }
                result = true;
            }
        }
        return result;
    }
    
    /**
     * On a lid-state change, clears prevent-misoperation only if it is currently on, and unchecks
     * the switch to match.
     */
    private BroadcastReceiver mrReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context,Intent intent){
            if(ACTION_LID_STATE_CHANGED.equals(intent.getAction())){
                if(getSystemState(OPPO_SMART_APPERCEIVE_PREVENT_MISOPERATION)) {
                    setSystemState(OPPO_SMART_APPERCEIVE_PREVENT_MISOPERATION, false);
                    if (preventMisoperationPref != null) {
                        preventMisoperationPref.setChecked(false);
                    }
                }
            }
        }
    };
    
    /**
     * Created on the main thread with the no-arg constructor, so WriteSDThread can change the
     * preference's enabled state through messages instead of touching the UI from its own thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Preference pre = (Preference) msg.obj;
            switch (msg.what) {
            case MSG_SET_PREFERENCE_ENABLED:
                pre.setEnabled(true);
                break;
            case MSG_SET_PREFERENCE_DISABLE:
                pre.setEnabled(false);
                break;
            }
        }

    };

    private MisoperationSetListener mMisoperationSetListener = new MisoperationSetListener();

    /**
     * Change listener for the misoperation switch only; it replaces this activity's own
     * onPreferenceChange for that row.
     */
    private class MisoperationSetListener implements Preference.OnPreferenceChangeListener {
        public MisoperationSetListener() {}

        public boolean onPreferenceChange(Preference preference, Object value) {
            // A change caused by the row click is rejected, and both flags are cleared so the next
            // real toggle gets through.
            if(mMisoperationPrefClicked) {
                mMisoperationPrefClicked = false;
                sIgnoreNextChange = 0;
                return false;
            }
            boolean enabled = ((Boolean) value).booleanValue();
            if(enabled) {
                // When turning on while the vacant lock setting is 1 and the feature exists, it
                // returns false and lets the confirm dialog decide the final state through
                // updateMisoperationSet.
                int val = Settings.System.getInt(getContentResolver(), "oppo_vacant_lock_enable", 0);
                if(val==1 && isVacantUnlockSupported()) {
                    showConfirmDialog();
                    return false;
                }
                // Writes the setting; returning true lets the switch commit the same checked
                // state.
                updateMisoperationSet(1);
            } else {
                updateMisoperationSet(0);
            }
            return true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The dismiss listener is removed first, so that dismissing on stop does not write 0
        // through onDismiss.
        if(mMisoperationConfirmDialog != null) {
            mMisoperationConfirmDialog.setOnDismissListener(null);
            mMisoperationConfirmDialog.dismiss();
        }
    }

    /**
     * For the two switch rows, it shows the gesture animation dialog, sets the ignore flag and
     * returns true so the click is consumed. Other rows clear the flag and fall through to the
     * default handling.
     */
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,Preference preference){
        String key = preference.getKey();
        boolean result = true;
        sIgnoreNextChange = 1;
        if (KEY_PREVENT_MISOPERATION.equals(key)) {
            mMisoperationPrefClicked = true;
            GestureSettingUtil.showAnmiDiaolog(this, GESTURE_MISOPERATION);
        }else if(KEY_GLOVE_MODE_ENABLED.equals(key)) {
            GestureSettingUtil.showAnmiDiaolog(this, GESTURE_GLOVE_MODE);
        } else {
            sIgnoreNextChange = 0;
            result = super.onPreferenceTreeClick(preferenceScreen, preference);
        }
        return result;
    }

    public static String getGlovesEn() {
        // The path is the device.root system property (empty by default) followed by
        // /proc/touchpanel/glove_mode_enable; a failed read gives "".
        String value = readSDFile(System.getProperty("device.root", "") + "/proc/touchpanel/glove_mode_enable");
        if (value == null)
            value = "";
        return value;
    }

    public static void setGloveEn(String value) {
        writeSDFile(System.getProperty("device.root", "") + "/proc/touchpanel/glove_mode_enable", value);
    }


    /**
     * A setting that was never written reads as false instead of throwing.
     */
    private boolean getSystemState(String key) {
        boolean isEnabled = false;
        try {
            isEnabled = Settings.System.getInt(getContentResolver(), key) != 0;
        } catch (Settings.SettingNotFoundException snfe) {
            isEnabled = false;
        }
        return isEnabled;
    }

    private void setSystemState(String key, boolean enabled) {
        Settings.System.putInt(getContentResolver(), key, enabled ? 1 : 0);
    }

    /**
     * Reads only the first byte and decodes it as UTF-8; for example, file contents "1\n" give
     * "1". A missing file or an IOException gives "", while an empty file leaves the buffer zero
     * and gives a one-character string holding NUL.
     */
    private static String readSDFile(String path) {
        String str = "";
        try (FileInputStream fin = new FileInputStream(new File(path))) {
            byte[] buffer = new byte[1];
            fin.read(buffer);
            str = EncodingUtils.getString(buffer, "UTF-8");
        } catch (IOException e) {
        }

        return str;
    }

    /**
     * Opening the stream truncates the file, then writes the string's bytes in the platform
     * default charset; an IOException is swallowed, so callers get no sign of failure.
     */
    private static void writeSDFile(String path, String write_str) {
        try (FileOutputStream fout = new FileOutputStream(new File(path))) {
            byte[] bytes = write_str.getBytes();
            fout.write(bytes);
        } catch (IOException e) {
        }
    }

    /**
     * Each proc path carries the device.root prefix; the is...Supported checks below treat the
     * file's existence as support for that feature.
     */
    private static final String DOUBLE_CLICK_EN = System.getProperty("device.root", "") + "/proc/touchpanel/double_tap_enable";
    private static final String CAMERA_EN = System.getProperty("device.root", "") + "/proc/touchpanel/camera_enable";
    private static final String FLASHLIGHT_EN = System.getProperty("device.root", "") + "/proc/touchpanel/flashlight_enable";
    private static final String MUSIC_EN = System.getProperty("device.root", "") + "/proc/touchpanel/music_enable";
    private static final String GLOVE_EN = System.getProperty("device.root", "") + "/proc/touchpanel/glove_mode_enable";

    private static final String BLANK_SCREEN_ENABLE = "1";
    private static final String BLANK_SCREEN_DISABLE = "0";

    public static void setDoubleClickEn(String value) {
        writeSDFile(DOUBLE_CLICK_EN, value);
    }

    public static String getDoubleClickEn() {
        String value = readSDFile(DOUBLE_CLICK_EN);
        if( value == null )
            value = "";
        return value;
    }

    public static void setCameraEn(String value) {
        writeSDFile(CAMERA_EN, value);
    }

    public static String getCameraEn() {
        String value = readSDFile(CAMERA_EN);
        if( value == null )
            value = "";
        return value;
    }

    public static void setFlashlightEn(String value) {
        writeSDFile(FLASHLIGHT_EN, value);
    }

    public static String getFlashlightEn() {
        String value = readSDFile(FLASHLIGHT_EN);
        if( value == null )
            value = "";
        return value;
    }

    public static void setMusicEn(String value) {
        writeSDFile(MUSIC_EN, value);
    }

    public static String getMusicEn() {
        String value = readSDFile(MUSIC_EN);
        if( value == null )
            value = "";
        return value;
    }
    
    /**
     * Stores 1 or 0 under the key in the same file the boot receiver reads; commit writes
     * synchronously, and this also runs on WriteSDThread.
     */
    private void saveBlankScreenEnSharePref(String key ,boolean value) {
        SharedPreferences sp = getSharedPreferences("OppoCustomSettingsInitReceiver", Context.MODE_PRIVATE);
        sp.edit().putInt(key, value ? 1 : 0).commit();
    }

    /**
     * Writes the glove value off the main thread, then uses mHandler to re-enable the switch that
     * onPreferenceChange scheduled to disable.
     */
    public class WriteSDThread extends Thread{
        private boolean isChecked;
        private Preference mPreference;
        public WriteSDThread(Preference preference,boolean isChecked){
            mPreference = preference;
            this.isChecked = isChecked;
        }
        @Override
        public void run(){
            setGloveEn(isChecked ? "1" : "0");
            saveBlankScreenEnSharePref(KEY_GLOVE_MODE_ENABLED, isChecked);

            // If the write ends before the 50 ms disable message is delivered, that message is
            // dropped and the switch is never greyed out. Otherwise it was greyed out, and the
            // enable message 200 ms later restores it.
            mHandler.removeMessages(MSG_SET_PREFERENCE_DISABLE);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(
                    MSG_SET_PREFERENCE_ENABLED, mPreference), 200);
        }
    }

    static boolean isDoubleClickWakeupSupported() {
        return new File(DOUBLE_CLICK_EN).exists();
    }

    static boolean isGloveModeSupported() {
        return new File(GLOVE_EN).exists();
    }

    static boolean isCameraStartSupported() {
        return new File(CAMERA_EN).exists();
    }

    static boolean isFlashlightStartSupported() {
        return new File(FLASHLIGHT_EN).exists();
    }

    static boolean isMusicStartSupported() {
        return new File(MUSIC_EN).exists();
    }

    /**
     * Thin wrapper over PackageManager.hasSystemFeature, used by initUI for the feature flags that
     * decide which rows to remove.
     */
    public static boolean isFeatureSupported (Context context,String feature){
        return context.getPackageManager().hasSystemFeature(feature);
    }
    /**
     * Writes the glove proc file only; unlike onPreferenceChange, it does not update the shared
     * preference replayed at boot.
     */
    public static void setGloveMode(boolean isChecked) {
        setGloveEn(isChecked ? "1" : "0");
    }

    private boolean isVacantUnlockSupported() {
        return this.getPackageManager().hasSystemFeature("oppo.vacant.unlock.support");
    }

    /**
     * Builds the dialog once and reuses it until a button click sets the field to null; the same
     * listener object handles both buttons and dismissal.
     */
    private void showConfirmDialog() {

        if(mMisoperationConfirmDialog == null){
            MisoperationConfirmDialogListener listener = new MisoperationConfirmDialogListener();
            String prevent_misoperation_warning = getString(R.string.prevent_misoperation_warnning);
            mMisoperationConfirmDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.prevent_misoperation_title)
                    .setMessage(prevent_misoperation_warning)
                    .setPositiveButton(R.string.gesture_confirm, listener)
                    .setNegativeButton(R.string.gesture_cancel, listener)
                    .setOnDismissListener(listener)
                    .create();
        }
        mMisoperationConfirmDialog.show();
    }

    /**
     * Decides the final misoperation state after the confirm dialog, whether a button was pressed
     * or it was dismissed.
     */
    private class MisoperationConfirmDialogListener implements DialogInterface.OnClickListener,DialogInterface.OnDismissListener {

        private boolean mBtnClicked = false;

        public MisoperationConfirmDialogListener() {
        }

        public void onClick(DialogInterface dialog, int which) {
            if(which == DialogInterface.BUTTON_POSITIVE) {
                // Confirming turns the vacant lock setting off before enabling
                // prevent-misoperation; cancelling leaves prevent-misoperation off.
                Settings.System.putInt(getContentResolver(),
                        "oppo_vacant_lock_enable", 0);
                updateMisoperationSet(1);
            } else if(which == DialogInterface.BUTTON_NEGATIVE){
                updateMisoperationSet(0);
            }
            if(mMisoperationConfirmDialog != null) {
                // Set before dismiss so that the onDismiss call it triggers skips writing 0 over
                // the state just chosen.
                mBtnClicked = true;
                mMisoperationConfirmDialog.dismiss();
                mMisoperationConfirmDialog = null;
            }
        }

        /**
         * Runs for dismissals without a button press, such as back or touch outside, and treats
         * them as cancel by writing 0.
         */
        public void onDismiss(DialogInterface dialogInterface) {
            if(!mBtnClicked) {
                updateMisoperationSet(0);
                mBtnClicked = false;
            }
        }
    }

    /**
     * setChecked does not call the change listener, so syncing the switch here does not loop back
     * into MisoperationSetListener.
     */
    private void updateMisoperationSet(int val) {
        Settings.System.putInt(getContentResolver(),
                OPPO_SMART_APPERCEIVE_PREVENT_MISOPERATION, val);
        if(preventMisoperationPref != null)preventMisoperationPref.setChecked(val != 0 ? true : false);
    }
}

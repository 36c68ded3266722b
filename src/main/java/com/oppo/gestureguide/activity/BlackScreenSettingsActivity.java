/*
 * Shows a settings screen of four switches for screen-off touch gestures (double tap, camera,
 * flashlight, music), each mirrored to a one-character node under /proc/touchpanel. initUI reads
 * each node to set its switch and removes any switch whose node does not exist. onPreferenceChange
 * writes "1" or "0" back to the node and records 1 or 0 in a private preferences file. Tapping a
 * gesture row goes through onPreferenceTreeClick, which opens an animation dialog for that gesture
 * and sets the static flag that rejects the next change callback.
 */
package com.oppo.gestureguide.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.util.Log;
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

public class BlackScreenSettingsActivity extends PreferenceActivity  implements Preference.OnPreferenceChangeListener {
    public static final String KEY_SMART_APPERCEIVE_DOUBLE_CLICK = "double_click_wake_up";
    public static final String KEY_BLANK_SCREEN_CAMERA_ENABLED = "blank_screen_camera";
    public static final String KEY_BLANK_SCREEN_FLASHLIGHT_ENABLED = "blank_screen_flashlight";
    public static final String KEY_BLANK_SCREEN_MUSIC_ENABLED = "blank_screen_music";
    /**
     * The values written to and compared against each node; any other content counts as off.
     */
    public static final String BLANK_SCREEN_DISABLE="0";
    public static final String BLANK_SCREEN_ENABLE="1";
 
    
    /**
     * Each node path is the device.root system property followed by an absolute path; with the
     * property unset the prefix defaults to nothing and the path is used as it stands.
     */
    private static final String DOUBLE_CLICK_EN  = System.getProperty("device.root", "") + "/proc/touchpanel/double_tap_enable";
    private static final String CAMERA_EN  = System.getProperty("device.root", "") + "/proc/touchpanel/camera_enable";
    private static final String FLASHLIGHT_EN  = System.getProperty("device.root", "") + "/proc/touchpanel/flashlight_enable";
    private static final String MUSIC_EN  = System.getProperty("device.root", "") + "/proc/touchpanel/music_enable";
    /**
     * Gesture codes passed to the animation dialog; 6 and 10 are also the request codes that
     * onActivityResult reacts to.
     */
    public static final int GESTURE_BRIGHT = 6;
    public static final int GESTURE_BLANK_SCREEN_CAMERA = 10;
    public static final int GESTURE_BLANK_SCREEN_FLASHLIGHT = 11;
    public static final int GESTURE_BLANK_SCREEN_MUSIC = 12;
    /**
     * Same value CaptureActivity returns when its ten-second timer fires without a touch.
     */
    public static final int RESULT_NOT_HAVE_A_TRY = 2;
    // Set when a gesture item is clicked; the next preference change is then rejected
    private static int sIgnoreNextChange = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.black_screen_gesture);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        initUI();
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
            finish();
            return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

    private void initUI() {
    	// Read only for the log line; the switches below take their state from the nodes, not from
    	// this flag.
    	Boolean initValue = getBlankScreenInitValue();
		Log.i("carol gesture", "commonInitValueEnabled = "+initValue);
    	
        SwitchPreference doubleClickCapture = (SwitchPreference) findPreference(KEY_SMART_APPERCEIVE_DOUBLE_CLICK);
        // Checked only when the node's first character is "1"; a missing or unreadable node leaves
        // the switch off.
        boolean doubleClickEnabled = BLANK_SCREEN_ENABLE.equals(BlackScreenSettingsActivity.getDoubleClickEn());
        doubleClickCapture.setChecked(doubleClickEnabled);
        doubleClickCapture.setOnPreferenceChangeListener(this);
        
        SwitchPreference smartBlankScreenCamera = (SwitchPreference) findPreference(KEY_BLANK_SCREEN_CAMERA_ENABLED);
        boolean cameraEnabled = BLANK_SCREEN_ENABLE.equals(BlackScreenSettingsActivity.getCameraEn());
        smartBlankScreenCamera.setChecked(cameraEnabled);
        smartBlankScreenCamera.setOnPreferenceChangeListener(this);
        
        SwitchPreference smartBlankScreenFlashlight = (SwitchPreference) findPreference(KEY_BLANK_SCREEN_FLASHLIGHT_ENABLED);
        boolean flashlightEnabled = BLANK_SCREEN_ENABLE.equals(BlackScreenSettingsActivity.getFlashlightEn());
        smartBlankScreenFlashlight.setChecked(flashlightEnabled);
        smartBlankScreenFlashlight.setOnPreferenceChangeListener(this);
        
        SwitchPreference smartBlankScreenMusic = (SwitchPreference) findPreference(KEY_BLANK_SCREEN_MUSIC_ENABLED);
        boolean musicEnabled = BLANK_SCREEN_ENABLE.equals(BlackScreenSettingsActivity.getMusicEn());
        smartBlankScreenMusic.setChecked(musicEnabled);
        smartBlankScreenMusic.setOnPreferenceChangeListener(this);
        
        // Removal happens after the switch is set up, so a gesture whose node is missing simply
        // disappears from the screen.
        if (!isDoubleClickWakeupSupported()) {
            getPreferenceScreen().removePreference(doubleClickCapture);
        }
        if (!isCameraStartSupported()) {
            getPreferenceScreen().removePreference(smartBlankScreenCamera);
        }
        if (!isFlashlightStartSupported()) {
            getPreferenceScreen().removePreference(smartBlankScreenFlashlight);
        }
        if (!isMusicStartSupported()) {
            getPreferenceScreen().removePreference(smartBlankScreenMusic);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
    	// A pending click flag swallows exactly one change: it is cleared here, and false keeps
    	// the switch as it was, so no node or preference is written.
    	if(1 == sIgnoreNextChange){
    		sIgnoreNextChange = 0;
    		return false;
    	}
        final String key = preference.getKey();
        boolean isChecked = false;
        // Only switches carry a Boolean; any other preference type is treated as unchecked.
        if (preference instanceof SwitchPreference) {
            isChecked = (Boolean) objValue;
        }
        if (KEY_SMART_APPERCEIVE_DOUBLE_CLICK.equals(key)) {
            // The node is written first, then the same state is kept as 1 or 0 under the switch's
            // key; true lets the switch take the new value.
            BlackScreenSettingsActivity.setDoubleClickEn(isChecked ? BlackScreenSettingsActivity.BLANK_SCREEN_ENABLE : BlackScreenSettingsActivity.BLANK_SCREEN_DISABLE);
            saveBlankScreenEnSharePref("double_click_wake_up", isChecked);
            return true;
        }
        if (KEY_BLANK_SCREEN_CAMERA_ENABLED.equals(key)) {
            BlackScreenSettingsActivity.setCameraEn(isChecked ? BlackScreenSettingsActivity.BLANK_SCREEN_ENABLE : BlackScreenSettingsActivity.BLANK_SCREEN_DISABLE);
            saveBlankScreenEnSharePref("blank_screen_camera", isChecked);
            return true;
        }
        if (KEY_BLANK_SCREEN_FLASHLIGHT_ENABLED.equals(key)) {
            BlackScreenSettingsActivity.setFlashlightEn(isChecked ? BlackScreenSettingsActivity.BLANK_SCREEN_ENABLE : BlackScreenSettingsActivity.BLANK_SCREEN_DISABLE);
            saveBlankScreenEnSharePref("blank_screen_flashlight", isChecked);
            return true;
        }
        if (KEY_BLANK_SCREEN_MUSIC_ENABLED.equals(key)) {
            BlackScreenSettingsActivity.setMusicEn(isChecked ? BlackScreenSettingsActivity.BLANK_SCREEN_ENABLE : BlackScreenSettingsActivity.BLANK_SCREEN_DISABLE);
            saveBlankScreenEnSharePref("blank_screen_music", isChecked);
            return true;
        }
        // Keys other than the four gestures are rejected.
        return false;
    }

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
        final String key = preference.getKey();
        // Set before the key tests and reset at the end when no gesture key matched, so the flag
        // stays up only after a click on one of the four gesture rows.
        sIgnoreNextChange=1;
        if (KEY_SMART_APPERCEIVE_DOUBLE_CLICK.equals(key)) {
        	// Returning true marks the click as handled, so the default tree-click handling is
        	// skipped.
        	GestureSettingUtil.showAnmiDiaolog(this, GESTURE_BRIGHT);
            return true;
        }
        
        if (KEY_BLANK_SCREEN_CAMERA_ENABLED.equals(key)) {
        	GestureSettingUtil.showAnmiDiaolog(this, GESTURE_BLANK_SCREEN_CAMERA);
            return true;
        }
        
        if (KEY_BLANK_SCREEN_FLASHLIGHT_ENABLED.equals(key)) {
        	GestureSettingUtil.showAnmiDiaolog(this, GESTURE_BLANK_SCREEN_FLASHLIGHT);
            return true;
        }
        
        if (KEY_BLANK_SCREEN_MUSIC_ENABLED.equals(key)) {
        	GestureSettingUtil.showAnmiDiaolog(this, GESTURE_BLANK_SCREEN_MUSIC);
            return true;
        }
        sIgnoreNextChange=0;
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}


	/**
	 * Builds and shows a plain message dialog, then a one-shot Timer dismisses it after 2000 ms
	 * and cancels itself so its thread ends.
	 */
	public void showTimerDiaolog(String s) {
		final Dialog dialogTemp =
		new AlertDialog.Builder(this).setMessage(s).create();
		dialogTemp.show();
		final Timer t = new Timer();
		t.schedule(new TimerTask() {
			public void run() {
				dialogTemp.dismiss();// 2秒后执行取消dialog
				t.cancel();
			}
		}, 2000);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only the double tap and camera request codes produce a message: resultCode 2 means the
		// ten-second timeout, RESULT_OK a finished try, and any other result shows nothing.
		switch (requestCode) {
		case GESTURE_BRIGHT:
		case GESTURE_BLANK_SCREEN_CAMERA:
			if (resultCode == RESULT_NOT_HAVE_A_TRY) {
				showTimerDiaolog(getResources().getString(R.string.ten_seconds_not_have_a_try_toast));
			} else if(resultCode == RESULT_OK){
				showTimerDiaolog(getResources().getString(R.string.return_to_listview_toast));
			}
			break;
		}
	}
	
	/**
	 * Returns the node's first character as a string, such as "1" or "0", or an empty string if
	 * the node cannot be opened.
	 */
	public static String getDoubleClickEn() {
		String result = readSDFile(DOUBLE_CLICK_EN);
        if(result == null){
        	result = "";
        }
        return result;
    }
	
	// Only the first byte of the node is read: the enable state
	private static String readSDFile(String fileName) {
	    String res = "";
	    // Try-with-resources closes the stream; any IOException, including a missing file, leaves
	    // res at its empty default.
	    try (FileInputStream fin = new FileInputStream(new File(fileName))) {
	       byte[] buffer = new byte[1];
	       fin.read(buffer);
	       // A single byte decoded as UTF-8 gives one character for the enable comparisons.
	       res = EncodingUtils.getString(buffer, "UTF-8");
	    } catch (IOException e) {
	    }
	    return res;
	  }

	/**
	 * Stores the switch state as an int, 1 or 0, under the given key, in the same private
	 * preferences file that holds the InitValue flag; commit writes synchronously.
	 */
	private void saveBlankScreenEnSharePref(String key, boolean enable){
		SharedPreferences sp = getSharedPreferences("OppoCustomSettingsInitReceiver",Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt(key, enable? 1 : 0);
		editor.commit();
	}
	
	private void setBlankScreenInitValue(){
		SharedPreferences sp = getSharedPreferences("OppoCustomSettingsInitReceiver",Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("InitValue", false);
		editor.commit();
	}
	
	/**
	 * Defaults to true when the flag has never been stored; setBlankScreenInitValue is what stores
	 * false.
	 */
	private Boolean getBlankScreenInitValue(){
		SharedPreferences sp = getSharedPreferences("OppoCustomSettingsInitReceiver",Context.MODE_PRIVATE);
		return sp.getBoolean("InitValue", true);
	}
	
	public static void setDoubleClickEn(String value) {
		writeSDFile(DOUBLE_CLICK_EN, value);
    }
	
	/**
	 * Writes the string's bytes in the platform default charset, replacing the node's content; an
	 * IOException is dropped, so the caller gets no sign of failure.
	 */
	private static void writeSDFile(String fileName, String write_str) {
		   try (FileOutputStream fout = new FileOutputStream(new File(fileName))) {
		       byte [] bytes = write_str.getBytes();       
		       fout.write(bytes);
		      }
		   catch(IOException e){
		    }
	 }
	
	/**
	 * Same contract as getDoubleClickEn, applied to the camera node.
	 */
	public static String getCameraEn() {
		String result = readSDFile(CAMERA_EN);
        if(result == null){
        	result = "";
        }
        return result;
    }
	
	public static void setCameraEn(String value) {
		writeSDFile(CAMERA_EN, value);
    }
	
	public static String getFlashlightEn() {
		String result = readSDFile(FLASHLIGHT_EN);
        if(result == null){
        	result = "";
        }
        return result;
    }
	
	public static void setFlashlightEn(String value) {
		writeSDFile(FLASHLIGHT_EN, value);
    }
	
	public static String getMusicEn() {
		String result = readSDFile(MUSIC_EN);
        if(result == null){
        	result = "";
        }
        return result;
    }
	
	public static void setMusicEn(String value) {
		writeSDFile(MUSIC_EN, value);
    }
	
	/**
	 * A gesture counts as supported exactly when its node exists; initUI uses these four checks to
	 * hide switches.
	 */
	static boolean isDoubleClickWakeupSupported() {
        return new File(DOUBLE_CLICK_EN).exists();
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
	
}

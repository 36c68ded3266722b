/*
 * Restores touch-panel gesture settings from stored preferences and responds to SIM changes. On
 * boot it first initializes gesture files through AppGestureUtils. For a SIM info update, unless a
 * feature flag disables it, it turns off the smart-dial setting on two-SIM devices and returns
 * without touching the proc files. For any other action it writes each stored enable value into
 * its proc file, but only when that file exists. In both paths it kills its own process unless
 * com.oppo.gesture owns the top running activity.
 */
package com.oppo.gestureguide;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.oppo.gesture.util.AppGestureUtils;
import com.oppo.gesture.util.GestureSettingUtil;

public class OppoGesureGuideInitReceiver extends BroadcastReceiver {
    private Context mContext;

    private static final String KEY_GLOVE_MODE_ENABLED = "glove_mode";
    private static final String OPPO_SMART_APPERCEIVE_DIAL = "oppo_smart_apperceive_dial";

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        String action = intent.getAction();
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = null;
        // Finds the package at the top of the most recent task; cn stays null when there are no
        // tasks, which the kill checks treat as foreign.
        if(!am.getRunningTasks(1).isEmpty())
           cn = am.getRunningTasks(1).get(0).topActivity; 
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)){
                AppGestureUtils.initGestureFile(context);
        }
        if (!mContext.getPackageManager().hasSystemFeature("oppo.disable.smart.switch.support")
                && action.equals("android.intent.action.SIM_INFO_UPDATE")){
            if (GestureSettingUtil.isTwoSimCard(context)){
                setSystemState(OPPO_SMART_APPERCEIVE_DIAL, false);
            }
            if(cn == null || !(cn.getPackageName().equals("com.oppo.gesture"))){
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences("OppoCustomSettingsInitReceiver", Context.MODE_PRIVATE);
        if(OppoGestureControlSettings.isGloveModeSupported()){
            // Defaults apply when nothing was saved: glove 0, camera 1, flashlight 1 and music 0.
            // For example, if camera was never stored, "1" is written to its proc file.
            int wackupState = sp.getInt(KEY_GLOVE_MODE_ENABLED, 0);
            OppoGestureControlSettings.setGloveEn(String.valueOf(wackupState));
        }
        if(OppoGestureControlSettings.isCameraStartSupported()) {
            int wackupState = sp.getInt("blank_screen_camera", 1);
            OppoGestureControlSettings.setCameraEn(String.valueOf(wackupState));
        }
        if(OppoGestureControlSettings.isFlashlightStartSupported()) {
            int wackupState = sp.getInt("blank_screen_flashlight", 1);
            OppoGestureControlSettings.setFlashlightEn(String.valueOf(wackupState));
        }
        if(OppoGestureControlSettings.isMusicStartSupported()) {
            int wackupState = sp.getInt("blank_screen_music", 0);
            OppoGestureControlSettings.setMusicEn(String.valueOf(wackupState));
        }
        // The process is left alive when the gesture app's activity is on top, since killing it
        // would also close that screen.
        if(cn == null || !(cn.getPackageName().equals("com.oppo.gesture"))){
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
    private void setSystemState(String key, boolean enabled) {
        Settings.System.putInt(mContext.getContentResolver(), key, enabled ? 1 : 0);
    }
}

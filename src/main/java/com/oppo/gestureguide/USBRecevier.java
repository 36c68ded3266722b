/*
 * Handles the battery plug-change and USB state broadcasts. It records whether the device is
 * connected in a static field and in a private preferences file, and keeps glove mode in step with
 * that state. While power or USB is connected, glove mode is forced off and its preference is
 * disabled. On disconnect, glove mode is restored from the stored "glove_mode" value. Unless the
 * gesture app's own package is the top task, every handled broadcast then schedules this process
 * to kill itself one second later.
 */
package com.oppo.gestureguide;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;

import com.oppo.gesture.util.Log;

public class USBRecevier extends BroadcastReceiver {

    /**
     * Message code that makes mHandler kill the current process.
     */
    public static final int MSG_KILL_MY_APP = 1000;
    /**
     * Last connection state worked out by onReceive, kept static so other classes can read it; the
     * same value is also committed under "isConnected".
     */
    public static boolean isConnected = false;
    /**
     * Whether glove mode should be switched back on after a disconnect: true only when the stored
     * "glove_mode" is 1.
     */
    public static boolean isShouldOpen = false;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the receiver; the kill runs there after the delay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_KILL_MY_APP:
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without an intent there is no action to act on, so nothing is recorded and no kill is
        // scheduled.
        if (intent == null) {
            return;
        }
        // The top task is read before any state changes so the check at the end uses the app that
        // was in front when the broadcast arrived; an empty task list leaves cn null.
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = null;
        if (!mActivityManager.getRunningTasks(1).isEmpty()) {
            cn = mActivityManager.getRunningTasks(1).get(0).topActivity;
        }

        String action = intent.getAction();
        Log.d("USBRecevier", "USBRecevier action = " + action);
        if (action.equals("oppo.intent.action.BATTERY_PLUGGED_CHANGED")) {
            // A missing "plugged" extra defaults to 0, which matches none of the three plug types
            // and so counts as unplugged.
            int plugType = intent.getIntExtra("plugged", 0);
            // AC, USB and wireless charging all count as connected.
            if (plugType == BatteryManager.BATTERY_PLUGGED_AC
                    || plugType == BatteryManager.BATTERY_PLUGGED_USB
                    || plugType == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                isConnected = true;

                SharedPreferences prefs = context.getSharedPreferences(
                        "OppoCustomSettingsInitReceiver",
                        Context.MODE_PRIVATE);
                // commit() writes to disk synchronously, so the stored flag is current before
                // glove mode is changed.
                prefs.edit().putBoolean("isConnected", isConnected).commit();
                // The settings preference is only updated when it exists; it is greyed out and
                // unchecked while connected.
                if (OppoGestureControlSettings.smartGloveModePref != null) {
                    OppoGestureControlSettings.smartGloveModePref.setEnabled(!isConnected);
                    OppoGestureControlSettings.smartGloveModePref.setChecked(false);
                }
                // Glove mode is forced off while connected, whatever the user stored.
                OppoGestureControlSettings.setGloveMode(false);
            } else {
                isConnected = false;

                SharedPreferences prefs = context.getSharedPreferences(
                        "OppoCustomSettingsInitReceiver",
                        Context.MODE_PRIVATE);
                prefs.edit().putBoolean("isConnected", isConnected).commit();

                if (OppoGestureControlSettings.smartGloveModePref != null) {
                    OppoGestureControlSettings.smartGloveModePref.setEnabled(true);
                }

                // A stored value of 1 means on; anything else, including a missing key (default
                // 0), means off.
                int mode = prefs.getInt("glove_mode", 0);
                if (mode == 1) {
                    isShouldOpen = true;
                } else {
                    isShouldOpen = false;
                }
                if (OppoGestureControlSettings.smartGloveModePref != null) {
                    OppoGestureControlSettings.smartGloveModePref.setChecked(isShouldOpen);
                }
                OppoGestureControlSettings.setGloveMode(isShouldOpen);
            }

        } else if (action.equals("android.hardware.usb.action.USB_STATE")) {
            // A missing "connected" extra is read as disconnected.
            isConnected = intent.getBooleanExtra("connected", false);

            SharedPreferences prefs = context
                    .getSharedPreferences(
                            "OppoCustomSettingsInitReceiver",
                            Context.MODE_PRIVATE);
            prefs.edit().putBoolean("isConnected", isConnected).commit();

            if (OppoGestureControlSettings.smartGloveModePref != null) {
                OppoGestureControlSettings.smartGloveModePref.setEnabled(!isConnected);
            }

            // Same rule as the battery branch: connected forces glove mode off, and disconnected
            // restores the stored choice.
            if (isConnected) {
                OppoGestureControlSettings.setGloveMode(false);
                if (OppoGestureControlSettings.smartGloveModePref != null) {
                    OppoGestureControlSettings.smartGloveModePref.setChecked(false);
                }
            } else {
                int mode = prefs.getInt("glove_mode", 0);
                if (mode == 1) {
                    isShouldOpen = true;
                } else {
                    isShouldOpen = false;
                }
                if (OppoGestureControlSettings.smartGloveModePref != null) {
                    OppoGestureControlSettings.smartGloveModePref.setChecked(isShouldOpen);
                }
                OppoGestureControlSettings.setGloveMode(isShouldOpen);
            }
        }

        // A null cn (no running task) also schedules the kill. Removing any pending kill first
        // means repeated broadcasts only push it back: two broadcasts 500 ms apart give one kill
        // 1000 ms after the second.
        if (cn == null || !cn.getPackageName().equals("com.oppo.gesture")) {
            mHandler.removeMessages(MSG_KILL_MY_APP);
            mHandler.sendEmptyMessageDelayed(MSG_KILL_MY_APP, 1000);
        }
    }

}

/*
 * Builds the air-gesture settings screen. It loads a preference XML and keeps the sliding photos,
 * page flip, sliding desktop and gesture answer switches only when the device reports the infrared
 * or camera gesture feature, then seeds each switch from an integer in Settings.System. Toggling a
 * switch writes 1 or 0 back to the key picked by the same feature checks onCreate used. Tapping a
 * handled row instead sets mIgnoreNextChange and opens a guide dialog; its try button starts a
 * demo activity for a result, and onActivityResult then shows a message dialog that a Timer closes
 * after 2000 ms. The isPreferenceDialogShow flag, cleared by one shared dismiss listener, keeps
 * the four guide dialogs from stacking.
 */
package com.oppo.gestureguide.custom.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppo.gesture.R;
import com.oppo.gesture.util.GestureSettingUtil;
import com.oppo.gestureguide.OppoSwitchPreference;
import com.oppo.gestureguide.activity.AirSlidingDemoActivity;
import com.oppo.gestureguide.activity.OppoGestureAnswerActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as the change listener of every switch it keeps; clicks on rows it does not handle go
 * to the PreferenceFragment base handling.
 */
public class AirOperationFragment extends PreferenceFragment implements
        Preference.OnPreferenceChangeListener {

    /**
     * Keys of integer settings in Settings.System. Photos and desktop have an infrared and a
     * camera key, and onCreate and onPreferenceChange pick one by device feature, infrared first.
     */
    private static final String OPPO_GESTURE_INFRARED_SLIDING_PHOTOS = "oppo_gesture_infrared_sliding_photos"; // 红外隔空滑动照片
    private static final String OPPO_GESTURE_CAMERA_SLIDING_PHOTOS = "oppo_gesture_camera_sliding_photos"; // 摄像头隔空滑动照片
    private static final String OPPO_GESTURE_INFRARED_FLIP_PAGE = "oppo_gesture_infrared_filp_page"; // 隔空翻页
    private static final String OPPO_GESTURE_INFRARED_SLIDING_DESKTOP = "oppo_gesture_infrared_sliding_desktop"; // 隔空滑动桌面
    private static final String OPPO_GESTURE_CAMERA_SLIDING_DESKTOP = "oppo_gesture_camera_sliding_desktop";
    private static final String OPPO_SMART_APPERCEIVE_GESTURE_ANSWER = "oppo_smart_apperceive_gesture_answer"; // 隔空接听
    /**
     * Intent extra that carries the gesture id to AirSlidingDemoActivity; each guide passes the
     * same id as its request code.
     */
    public final static String KEY_AIR_GESTURE_ID = "key_air_gesture_id";
    /**
     * Message dialog from showTimerDialog, kept so the timer task and onDestroy can close it;
     * dismissTimerDialog nulls it after closing.
     */
    private AlertDialog mResultDialog;
    /**
     * Set to 1 by onPreferenceTreeClick for the four handled rows. The next onPreferenceChange
     * call resets it to 0 and returns false, so that change leaves both the switch and the stored
     * setting as they were.
     */
    private int mIgnoreNextChange;

    /**
     * True while a guide dialog is open; each show method returns at once when it is set, and only
     * mDismisslistener sets it back to false.
     */
    boolean isPreferenceDialogShow = false;

    /**
     * Attached to every guide dialog. AlertDialog buttons dismiss the dialog after their click
     * handler, so cancel, try and back all pass through here and clear the guard.
     */
    private DialogInterface.OnDismissListener mDismisslistener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            isPreferenceDialogShow = false;
        }
    };

    /**
     * Each switch is either bound to its stored state and listener or removed from the screen when
     * the device lacks the needed feature, so a removed switch is never shown or written from
     * here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.air_operation);
        // Both features are read once here. Each branch below tests infrared before camera, so a
        // device that reports both features uses the infrared keys.
        boolean infraredGesSupport = hasSystemFeature("oppo.infrared.gesture.support");
        boolean cameraGesSupport = hasSystemFeature("oppo.eyesight.camera.gesture.support");
        // Model string compared below; on the N5206 model the page flip and gesture answer rows
        // are removed even when infrared is supported.
        String model = SystemProperties.get("ro.product.model");

        // 隔空滑动照片
        OppoSwitchPreference oppoSwitchPrefsliding_photos = (OppoSwitchPreference) findPreference("sliding_photos");
        oppoSwitchPrefsliding_photos.setChecked(getSystemState(OPPO_GESTURE_CAMERA_SLIDING_PHOTOS));
        oppoSwitchPrefsliding_photos.setOnPreferenceChangeListener(this);
        
        // Example: with infrared support the switch shows oppo_gesture_infrared_sliding_photos;
        // with camera support only, the camera key; with neither, the row is removed from the
        // screen.
        if (infraredGesSupport) {
            oppoSwitchPrefsliding_photos.setChecked(getSystemState(OPPO_GESTURE_INFRARED_SLIDING_PHOTOS));
            oppoSwitchPrefsliding_photos.setOnPreferenceChangeListener(this);
        } else if (cameraGesSupport) {
        	 oppoSwitchPrefsliding_photos.setChecked(getSystemState(OPPO_GESTURE_CAMERA_SLIDING_PHOTOS));
             oppoSwitchPrefsliding_photos.setOnPreferenceChangeListener(this);
        } else {
            getPreferenceScreen().removePreference(oppoSwitchPrefsliding_photos);
        }

        // 隔空翻页,仅支持红外手势且非N5206的机型
        OppoSwitchPreference oppoSwitchPrefFilpPage = (OppoSwitchPreference) findPreference("filp_page");
        if (infraredGesSupport && !model.equals("N5206")) {
            oppoSwitchPrefFilpPage.setChecked(getSystemState(OPPO_GESTURE_INFRARED_FLIP_PAGE));
            oppoSwitchPrefFilpPage.setOnPreferenceChangeListener(this);
        } else {
            getPreferenceScreen().removePreference(oppoSwitchPrefFilpPage);
        }

        // 隔空滑动桌面
        OppoSwitchPreference oppoSwitchPreFilpDesktop = (OppoSwitchPreference) findPreference("sliding_desktop");
        if (infraredGesSupport) {
            oppoSwitchPreFilpDesktop.setChecked(getSystemState(OPPO_GESTURE_INFRARED_SLIDING_DESKTOP));
            oppoSwitchPreFilpDesktop.setOnPreferenceChangeListener(this);
        } else if (cameraGesSupport) {
        	oppoSwitchPreFilpDesktop.setChecked(getSystemState(OPPO_GESTURE_CAMERA_SLIDING_DESKTOP));
        	oppoSwitchPreFilpDesktop.setOnPreferenceChangeListener(this);
        } else {
            getPreferenceScreen().removePreference(oppoSwitchPreFilpDesktop);
        }

        // 隔空接听,仅支持红外手势且非N5206的机型
        OppoSwitchPreference oppoSwitchPrefHandsFree = (OppoSwitchPreference) findPreference("hands_free_answer");
        if (infraredGesSupport && !model.equals("N5206")) {
            oppoSwitchPrefHandsFree.setChecked(getSystemState(OPPO_SMART_APPERCEIVE_GESTURE_ANSWER));
            oppoSwitchPrefHandsFree.setOnPreferenceChangeListener(this);
        } else {
            getPreferenceScreen().removePreference(oppoSwitchPrefHandsFree);
        }
    }

    /**
     * Closes a result dialog still showing when the fragment is destroyed, so its pending timer
     * finds nothing left to dismiss.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissTimerDialog();
    }

    /**
     * requestCode is not checked, so every demo started from this fragment is handled alike.
     * RESULT_CANCELED and RESULT_OK each show their own message for 2000 ms; any other code shows
     * nothing. The getActivity() check skips the dialog once the fragment is detached.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            if (getActivity() != null) {
                showTimerDialog(getActivity(),
                        getString(R.string.ten_seconds_not_have_a_try_toast));
            }
        } else if (resultCode == Activity.RESULT_OK) {
            if (getActivity() != null) {
                showTimerDialog(getActivity(),
                        getString(R.string.return_to_listview_toast));
            }
        }
    }
    
    /**
     * Returning true lets the switch keep its new value; returning false, when the ignore flag is
     * 1 or the key is not one of the four, rejects it.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
    	boolean isChanged = false;
    	// 点击条目弹出引导对话框时不改变开关状态
    	if(1 == mIgnoreNextChange){
    		mIgnoreNextChange = 0;
    		return isChanged;
    	}
        // Features are checked again so that the write goes to the same infrared or camera key
        // that onCreate read.
        boolean infraredGesSupport = hasSystemFeature("oppo.infrared.gesture.support");
        boolean cameraGesSupport = hasSystemFeature("oppo.eyesight.camera.gesture.support");
        final String key = preference.getKey();
        boolean isChecked = false;
        // A preference that is not a SwitchPreference is written as off (0), because isChecked
        // stays false.
        if ((preference instanceof SwitchPreference)) {
        	isChecked = (Boolean) newValue;
        }
        if ("sliding_photos".equals(key)) {
        	if (infraredGesSupport) {
        		setSystemState(OPPO_GESTURE_INFRARED_SLIDING_PHOTOS, isChecked);
        	} else if (cameraGesSupport) {
        		setSystemState(OPPO_GESTURE_CAMERA_SLIDING_PHOTOS, isChecked);
        	}
        	isChanged = true;
        } else if ("filp_page".equals(key)) {
        	// Example: turning page flip on writes 1 to oppo_gesture_infrared_filp_page and
        	// returns true, so the switch stays on.
        	setSystemState(OPPO_GESTURE_INFRARED_FLIP_PAGE, isChecked);
        	isChanged = true;
        } else if ("sliding_desktop".equals(key)) {
        	if (infraredGesSupport) {
        		setSystemState(OPPO_GESTURE_INFRARED_SLIDING_DESKTOP, isChecked);
        	} else if (cameraGesSupport) {
        		setSystemState(OPPO_GESTURE_CAMERA_SLIDING_DESKTOP, isChecked);
        	}
        	isChanged = true;
        } else if ("hands_free_answer".equals(key)) {
        	setSystemState(OPPO_SMART_APPERCEIVE_GESTURE_ANSWER, isChecked);
        	isChanged = true;
        }
        return isChanged;
    }
    
    /**
     * For the four handled rows this opens the matching guide and returns true, which ends the
     * click there. Any other row clears the ignore flag and goes to the superclass.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {
    	final String key = preference.getKey();
    	boolean isTreeClick = true;
    	// Set before the key is matched; the else branch below resets it so rows this method does
    	// not handle keep normal change handling.
    	mIgnoreNextChange = 1;
        if ("sliding_photos".equals(key)) {
            showSlidingPhotosDialog();
        } else if ("filp_page".equals(key)) {
            showFlipPageDialog();
        } else if ("sliding_desktop".equals(key)) {
            showslidingDesktopDialog();
        } else if ("hands_free_answer".equals(key)) {
            showhandsFreeDialog();
        } else {
        	mIgnoreNextChange = 0;
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }
        
        return isTreeClick;

    }

    /**
     * Guide for sliding photos. It inflates the shared guide layout, sets the detail text, starts
     * the frame animation drawn behind the image, and offers try and cancel buttons.
     */
    private void showSlidingPhotosDialog() {
        // The flag is set before the dialog is built, so a second tap while this dialog is open
        // does nothing.
        if (!isPreferenceDialogShow) {
            isPreferenceDialogShow = true;
            View oppo_gesture_guide_dialog_view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.oppo_gesture_guide_screen, null);
            TextView gesture_summary = (TextView) oppo_gesture_guide_dialog_view.findViewById(R.id.summary);
            gesture_summary.setText(R.string.air_sliding_photos_summary_detail);
            ImageView gesture_image = (ImageView) oppo_gesture_guide_dialog_view.findViewById(R.id.image);
            gesture_image.setBackgroundResource(R.anim.oppo_gesture_guide_gesture_answer);
            AnimationDrawable anim = (AnimationDrawable) gesture_image.getBackground();
            anim.start();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.air_sliding_photos);
            builder.setView(oppo_gesture_guide_dialog_view);
            builder.setPositiveButton(R.string.gesture_try,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.e("AirOperationActivity", "隔空滑动照片教学");
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), AirSlidingDemoActivity.class);
                            intent.putExtra(KEY_AIR_GESTURE_ID, GestureSettingUtil.GESTURE_SLIDING_PHOTOS);
                            // The request code equals the gesture id; when the demo finishes, its
                            // result comes back in onActivityResult.
                            startActivityForResult(intent, GestureSettingUtil.GESTURE_SLIDING_PHOTOS);
                        }
                    });
            builder.setNegativeButton(R.string.gesture_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setOnDismissListener(mDismisslistener);
            builder.create().show();
        }

    }

    /**
     * Same steps as the sliding photos guide, with the page flip text and GESTURE_FILP_PAGE as
     * both extra and request code.
     */
    private void showFlipPageDialog() {
        if (!isPreferenceDialogShow) {
            isPreferenceDialogShow = true;
            View oppo_gesture_guide_dialog_view = LayoutInflater.from(getActivity()).inflate(R.layout.oppo_gesture_guide_screen, null);
            TextView gesture_summary = (TextView) oppo_gesture_guide_dialog_view.findViewById(R.id.summary);
            gesture_summary.setText(R.string.air_filp_page_summary_detail);
            ImageView gesture_image = (ImageView) oppo_gesture_guide_dialog_view.findViewById(R.id.image);
            gesture_image.setBackgroundResource(R.anim.oppo_gesture_guide_gesture_answer);
            AnimationDrawable anim = (AnimationDrawable) gesture_image.getBackground();
            anim.start();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.air_filp_page);
            builder.setView(oppo_gesture_guide_dialog_view);
            builder.setPositiveButton(R.string.gesture_try, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AirSlidingDemoActivity.class);
                    intent.putExtra(KEY_AIR_GESTURE_ID, GestureSettingUtil.GESTURE_FILP_PAGE);
                    startActivityForResult(intent, GestureSettingUtil.GESTURE_FILP_PAGE);
                }
            });
            builder.setNegativeButton(R.string.gesture_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setOnDismissListener(mDismisslistener);
            builder.create().show();
        }
    }

    /**
     * Same steps as the sliding photos guide, with the desktop text and GESTURE_SLIDING_DESKTOP as
     * both extra and request code.
     */
    private void showslidingDesktopDialog() {
        if (!isPreferenceDialogShow) {
            isPreferenceDialogShow = true;
            View sliding_desktop_dialog_view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.oppo_gesture_guide_screen, null);
            TextView gesture_summary = (TextView) sliding_desktop_dialog_view.findViewById(R.id.summary);
            gesture_summary.setText(R.string.air_sliding_desktop_summary_detail);
            ImageView gesture_image = (ImageView) sliding_desktop_dialog_view.findViewById(R.id.image);
            gesture_image.setBackgroundResource(R.anim.oppo_gesture_guide_gesture_answer);
            AnimationDrawable anim = (AnimationDrawable) gesture_image.getBackground();
            anim.start();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.gesture_sliding_desktop_title);
            builder.setView(sliding_desktop_dialog_view);
            builder.setPositiveButton(R.string.gesture_try, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AirSlidingDemoActivity.class);
                    intent.putExtra(KEY_AIR_GESTURE_ID, GestureSettingUtil.GESTURE_SLIDING_DESKTOP);
                    startActivityForResult(intent, GestureSettingUtil.GESTURE_SLIDING_DESKTOP);
                }
            });
            builder.setNegativeButton(R.string.gesture_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setOnDismissListener(mDismisslistener);
            builder.create().show();
        }

    }

    /**
     * Unlike the other guides, try first shows a notice through GestureSettingUtil and starts
     * OppoGestureAnswerActivity 2000 ms later. It passes the id under the extra "gestureId"
     * instead of KEY_AIR_GESTURE_ID.
     */
    private void showhandsFreeDialog() {
        if (!isPreferenceDialogShow) {
            isPreferenceDialogShow = true;
            View answer_dialog_view = LayoutInflater.from(getActivity()).inflate(R.layout.oppo_gesture_guide_screen, null);
            TextView gesture_summary = (TextView) answer_dialog_view.findViewById(R.id.summary);
            gesture_summary.setText(R.string.gesture_answer_summary);
            ImageView gesture_image = (ImageView) answer_dialog_view.findViewById(R.id.image);
            gesture_image.setBackgroundResource(R.anim.oppo_gesture_guide_gesture_answer);
            AnimationDrawable anim = (AnimationDrawable) gesture_image.getBackground();
            anim.start();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.gesture_answer_title);
            builder.setView(answer_dialog_view);
            builder.setPositiveButton(R.string.gesture_try, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GestureSettingUtil.showTimerDiaolog(getActivity(),
                            getString(R.string.turn_mute_toast));
                    // The Handler is made inside the click callback, so it binds to that thread's
                    // looper (the UI thread) and the delayed runnable runs there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may detach during the 2000 ms delay; without an
                            // activity there is no context to start from, so the launch is
                            // skipped.
                            if (getActivity() == null) {
                                return;
                            }
                            Intent intent = new Intent();
                            intent.putExtra("gestureId", GestureSettingUtil.GESTURE_GESTURE_ANSWER);
                            intent.setClass(getActivity(),
                                    OppoGestureAnswerActivity.class);
                            startActivityForResult(intent, GestureSettingUtil.GESTURE_GESTURE_ANSWER);
                        }
                    }, 2000);
                }
            });
            builder.setNegativeButton(R.string.gesture_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setOnDismissListener(mDismisslistener);
            builder.create().show();
        }

    }

    /**
     * Shows an untitled message dialog, stores it in mResultDialog and schedules a one-shot Timer
     * task to dismiss it after 2000 ms.
     */
    private void showTimerDialog(Context context, String errorMsg) {
        mResultDialog = new AlertDialog.Builder(context).setMessage(errorMsg).create();
        mResultDialog.show();
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            public void run() {
                // After dismissing, the task cancels its own Timer; with no task left, the timer's
                // thread ends.
                dismissTimerDialog();
                t.cancel();
            }
        }, 2000);
    }

    /**
     * The field is cleared only when the dialog is still showing; otherwise it keeps its value
     * until showTimerDialog replaces it.
     */
    private void dismissTimerDialog() {
        if (mResultDialog != null && mResultDialog.isShowing()) {
            mResultDialog.dismiss();
            mResultDialog = null;
        }
    }

    /**
     * getActivity() is dereferenced, so the fragment must be attached; onCreate and
     * onPreferenceChange are the only callers here.
     */
    private boolean hasSystemFeature(String featureName) {
        return getActivity().getPackageManager().hasSystemFeature(featureName);
    }

    /**
     * Any nonzero stored value counts as on, so 2 gives true. A setting that was never written
     * throws SettingNotFoundException, which is caught and read as off.
     */
    private boolean getSystemState(String key) {
        boolean state = false;
        try {
            if (Settings.System.getInt(getActivity().getContentResolver(), key) != 0) {
                state = true;
            }
        } catch (Settings.SettingNotFoundException e) {
        }
        return state;
    }

    /**
     * Stores 1 for on and 0 for off, which getSystemState reads back as true and false.
     */
    private void setSystemState(String key, boolean state) {
        Settings.System.putInt(getActivity().getContentResolver(), key, state ? 1 : 0);
    }
}

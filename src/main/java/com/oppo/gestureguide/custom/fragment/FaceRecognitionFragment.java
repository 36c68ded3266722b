/*
 * Shows one sight-line detection switch that mirrors the oppo_gesture_sight_line_detection integer
 * in Settings.System; the integer is read in onCreate and written as 1 or 0 when the switch is
 * toggled. Tapping the row sets mIgnoreNextChange and opens a guide dialog. Its try button starts
 * SightDetectionDemoActivity for a result, and onActivityResult reports the outcome through
 * GestureSettingUtil's timed dialog. The next onPreferenceChange call consumes the ignore flag and
 * rejects that change, leaving switch and setting as they were.
 */
package com.oppo.gestureguide.custom.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppo.gesture.R;
import com.oppo.gesture.util.GestureSettingUtil;
import com.oppo.gestureguide.OppoSwitchPreference;
import com.oppo.gestureguide.activity.SightDetectionDemoActivity;

public class FaceRecognitionFragment extends PreferenceFragment implements
        Preference.OnPreferenceChangeListener {

    private static final String OPPO_GESTURE_SIGHT_LINE_DETECTION = "oppo_gesture_sight_line_detection";

    /**
     * 1 after the sight detection row is tapped; the next change callback resets it to 0 and
     * returns false.
     */
    private int mIgnoreNextChange = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.face_recognize_setting);
        // 视线检测
        OppoSwitchPreference oppoSwitchPreferenceAFEye = (OppoSwitchPreference) findPreference("prefrence_sight_detection");
        oppoSwitchPreferenceAFEye.setChecked(getSystemState(OPPO_GESTURE_SIGHT_LINE_DETECTION));
        oppoSwitchPreferenceAFEye.setOnPreferenceChangeListener(this);
    }

    /**
     * requestCode is not checked. Cancelled and OK results show different messages through
     * GestureSettingUtil, and any other code shows nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            GestureSettingUtil.showTimerDiaolog(getActivity(),
                    getString(R.string.ten_seconds_not_have_a_try_toast));
        } else if (resultCode == Activity.RESULT_OK) {
            GestureSettingUtil.showTimerDiaolog(getActivity(),
                    getString(R.string.return_to_listview_toast));
        }
    }

    /**
     * Returns true only for the sight detection key, which lets the switch keep its new value; any
     * other key is rejected.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
    	boolean isChanged = false;
    	// 点击条目弹出引导对话框时不改变开关状态
    	if (1 == mIgnoreNextChange){
    		mIgnoreNextChange = 0;
    		return isChanged;
    	}
    	final String key = preference.getKey();
        boolean isChecked = false;
        // A preference that is not a SwitchPreference is written as off (0), because isChecked
        // stays false.
        if (preference instanceof SwitchPreference){
        	isChecked = (Boolean) newValue;
        }
        if ("prefrence_sight_detection".equals(key)) {
        	setSystemState(OPPO_GESTURE_SIGHT_LINE_DETECTION, isChecked);
        	isChanged = true;
        }
        return isChanged;
    }

    /**
     * Only the sight detection row is intercepted, and returning true ends the click there; any
     * other row clears the flag and goes to the superclass.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {
    	final String key = preference.getKey();
    	boolean isTreeClick = true;
    	mIgnoreNextChange = 1;
        if ("prefrence_sight_detection".equals(key)) {
        	showsightDetectionDialog();
        } else {
        	mIgnoreNextChange = 0;
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }
        return isTreeClick;
    }

    
    /**
     * Uses a different guide layout from the air gestures, with an added declaration text under
     * the animation. Each handled click builds and shows a new dialog.
     */
    private void showsightDetectionDialog() {

        View answer_dialog_view = LayoutInflater.from(getActivity()).inflate(
                R.layout.oppo_gesture_guide_dialog_view, null);
        TextView gesture_summary = (TextView) answer_dialog_view
                .findViewById(R.id.gesture_summary);
        gesture_summary.setText(R.string.sight_line_detection_summary_detail);
        ImageView gesture_image = (ImageView) answer_dialog_view
                .findViewById(R.id.gesture_image);
        gesture_image
                .setBackgroundResource(R.anim.oppo_gesture_guide_face_detection);
        AnimationDrawable anim = (AnimationDrawable) gesture_image
                .getBackground();
        anim.start();
        TextView gesture_declare = (TextView) answer_dialog_view
                .findViewById(R.id.gesture_declare);
        gesture_declare.setText(R.string.face_recognition_declare);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.sight_line_detection);
        builder.setView(answer_dialog_view);
        builder.setPositiveButton(R.string.gesture_try,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(),
                                SightDetectionDemoActivity.class);
                        // No gesture id extra is sent; GESTURE_SIGHT_DETECTION is only the request
                        // code, and onActivityResult does not check it.
                        startActivityForResult(intent, GestureSettingUtil.GESTURE_SIGHT_DETECTION);
                    }
                });
        builder.setNegativeButton(R.string.gesture_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }


    /**
     * Any nonzero stored value counts as on, e.g. 2 gives true. A missing setting throws
     * SettingNotFoundException, which is caught and read as off.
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
     * Stores 1 for on and 0 for off, the values getSystemState reads back.
     */
    private void setSystemState(String key, boolean state) {
        Settings.System.putInt(getActivity().getContentResolver(), key, state ? 1 : 0);
    }

}

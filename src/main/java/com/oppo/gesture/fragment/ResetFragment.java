/*
 * Offers two reset choices and reports the chosen one to the hosting activity as a result carrying
 * reset_type. Resetting the gesture returns at once with type 2. Resetting the action first runs
 * GestureSelectActivity and, only if that activity returns RESULT_OK, passes its result intent
 * back with type 1 added.
 */
package com.oppo.gesture.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.oppo.gesture.R;
import com.oppo.gesture.activity.GestureSelectActivity;

public class ResetFragment extends PreferenceFragment implements
        Preference.OnPreferenceClickListener {

    private static final int REQUEST_CODE = 1;
    public static final String RESET_TYPE_TAG = "reset_type";
    public static final int RESET_TYPE_ACIONT = 1;
    public static final int RESET_TYPE_GESTRUE = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.reset_perference);
        loadPreference();
    }

    private void loadPreference() {
        Preference resetAction = findPreference("reset_action");
        Preference resetGesture = findPreference("reset_gesture");
        resetAction.setOnPreferenceClickListener(this);
        resetGesture.setOnPreferenceClickListener(this);
    }

    /**
     * Type 2 sends a result holding only reset_type. Type 1 keeps the host open until the
     * selection screen answers, and a cancelled selection leaves it open with no result set.
     */
    private void resetSelect(int type) {
        if (type == RESET_TYPE_ACIONT) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), GestureSelectActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        } else if (type == RESET_TYPE_GESTRUE) {
            Intent intent = new Intent();
            intent.putExtra(RESET_TYPE_TAG, type);
            getActivity()
                    .setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if ("reset_action".equals(key)) {
            resetSelect(RESET_TYPE_ACIONT);
        } else if ("reset_gesture".equals(key)) {
            resetSelect(RESET_TYPE_GESTRUE);
        }
        // Returning false leaves the click unhandled, so default Preference handling still runs.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQUEST_CODE:
            if (resultCode == Activity.RESULT_OK) {
                resetActionBean(data);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Adds reset_type to the received intent itself, so the caller gets whatever extras the
     * selection screen returned, together with type 1.
     */
    public void resetActionBean(Intent intent) {
        intent.putExtra(RESET_TYPE_TAG, RESET_TYPE_ACIONT);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}

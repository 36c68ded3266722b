package com.oppo.gestureguide.activity;

import android.app.Fragment;

import com.oppo.gesture.activity.FragmentHostActivity;
import com.oppo.gestureguide.custom.fragment.AirOperationFragment;

/**
 * Hosts AirOperationFragment, the air gestures screen opened from the top settings screen.
 */
public class AirOperationActivity extends FragmentHostActivity {

    @Override
    protected Fragment newFragment() {
        return new AirOperationFragment();
    }
}

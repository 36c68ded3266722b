package com.oppo.gestureguide.custom;

import android.app.Fragment;

import com.oppo.gesture.activity.FragmentHostActivity;
import com.oppo.gestureguide.custom.fragment.GestureSelectFragment;

/**
 * Hosts GestureSelectFragment, which sets this activity's result and finishes it.
 */
public class GestureSelectActivity extends FragmentHostActivity {

    @Override
    protected Fragment newFragment() {
        return new GestureSelectFragment();
    }
}

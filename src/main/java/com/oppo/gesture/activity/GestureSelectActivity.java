package com.oppo.gesture.activity;

import android.app.Fragment;

import com.oppo.gesture.fragment.GestureSelectFragment;

/**
 * Hosts GestureSelectFragment, which sets this activity's result and finishes it.
 */
public class GestureSelectActivity extends FragmentHostActivity {

    @Override
    protected Fragment newFragment() {
        return new GestureSelectFragment();
    }
}

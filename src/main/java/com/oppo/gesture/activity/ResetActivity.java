/*
 * Gives ResetFragment its own activity, which GestureListActivity starts for a result.
 */
package com.oppo.gesture.activity;

import android.app.Fragment;

import com.oppo.gesture.fragment.ResetFragment;

/**
 * Hosts ResetFragment for GestureListActivity.
 */
public class ResetActivity extends FragmentHostActivity {

    @Override
    protected Fragment newFragment() {
        return new ResetFragment();
    }
}

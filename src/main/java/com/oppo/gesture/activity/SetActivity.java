/*
 * Gives SetFragment its own activity, which GestureListActivity opens from its set button without
 * awaiting a result.
 */
package com.oppo.gesture.activity;

import android.app.Fragment;

import com.oppo.gesture.fragment.SetFragment;

/**
 * Hosts SetFragment for GestureListActivity.
 */
public class SetActivity extends FragmentHostActivity {

    @Override
    protected Fragment newFragment() {
        return new SetFragment();
    }
}

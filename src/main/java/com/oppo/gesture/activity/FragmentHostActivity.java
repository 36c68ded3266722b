/*
 * Subclasses supply only the fragment; onCreate attaches it at most once for the life of a saved
 * state.
 */
package com.oppo.gesture.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

/**
 * Shows the fragment that newFragment() makes as this activity's whole content.
 */
public abstract class FragmentHostActivity extends Activity {

    protected abstract Fragment newFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the earlier fragment itself, so a fresh
        // one is added only on first creation.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, newFragment()).commit();
        }
    }
}

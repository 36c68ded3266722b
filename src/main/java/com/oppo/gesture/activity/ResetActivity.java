package com.oppo.gesture.activity;

import android.app.Activity;
import android.os.Bundle;

import com.oppo.gesture.fragment.ResetFragment;

/**
 * Hosts ResetFragment for GestureListActivity.
 */
public class ResetActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ResetFragment()).commit();
        }
    }
}

package com.oppo.gestureguide.activity;

import android.app.Activity;
import android.os.Bundle;

import com.oppo.gestureguide.custom.fragment.AirOperationFragment;

/**
 * Hosts AirOperationFragment, the air gestures screen opened from the top settings screen.
 */
public class AirOperationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new AirOperationFragment()).commit();
        }
    }
}

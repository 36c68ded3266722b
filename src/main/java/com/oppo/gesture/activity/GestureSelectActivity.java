package com.oppo.gesture.activity;

import android.app.Activity;
import android.os.Bundle;

import com.oppo.gesture.fragment.GestureSelectFragment;

/**
 * Hosts GestureSelectFragment, which sets this activity's result and finishes it.
 */
public class GestureSelectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new GestureSelectFragment()).commit();
        }
    }
}

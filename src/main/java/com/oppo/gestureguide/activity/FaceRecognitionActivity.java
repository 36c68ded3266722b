package com.oppo.gestureguide.activity;

import android.app.Activity;
import android.os.Bundle;

import com.oppo.gestureguide.custom.fragment.FaceRecognitionFragment;

/**
 * Hosts FaceRecognitionFragment, the sight-line detection screen opened from the top settings screen.
 */
public class FaceRecognitionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new FaceRecognitionFragment()).commit();
        }
    }
}

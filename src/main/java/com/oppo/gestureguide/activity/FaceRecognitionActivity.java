package com.oppo.gestureguide.activity;

import android.app.Fragment;

import com.oppo.gesture.activity.FragmentHostActivity;
import com.oppo.gestureguide.custom.fragment.FaceRecognitionFragment;

/**
 * Hosts FaceRecognitionFragment, the sight-line detection screen opened from the top settings screen.
 */
public class FaceRecognitionActivity extends FragmentHostActivity {

    @Override
    protected Fragment newFragment() {
        return new FaceRecognitionFragment();
    }
}

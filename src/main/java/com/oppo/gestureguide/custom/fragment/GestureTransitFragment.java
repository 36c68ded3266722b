/*
 * Offers two choices for an existing gesture. Close finishes at once with EMPTY_DELETE=true. Reset
 * opens GestureSelectActivity and passes its result back up unchanged, finishing only when that
 * screen returns RESULT_OK with data.
 */
package com.oppo.gestureguide.custom.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.oppo.gesture.R;
import com.oppo.gestureguide.custom.GestureSelectActivity;
import com.oppo.gestureguide.custom.view.TextPreference;

public class GestureTransitFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.gesture_transit_perference);
        loadPreference();
    }

    private void loadPreference(){
        TextPreference close_action = (TextPreference)findPreference("close_action");
        TextPreference reset_action = (TextPreference)findPreference("reset_action");
        close_action.setOnPreferenceClickListener(this);
        reset_action.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        
        String key = preference.getKey();
        if("close_action".equals(key)){
            selectEmptyDelete();
        }else if("reset_action".equals(key)){
            reset();
        }

        return false;
    }

    private void selectEmptyDelete(){
        Intent i = new Intent();
        i.putExtra(GestureSelectFragment.EMPTY_DELETE, true);
        getActivity().setResult(Activity.RESULT_OK, i);
        getActivity().finish();
    }

    private void reset(){
        Intent intent = new Intent();
        intent.setClass(getActivity(), GestureSelectActivity.class);
        // SELECT_REQUEST_CONTECT is borrowed as the request code, and onActivityResult matches on
        // the same constant.
        startActivityForResult(intent, GestureSelectFragment.SELECT_REQUEST_CONTECT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GestureSelectFragment.SELECT_REQUEST_CONTECT:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // The selection's Intent is forwarded as it is, so the caller sees the
                        // same extras GestureSelectFragment produced. A cancelled selection keeps
                        // this screen open.
                        getActivity().setResult(Activity.RESULT_OK, data);
                        getActivity().finish();
                    }
                }
                break;
        }
    }

}

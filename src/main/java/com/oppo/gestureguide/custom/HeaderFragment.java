/*
 * Loads the gesture settings screen from an XML resource and relays its preference clicks and
 * switch changes to an OnHeaderPrefrenceListener supplied by the host. onCreate looks up three
 * switch preferences and the add-gesture entry by key. The setters let the host change their
 * checked state, enabled state and summary from outside. The setters do nothing until onCreate has
 * run, because each first checks a looked-up field for null.
 */
package com.oppo.gestureguide.custom;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.oppo.gesture.R;
import com.oppo.gestureguide.OppoSwitchPreference;

public class HeaderFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    private static final String PREFERENCE_ADD_GESTURE_KEY = "add_black_gesture";
    private static final String PREFERENCE_DOUBLE_CLICK_KEY = "double_click_gesture";
    private static final String PREFERENCE_MISIC_GESTURE_KEY = "music_gesture";
    private static final String PREFERENCE_O_GESTURE_KEY = "o_gesture";
    /**
     * Receives every click and change; when it is null, clicks fall back to the default handling
     * and changes are refused.
     */
    private OnHeaderPrefrenceListener mListener;


    Preference mAddGesturePreference;
    OppoSwitchPreference mDoubleClickPreference;
    OppoSwitchPreference mMusicPreference;
    OppoSwitchPreference mOGesturePreference;

    private ListView mListView;
    private View mView;
    protected static final boolean DEBUG = false;
    protected Context mContext;


    public interface OnHeaderPrefrenceListener {
        boolean onPreClick(PreferenceScreen preferenceScreen, Preference preference);

        boolean onPreChange(Preference preference, Object newValue);
    }

    public void setOnHeaderPrefrenceListener(OnHeaderPrefrenceListener listener) {
        this.mListener = listener;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        addPreferencesFromResource(R.xml.black_gesture_settings);
        mContext = getActivity().getApplicationContext();
        mDoubleClickPreference = ((OppoSwitchPreference) findPreference(PREFERENCE_DOUBLE_CLICK_KEY));
        mOGesturePreference = ((OppoSwitchPreference) findPreference(PREFERENCE_O_GESTURE_KEY));
        mMusicPreference = ((OppoSwitchPreference) findPreference(PREFERENCE_MISIC_GESTURE_KEY));
        mAddGesturePreference = findPreference(PREFERENCE_ADD_GESTURE_KEY);
        // The add-gesture entry gets no change listener, so its clicks arrive only through
        // onPreferenceTreeClick.
        mDoubleClickPreference.setOnPreferenceChangeListener(this);
        mOGesturePreference.setOnPreferenceChangeListener(this);
        mMusicPreference.setOnPreferenceChangeListener(this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.oppo_preference_list_fragment, container, false);
        // getListView reads from mView, so this call must come after mView is assigned.
        getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        return mView;
    }

    /**
     * Looks up the list inside this fragment's own inflated layout; before onCreateView has run,
     * it returns whatever was cached earlier, which is initially null.
     */
    public ListView getListView() {
        if (mView != null) {
            mListView = (ListView) mView.findViewById(android.R.id.list);
        }
        return mListView;
    }

    /**
     * flagScreen drives the O-gesture switch. Only mDoubleClickPreference is null-checked; the
     * other switches are assumed to be set whenever it is.
     */
    public void setPreferenceStatus(boolean flagDouble, boolean flagScreen, boolean flagMusic) {
        if (mDoubleClickPreference != null) {
            mDoubleClickPreference.setChecked(flagDouble);
            mOGesturePreference.setChecked(flagScreen);
            mMusicPreference.setChecked(flagMusic);
        }
    }

    public void setPrefrenceEnable(boolean enable) {
        if (mDoubleClickPreference != null) {
            mDoubleClickPreference.setEnabled(enable);
            mOGesturePreference.setEnabled(enable);
            mMusicPreference.setEnabled(enable);
            mAddGesturePreference.setEnabled(enable);
        }
    }

    public void setAddPrefrenceEnable(boolean enabled) {
        if (mAddGesturePreference != null) {
            mAddGesturePreference.setEnabled(enabled);
        }
    }

    public void setAddPrefrenceSummary(String summary) {
        if (mAddGesturePreference != null) {
            mAddGesturePreference.setSummary(summary);
        }
    }

    /**
     * With a listener present, its result replaces the default handling entirely, so the
     * superclass never sees the click.
     */
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if (mListener != null) {
            return mListener.onPreClick(preferenceScreen, preference);
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (mListener != null) {
            return mListener.onPreChange(preference, newValue);
        }
        return false;
    }

}

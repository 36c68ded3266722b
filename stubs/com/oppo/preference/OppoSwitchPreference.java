/*
 * Stand-in for the phone maker's framework class com.oppo.preference.OppoSwitchPreference, which can't
 * be had here: a SwitchPreference whose row tap reaches the screen's onPreferenceTreeClick before the
 * toggle reaches the OnPreferenceChangeListener (the screens veto that toggle when the tap opened a guide
 * dialog), and whose switch widget, when flipped itself, goes straight to the change listener.
 */
package com.oppo.preference;

import android.content.Context;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

public class OppoSwitchPreference extends SwitchPreference {

    // true while the framework's performClick runs, so its own toggle (onClick) waits
    private boolean mHoldToggle = false;

    public OppoSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OppoSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OppoSwitchPreference(Context context) {
        super(context);
    }

    /**
     * Row tap: the framework's performClick toggles first (onClick) and then calls the click
     * listener and the screen's onPreferenceTreeClick. Here the toggle is held back during that
     * call and done afterwards, so the tree click comes first.
     */
    @Override
    public void performClick(PreferenceScreen preferenceScreen) {
        if (!isEnabled()) {
            return;
        }
        mHoldToggle = true;
        try {
            super.performClick(preferenceScreen);
        } finally {
            mHoldToggle = false;
        }
        onClick();
    }

    @Override
    protected void onClick() {
        if (mHoldToggle) {
            return;
        }
        super.onClick();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        View switchView = view.findViewById(android.R.id.switch_widget);
        if (switchView instanceof CompoundButton) {
            final CompoundButton button = (CompoundButton) switchView;
            // the click handler below is the only path from the widget to the preference
            button.setOnCheckedChangeListener(null);
            button.setClickable(true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean newValue = button.isChecked();
                    if (callChangeListener(newValue)) {
                        setChecked(newValue);
                    } else {
                        button.setChecked(isChecked());
                    }
                }
            });
        }
    }
}

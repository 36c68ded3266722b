package com.oppo.gesture.view;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

import com.oppo.gesture.R;

/**
 * A two-state preference shown with a radio button; a click on an unchecked entry offers the new
 * state to the change listener, which RadioGroupCategory or the screen uses to keep one entry
 * checked. A checked entry stays checked when tapped again.
 */
public class RadioPreference extends CheckBoxPreference {

    public RadioPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.andpreference_widget_radiobutton);
    }

    public RadioPreference(Context context) {
        this(context, null);
    }

    @Override
    protected void onClick() {
        if (!isChecked()) {
            super.onClick();
        }
    }
}

/*
 * Library switch preference subclass that only forwards the three standard constructors and adds
 * no behaviour of its own.
 */
package com.oppo.gestureguide;

import android.content.Context;
import android.util.AttributeSet;

public class OppoSwitchPreference extends com.oppo.preference.OppoSwitchPreference{
    public OppoSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OppoSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OppoSwitchPreference(Context context) {
        super(context);
    }
}

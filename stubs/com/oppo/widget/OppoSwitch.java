/*
 * Stand-in for the phone maker's framework class com.oppo.widget.OppoSwitch, which can't be had here:
 * the maker's styled on/off switch. Here it is the plain android.widget.Switch.
 */
package com.oppo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class OppoSwitch extends Switch {

    public OppoSwitch(Context context) {
        super(context);
    }

    public OppoSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OppoSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

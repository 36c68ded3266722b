/*
 * Stand-in for the phone maker's framework class com.oppo.widget.OppoEmptyBottle, which can't be had
 * here: the picture and message shown where a list is empty. Here it is a TextView that shows the
 * message in its middle and fades in on startAnim().
 */
package com.oppo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

public class OppoEmptyBottle extends TextView {

    public OppoEmptyBottle(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public OppoEmptyBottle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public OppoEmptyBottle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);
    }

    public void setMessage(int resId) {
        setText(resId);
    }

    public void startAnim() {
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(300);
        startAnimation(fadeIn);
    }
}

/*
 * Plays a frame animation demonstrating a named gesture as the view's background. startGesture
 * matches the name against the GestureCreator name constants, picks the matching animation
 * resource, installs it as the background and starts it.
 */
package com.oppo.gestureguide.custom.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.oppo.gesture.R;
import com.oppo.gestureguide.custom.construct.GestureCreator;

public class GestureDrawView extends ImageView {

    /**
     * Animation resource chosen by the latest startGesture call, or -1 when its name matched
     * nothing.
     */
    private int resId;

    public GestureDrawView(Context context) {
        super(context);
        initCanvas();
    }

    public GestureDrawView(Context context, AttributeSet attrs)  {
        super(context, attrs);
        initCanvas();
    }

    public GestureDrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCanvas();
    }

    private void initCanvas() {

    }

    /**
     * An empty or null name, or a name matching no constant, leaves the current background and any
     * running animation untouched.
     */
    public void startGesture(String gestureStr) {
        if (!TextUtils.isEmpty(gestureStr)) {
            // Reset on each call so that a name matching nothing does not replay the previous
            // animation.
            resId = -1;
            if (GestureCreator.GESTURE_NAME_DOUBLE_TOUCH.equals(gestureStr)) {
                resId = R.anim.gesture_animation_double_touch;
            } else if (GestureCreator.GESTURE_NAME_VEE_UP.equals(gestureStr)) {
                resId = R.anim.gesture_animation_arror_up;
            } else if (GestureCreator.GESTURE_NAME_VEE_DOWN.equals(gestureStr)) {
                resId = R.anim.gesture_animation_arror_down;
            } else if (GestureCreator.GESTURE_NAME_VEE_LEFT.equals(gestureStr)) {
                resId = R.anim.gesture_animation_arror_left;
            } else if (GestureCreator.GESTURE_NAME_VEE_RIGHT.equals(gestureStr)) {
                resId = R.anim.gesture_animation_arror_right;
            } else if (GestureCreator.GESTURE_NAME_CIRCLE.equals(gestureStr)) {
                resId = R.anim.gesture_animation_cricle;
            } else if (GestureCreator.GESTURE_NAME_DOUBLE_DOWN.equals(gestureStr)) {
                resId = R.anim.gesture_animation_double_down;
            } else if (GestureCreator.GESTURE_NAME_SWIP_UP.equals(gestureStr)) {
                resId = R.anim.gesture_animation_swip_up;
            } else if (GestureCreator.GESTURE_NAME_SWIP_DOWN.equals(gestureStr)) {
                resId = R.anim.gesture_animation_swip_down;
            } else if (GestureCreator.GESTURE_NAME_SWIP_LEFT.equals(gestureStr)) {
                resId = R.anim.gesture_animation_swip_left;
            } else if (GestureCreator.GESTURE_NAME_SWIP_RIGHT.equals(gestureStr)) {
                resId = R.anim.gesture_animation_swip_right;
            } else if (GestureCreator.GESTURE_NAME_M.equals(gestureStr)) {
                resId = R.anim.gesture_animation_m;
            } else if (GestureCreator.GESTURE_NAME_W.equals(gestureStr)) {
                resId = R.anim.gesture_animation_w;
            }
            if (resId != -1) {
                this.setBackgroundResource(resId);
                // The cast requires each listed resource to inflate to an AnimationDrawable.
                AnimationDrawable anim = (AnimationDrawable) this
                        .getBackground();
                anim.start();
            }
         }

     }
}

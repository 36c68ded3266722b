package com.oppo.gestureguide.custom.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.oppo.gesture.R;

public class GestureDrawView extends ImageView {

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

    public void startGesture(String gestureStr) {
        if (!TextUtils.isEmpty(gestureStr)) {
            resId = -1;
            if ("1".equals(gestureStr)) {
                resId = R.anim.gesture_animation_double_touch;
            } else if ("3".equals(gestureStr)) {
                resId = R.anim.gesture_animation_arror_up;
            } else if ("2".equals(gestureStr)) {
                resId = R.anim.gesture_animation_arror_down;
            } else if ("5".equals(gestureStr)) {
                resId = R.anim.gesture_animation_arror_left;
            } else if ("4".equals(gestureStr)) {
                resId = R.anim.gesture_animation_arror_right;
            } else if ("6".equals(gestureStr)) {
                resId = R.anim.gesture_animation_cricle;
            } else if ("7".equals(gestureStr)) {
                resId = R.anim.gesture_animation_double_down;
            } else if ("11".equals(gestureStr)) {
                resId = R.anim.gesture_animation_swip_up;
            } else if ("10".equals(gestureStr)) {
                resId = R.anim.gesture_animation_swip_down;
            } else if ("9".equals(gestureStr)) {
                resId = R.anim.gesture_animation_swip_left;
            } else if ("8".equals(gestureStr)) {
                resId = R.anim.gesture_animation_swip_right;
            } else if ("12".equals(gestureStr)) {
                resId = R.anim.gesture_animation_m;
            } else if ("13".equals(gestureStr)) {
                resId = R.anim.gesture_animation_w;
            }
            if (resId != -1) {
                this.setBackgroundResource(resId);
                AnimationDrawable anim = (AnimationDrawable) this
                        .getBackground();
                anim.start();
            }
         }

     }
}

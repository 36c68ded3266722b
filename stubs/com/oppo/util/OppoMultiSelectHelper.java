/*
 * Stand-in for the phone maker's framework class com.oppo.util.OppoMultiSelectHelper, which can't be
 * had here: it starts and finishes the activity's ActionMode for choosing several list rows, and plays
 * the slide of the rows' check boxes in from and out to the right, telling its listener when all
 * started slides have ended.
 */
package com.oppo.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.ActionMode;
import android.view.View;

import com.oppo.widget.OppoOptionMenuBar;

public class OppoMultiSelectHelper {

    public interface OnAnimationsEndListener {
        void onAnimationsEnd();
    }

    private static final long RIGHT_ANIMATION_DURATION = 300;
    private static final float RIGHT_DISTANCE_DP = 48;

    private final Activity mActivity;
    private ActionMode mActionMode;
    private OnAnimationsEndListener mOnAnimationsEndListener;
    private int mRunningAnimations = 0;

    public OppoMultiSelectHelper(Activity activity, OppoOptionMenuBar menuBar) {
        mActivity = activity;
    }

    public void setOnAnimationsEndListener(OnAnimationsEndListener listener) {
        mOnAnimationsEndListener = listener;
    }

    public void startActionMode(ActionMode.Callback callback) {
        mActionMode = mActivity.startActionMode(callback);
    }

    public ActionMode getActionMode() {
        return mActionMode;
    }

    public void finishActionMode() {
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
    }

    /** Slides the view in from the right to its place. */
    public static Animator makeRightIn(Context context, View view) {
        float distance = RIGHT_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", distance, 0f);
        animator.setDuration(RIGHT_ANIMATION_DURATION);
        return animator;
    }

    /** Slides the view out from its place to the right. */
    public static Animator makeRightOut(Context context, View view) {
        float distance = RIGHT_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0f, distance);
        animator.setDuration(RIGHT_ANIMATION_DURATION);
        return animator;
    }

    public void startRightAnimation(Animator animator) {
        mRunningAnimations++;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mRunningAnimations--;
                if (mRunningAnimations == 0 && mOnAnimationsEndListener != null) {
                    mOnAnimationsEndListener.onAnimationsEnd();
                }
            }
        });
        animator.start();
    }
}

/*
 * Stand-in for the phone maker's framework class com.oppo.app.OppoSmartWakeImpl, which can't be had
 * here: it plays the animation of a screen-off gesture along the given points. Here nothing is drawn;
 * show() calls the end listener on the main thread right after, and destroy() drops a call not yet made.
 */
package com.oppo.app;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

public class OppoSmartWakeImpl {

    public interface onAnimationEndListener {
        void onAnimationEnd(OppoSmartWakeImpl smartWakeImpl);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private onAnimationEndListener mListener;

    private final Runnable mEndRunnable = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onAnimationEnd(OppoSmartWakeImpl.this);
            }
        }
    };

    public OppoSmartWakeImpl(Context context, int mode) {
    }

    public void setOnAnimationEndListener(onAnimationEndListener listener) {
        mListener = listener;
    }

    /** Takes the gesture's points and its direction (1 clockwise, 0 counter-clockwise); draws nothing. */
    public void setGesturePoints(Point[] points, int clockWise) {
    }

    public void show() {
        mHandler.post(mEndRunnable);
    }

    public void destroy() {
        mHandler.removeCallbacks(mEndRunnable);
    }
}

/*
 * Captures touch input for one of three gesture modes, chosen by setGestureType, and reports the
 * outcome to a single BlackGestureListener. onTouchEvent routes every event to the handler for the
 * current mode. Single-finger mode records one stroke, two-finger mode records one stroke per
 * pointer, and double-tap mode times and compares consecutive taps. Each mode calls onStartGesture
 * on the first finger down and onResult when the gesture finishes; double-tap mode may also report
 * later through a delayed Runnable posted to the view's handler. The stroke lists and tap
 * timestamps are fields shared across events, so results depend on events arriving in their normal
 * down, move, up order.
 */
package com.oppo.gestureguide.custom.view;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class BlackGestureView extends View {

    //手势类型
    public int mGestureType;
    public static final int GESTURE_TYPE_SINGLE = 1;
    public static final int GESTURE_TYPE_DOUBLE_DOWN = 2;
    public static final int GESTURE_TYPE_DOUBLE_TOUCH = 3;
    private BlackGestureListener mBlackGestureListener;
    /**
     * Points of pointer index 0. In two-finger mode mLessPoints holds pointer index 1 sampled at
     * the same MOVE events, so both lists grow in step.
     */
    private ArrayList<GesturePoint> mMainPoints;
    private ArrayList<GesturePoint> mLessPoints;
    /**
     * Down times of the previous tap and the current tap, from System.currentTimeMillis. A value
     * of 0 marks a tap cancelled by movement or by ACTION_CANCEL.
     */
    private long mLastDownTime = 0;
    private long mThisDownTime = 0;
    /**
     * Down positions of the previous and current tap, compared on ACTION_UP against
     * MAX_POINT_DISTANCE.
     */
    float mLastDownX ;
    float mLastDownY ;
    float mThisDownX ;
    float mThisDownY ;
    /**
     * MAX_DISTANCE is the drift in pixels allowed on each axis during one tap. MAX_TIME is the
     * window in milliseconds for the second tap and for the delayed failure. MAX_POINT_DISTANCE is
     * the straight-line limit between the two taps' down points.
     */
    public static final float MAX_DISTANCE = 50f;
    public static final long MAX_TIME = 500;
    public static final float MAX_POINT_DISTANCE = 100f;
    public int mState;
    public static interface BlackGestureListener{
        void onStartGesture();
        /**
         * type is the mode, and flag is true only for a recognised double tap. Both Gesture
         * arguments are null in double-tap mode, and lessGesture is null in single mode.
         */
        void onResult(int type,boolean flag, Gesture mainGesture, Gesture lessGesture);
    }

    /**
     * Takes one of the GESTURE_TYPE_* values. Any other value, including the default 0, makes
     * onTouchEvent consume events without recording anything.
     */
    public void setGestureType(int type){
        mGestureType = type;
    }

    public void setBlackGestureListener(BlackGestureListener listener){
        mBlackGestureListener = listener;
    }

    public BlackGestureView(Context context) {
        super(context);
    }

    public BlackGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlackGestureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Always returns true so the view keeps receiving the MOVE and UP events that follow a DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(mGestureType){
            case GESTURE_TYPE_SINGLE:
                getSingleEvent(event);
                break;
            case GESTURE_TYPE_DOUBLE_DOWN:
                getDoubleDownEvent(event);
                break;
            case GESTURE_TYPE_DOUBLE_TOUCH:
                getDoubleTouchEvent(event);
                break;
        }
        return true;
    }

    private void getSingleEvent(MotionEvent event) {
        int action = event.getAction();
        float actionX = event.getX();
        float actionY = event.getY();
        Gesture mainGesture;
        GestureStroke gs;
        GesturePoint gp;
        switch (action){
            case MotionEvent.ACTION_DOWN:
                mBlackGestureListener.onStartGesture();
                // Each DOWN starts a fresh list, so points from an earlier gesture never carry
                // into the next.
                mMainPoints = new ArrayList<GesturePoint>();
                gp = new GesturePoint(actionX,actionY,100);
                mMainPoints.add(gp);
                break;
            case MotionEvent.ACTION_MOVE:
                gp = new GesturePoint(actionX,actionY,100);
                mMainPoints.add(gp);
                break;
            // UP and CANCEL both close the stroke and report it with flag false; matching the
            // shape is left to the listener.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(mBlackGestureListener != null){
                    mainGesture = new Gesture();
                    gs = new GestureStroke(mMainPoints);
                    mainGesture.addStroke(gs);
                    mBlackGestureListener.onResult(GESTURE_TYPE_SINGLE, false ,mainGesture,null);
                }
                break;
        }
    }

    private void getDoubleDownEvent(MotionEvent event) {
        int action = event.getAction();
        int count = event.getPointerCount();
        Gesture mainGesture;
        Gesture lessGesture;
        GestureStroke gs;
        GesturePoint gp1,gp2;
        // getAction is compared unmasked, so ACTION_POINTER_DOWN and ACTION_POINTER_UP for the
        // second finger match no case and are ignored.
        switch (action){
            case MotionEvent.ACTION_DOWN:
                mBlackGestureListener.onStartGesture();
                // A new gesture begins only when the first finger goes down alone. Otherwise the
                // lists are nulled and later events record nothing.
                if(count == 1){
                    mMainPoints = new ArrayList<GesturePoint>();
                    mLessPoints = new ArrayList<GesturePoint>();
                    gp1 = new GesturePoint(event.getX(0), event.getY(0), 100);
                    mMainPoints.add(gp1);
                }else {
                    mMainPoints = null;
                    mLessPoints = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Samples only while exactly two fingers are down, pairing pointer 0 into the main
                // list and pointer 1 into the less list.
                if(count == 2 && mMainPoints != null && mLessPoints != null){
                    gp1 = new GesturePoint(event.getX(0), event.getY(0), 100);
                    gp2 = new GesturePoint(event.getX(1), event.getY(1), 100);
                    mMainPoints.add(gp1);
                    mLessPoints.add(gp2);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Reports only if at least one two-finger MOVE was recorded, so a gesture drawn
                // with one finger throughout reports nothing.
                if(count == 1 && mMainPoints != null && mLessPoints != null && mBlackGestureListener != null
                        && mMainPoints.size()>0 && mLessPoints.size()>0){
                    mainGesture = new Gesture();
                    gs = new GestureStroke(mMainPoints);
                    mainGesture.addStroke(gs);
                    lessGesture = new Gesture();
                    gs = new GestureStroke(mLessPoints);
                    lessGesture.addStroke(gs);
                    mBlackGestureListener.onResult(GESTURE_TYPE_DOUBLE_DOWN,false,mainGesture, lessGesture);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if(count == 1 && mMainPoints != null && mLessPoints != null && mBlackGestureListener != null
                        && mMainPoints.size()>0 && mLessPoints.size()>0){
                    mainGesture = new Gesture();
                    gs = new GestureStroke(mMainPoints);
                    mainGesture.addStroke(gs);
                    lessGesture = new Gesture();
                    gs = new GestureStroke(mLessPoints);
                    lessGesture.addStroke(gs);
                    mBlackGestureListener.onResult(GESTURE_TYPE_DOUBLE_DOWN,false ,mainGesture,lessGesture);
                }
                break;
        }
    }

    private void getDoubleTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float actionX = event.getX();
        float actionY = event.getY();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                mBlackGestureListener.onStartGesture();
                mThisDownTime = System.currentTimeMillis();
                mThisDownX = actionX;
                mThisDownY = actionY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving more than 50 px on either axis from the down point zeroes both
                // timestamps, so this tap can neither complete nor start a double tap.
                if(Math.abs(mThisDownX - actionX)>MAX_DISTANCE
                        || Math.abs(mThisDownY - actionY)>MAX_DISTANCE){
                    mLastDownTime = 0;
                    mThisDownTime = 0;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Example: a first tap goes down at 1000 ms. On its UP, now minus mLastDownTime
                // (0) is far above 500, so a failure is posted for 500 ms later. A second tap goes
                // down at 1300 ms, 30 px right and 40 px below the first. Its UP at 1350 ms gives
                // 350 < 500 and a distance of 50 < 100, so the pending failure is removed and
                // success is reported.
                if((System.currentTimeMillis() - mLastDownTime) < MAX_TIME && getDistance(mThisDownX,mThisDownY,mLastDownX,mLastDownY)<MAX_POINT_DISTANCE){
                    getHandler().removeCallbacks(showFailed);
                    if(mBlackGestureListener != null){
                        mBlackGestureListener.onResult(GESTURE_TYPE_DOUBLE_TOUCH,true,null,null);
                    }
                } else {
                    // A tap spoiled by movement fails at once instead of waiting for a second tap.
                    if(mThisDownTime == 0){
                        if(mBlackGestureListener != null){
                            mBlackGestureListener.onResult(GESTURE_TYPE_DOUBLE_TOUCH,false,null,null);
                        }
                    } else {
                        //未构成双击,MAX_TIME后若无第二次点击则报告失败
                        getHandler().postDelayed(showFailed, MAX_TIME);
                    }
                }
                // The current down becomes the reference for the next tap, after a success as
                // well.
                mLastDownTime = mThisDownTime;
                mLastDownX = mThisDownX;
                mLastDownY = mThisDownY;
                break;
            case MotionEvent.ACTION_CANCEL:
                mLastDownTime = 0;
                mThisDownTime = 0;
                break;
        }
    }

    /**
     * Reports a failed double tap when no qualifying second tap arrives within MAX_TIME. A
     * successful second UP removes it from the handler before it runs.
     */
    Runnable showFailed=new Runnable() {

        @Override
        public void run() {
            if(mBlackGestureListener != null){
                mBlackGestureListener.onResult(GESTURE_TYPE_DOUBLE_TOUCH,false,null,null);
            }
        }
    };

    /**
     * Straight-line distance between two points; for example, (0,0) and (30,40) give 50.
     */
    private double getDistance(float x1,float y1,float x2,float y2){
        float dx = Math.abs(x1-x2);
        float dy = Math.abs(y1-y2);
        return Math.sqrt(dx*dx+dy*dy);
    }
}

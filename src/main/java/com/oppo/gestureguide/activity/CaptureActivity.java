/*
 * Runs a practice screen for a three-finger swipe gesture and reports the outcome to the activity
 * that started it. Each touch event, and each generic motion event from a pointer-class source,
 * goes through addPointerEvent. That method counts fingers, records the traces of pointer ids 0 to
 * 2 while the peak count is three, and, when one of three fingers lifts, asks shouldShot whether
 * all three traces were long vertical strokes. A recognised swipe plays an up or down capture
 * animation and finishes with RESULT_OK. If the ten-second timer, restarted on every touch, fires
 * first, MainHandler finishes with RESULT_NOT_HAVE_A_TRY.
 */
package com.oppo.gestureguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.oppo.gesture.R;
import com.oppo.gestureguide.ToastWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CaptureActivity extends Activity implements OnTouchListener {
    private static final String TAG = "CaptureActivity";
    private static final String ACTION_SCREEN_SHOT = "oppo.intent.action.SCREEN_SHOT";
    private static final int SCREEN_SHOT_UP = -1;
    private static final int SCREEN_SHOT_DOWN = 1;
    /**
     * Number of samples back from pointer 0's latest point used to tell the swipe direction.
     */
    private static final int SCREEN_SHOT_PRECISE = 5;
    /**
     * Cap on each trace: recordPointers drops the oldest point once a list holds more than 100, so
     * a list keeps at most 101.
     */
    private static final int MAX_POINT_NUM = 100;

    /**
     * Traces for pointer ids 0, 1 and 2, filled only while mMaxNumPointers is 3 and cleared
     * whenever a new first finger comes down.
     */
    private ArrayList<Point> mPointers0 = new ArrayList<Point>();
    private ArrayList<Point> mPointers1 = new ArrayList<Point>();
    private ArrayList<Point> mPointers2 = new ArrayList<Point>();
    /**
     * An earlier and the latest sample of pointer 0, set by shouldShot and compared in
     * addPointerEvent to pick the direction.
     */
    private Point mLast1ShotY;
    private Point mLast2ShotY;
    /**
     * Fingers down now versus the peak since the first finger touched; recording depends on the
     * peak, evaluation on the current count.
     */
    private int mCurNumPointers;
    private int mMaxNumPointers;
    private int mActivePointerId;
    private boolean mCurDown;

    private boolean mIsEnableSensor = false;
    private boolean mIsSensorOrientationPort = true;
    private boolean mIsShotScreenEnable = false;
    private Display display = null;
    private WindowManager windowManager = null;
    // Guide toast
    private ToastWrapper mToastWrapper = null;
    private Toast mToast = null;
    private final Handler mHandler = new MainHandler();
    /**
     * The timeout message and its result share the value 2, which BlackScreenSettingsActivity's
     * onActivityResult also treats as no try.
     */
    public final int MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY = 2;
    public final int RESULT_NOT_HAVE_A_TRY = 2;
    public boolean notHaveATry = false;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        windowManager = getWindowManager();
        display = windowManager.getDefaultDisplay();
        setContentView(R.layout.oppo_gesture_guide_capture);
        ImageView imageView = (ImageView) findViewById(R.id.capture_background);
        imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_capture));
        imageView.setOnTouchListener(this);
        mToastWrapper = new ToastWrapper(this);
        
        // Give up after ten seconds without a try
        if(mHandler.hasMessages(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY)){
            mHandler.removeMessages(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY);
        }
        // The countdown starts at creation, so a user who never touches the screen still gets the
        // no-try result after ten seconds.
        mHandler.sendEmptyMessageDelayed(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY, 10*1000);
    }

    @Override
	protected void onResume() {
        super.onResume();
        showToast();
    }
    @Override
	protected void onPause() {
        super.onPause();
        cancelToast();
    }
    private void showToast() {
        mToast = mToastWrapper.getToast();
        mToast.setText(getResources().getString(R.string.capture_text));
        mToast.setGravity(Gravity.NO_GRAVITY, 0, -600);
        // The toast stays up until cancelToast runs from onPause.
        mToastWrapper.showUntilCancel();

    }
    private void cancelToast() {
        if (mToastWrapper != null) {
            mToastWrapper.cancel();
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        addPointerEvent(event);
        return true;
    }

    public void addPointerEvent(MotionEvent event) {
        final int action = event.getAction();
        // The first finger arrives as ACTION_DOWN and later fingers as ACTION_POINTER_DOWN with a
        // pointer index packed into the action bits, so those need the masked comparison.
        if (action == MotionEvent.ACTION_DOWN
                || (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
            final int newPointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                    >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            // A new first finger resets the counts and discards the traces from the previous
            // attempt.
            if (action == MotionEvent.ACTION_DOWN) {
                Log.v("alice", "MotionEvent.ACTION_DOWN");
                mCurDown = true;
                mCurNumPointers = 0;
                mMaxNumPointers = 0;
                mPointers0.clear();
                mPointers1.clear();
                mPointers2.clear();
                resumeDeliverPointer();
            }
            mCurNumPointers++;
            if (mCurNumPointers == 3) {
                pauseDeliverPointer();
            } else {
                resumeDeliverPointer();
            }
            // The peak only rises during a gesture, so a fourth finger lifts it to 4 and
            // recordPointers adds no more points for the rest of that gesture.
            if (mMaxNumPointers < mCurNumPointers)
                mMaxNumPointers = mCurNumPointers;
        }

        // Every pointer in the event is offered; recordPointers keeps only ids 0 to 2.
        final int N = event.getPointerCount();
        for (int i = 0; i < N; i++) {
            recordPointers(event, i, mMaxNumPointers);
        }

        if ((action == MotionEvent.ACTION_UP)
                || (action == MotionEvent.ACTION_CANCEL)
                || (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
            final int upPointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                    >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            // Lifting the last finger, or a cancel, resets the count without any evaluation.
            if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) {
                mCurDown = false;
                mCurNumPointers = 0;
            } else {
                // Only the lift that takes the count down from three is evaluated: with three
                // fingers down, the first lift checks the traces once, and the next two lifts see
                // counts of 2 and 1 and do nothing.
                if (mCurNumPointers == 3) {
                    if (shouldShot()) {
                        int sh = SCREEN_SHOT_DOWN;
                        // Larger y is lower on the screen, so an earlier sample below the latest
                        // one means the fingers moved up.
                        if ((mLast1ShotY.y > mLast2ShotY.y)) {
                            sh = SCREEN_SHOT_UP;
                        }
                        sendScreenShot(sh);
                    }
                    resumeDeliverPointer();
                }
                mCurNumPointers--;
            }
        }
    }


    @Override
	public boolean dispatchTouchEvent(MotionEvent ev){
    	Log.e(TAG, "bob     dispatchTouchEvent");
    	// Every touch reaching the window, recognised or not, restarts the ten-second countdown.
    	if(mHandler.hasMessages(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY)){
            mHandler.removeMessages(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY);
        }
        mHandler.sendEmptyMessageDelayed(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY, 10*1000);
    	
    	return super.dispatchTouchEvent(ev);
    }
    
    /**
     * Shows a first drawable on the capture view, and after 100 ms swaps it and plays the down or
     * up animation. The view is hidden when the animation ends, and 1000 ms after the animation
     * starts the screen returns RESULT_OK and finishes.
     */
    private void sendScreenShot(final int direction) {
        Log.i(TAG, "sendScreenShot send ACTION_SCREEN_SHOT");
        final ImageView capture = (ImageView) findViewById(R.id.capture_view);
        capture.setBackgroundDrawable(getResources().getDrawable(R.drawable.backgroud));
        mHandler.postDelayed(new Runnable(){
            @Override
            public void run() {
                capture.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_captured));
                Animation animation = null;
                if (direction == SCREEN_SHOT_DOWN) {
                    animation = AnimationUtils.loadAnimation(
                            CaptureActivity.this, R.anim.capture_animation);
                } else {
                    animation = AnimationUtils.loadAnimation(
                            CaptureActivity.this, R.anim.capture_animation2);
                }
                animation.setAnimationListener(new AnimationListener() {
                    @Override
					public void onAnimationStart(Animation animation) { }
                    @Override
					public void onAnimationRepeat(Animation animation) { }
                    @Override
					public void onAnimationEnd(Animation animation) {
                        capture.setVisibility(View.GONE);
                    }
                });
                capture.startAnimation(animation);
                mHandler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        Intent it = new Intent();
                        it.setClass(CaptureActivity.this, SystemGestureSettingsActivity.class);
                        setResult(RESULT_OK, it);
                        CaptureActivity.this.finish();
                    }
                }, 1000);
            }
        }, 100);
    }

    private boolean shouldShot() {
        boolean r = true;
        // Takes pointer 0's latest point and the one five samples earlier, clamped to index 0 for
        // short traces; 20 points give indices 14 and 19, and 3 points give 0 and 2.
        if (mPointers0.size() > 0) {
            int last1 = mPointers0.size() - 1;
            int last2 = mPointers0.size() - 1;
            last1 = last1 - SCREEN_SHOT_PRECISE;
            last1 = (last1 > 0 ? last1 : 0);
            last2 = (last2 > 0 ? last2 : 0);
            mLast1ShotY = mPointers0.get(last1);
            mLast2ShotY = mPointers0.get(last2);
        }
        // All three traces must pass and an empty trace fails, so addPointerEvent reads the
        // direction fields only after pointer 0 has recorded points.
        r = shouldShotByPoints(mPointers0) && shouldShotByPoints(mPointers1)
                && shouldShotByPoints(mPointers2);
        return r;
    }

    @SuppressWarnings({
            "unused", "unchecked"
    })
    private boolean shouldShotByPoints(ArrayList<Point> points) {
        boolean r = true;
        if ((points.size() >= 0) && (points.size() != 0)) {

            // sort a copy: trimming and the swipe's direction read the points in touch order
            points = new ArrayList<Point>(points);
            YComparator yCom = new YComparator();
            Collections.sort(points, yCom);
            Point maxPCY = Collections.max(points, yCom);
            Point minPCY = Collections.min(points, yCom);

            XComparator xCom = new XComparator();
            Collections.sort(points, xCom);
            Point maxPCX = Collections.max(points, xCom);
            Point minPCX = Collections.min(points, xCom);

            // When the sensor flag is set and the sensor orientation differs from the display's,
            // the test is swapped and asks for a wide sideways stroke instead.
            if (mIsEnableSensor) {
                boolean mIsOrientationPort = (getWidth() < getHeight()) ? true
                        : false;
                if (mIsSensorOrientationPort == mIsOrientationPort) {
                    r = ((Math.abs(maxPCY.y - minPCY.y) > getHeight() / 3) && (Math.abs(maxPCX.x
                            - minPCX.x) < getWidth() * 2 / 3));
                } else {
                    r = ((Math.abs(maxPCY.y - minPCY.y) < getHeight() * 2 / 3) && (Math.abs(maxPCX.x
                            - minPCX.x) > getWidth() / 3));
                }
            } else {
                r = (Math.abs(maxPCY.y - minPCY.y) > getHeight() / 3) && (Math.abs(maxPCX.x
                        - minPCX.x) < getWidth() * 2 / 3);
            }
        } else {
            r = false;
        }
        return r;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        final int source = event.getSource();

        // Only pointer-class sources such as a mouse or touchpad reach the tracker; the event is
        // consumed either way.
        if ((source & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            addPointerEvent(event);
        }
        return true;
    }

    private void recordPointers(MotionEvent event, int pointIndex, int maxNumPointers) {
        // Points are kept only while the peak is exactly three, so a two-finger gesture leaves the
        // traces empty and fails shouldShot.
        if (maxNumPointers == 3) {
            Point pointTemp = new Point();
            // Traces are keyed by pointer id, not by index, so a finger keeps its list even after
            // a finger with a lower index lifts.
            int pointId = event.getPointerId(pointIndex);
            if (pointId == 0) {
                pointTemp.x = (int) event.getX(pointIndex);
                pointTemp.y = (int) event.getY(pointIndex);
                if (mPointers0.size() > MAX_POINT_NUM) {
                    mPointers0.remove(0);
                }
                mPointers0.add(pointTemp);
            } else if (pointId == 1) {
                pointTemp.x = (int) event.getX(pointIndex);
                pointTemp.y = (int) event.getY(pointIndex);
                if (mPointers1.size() > MAX_POINT_NUM) {
                    mPointers1.remove(0);
                }
                mPointers1.add(pointTemp);
            } else if (pointId == 2) {
                pointTemp.x = (int) event.getX(pointIndex);
                pointTemp.y = (int) event.getY(pointIndex);
                if (mPointers2.size() > MAX_POINT_NUM) {
                    mPointers2.remove(0);
                }
                mPointers2.add(pointTemp);
            }
        }
    }

    public void pauseDeliverPointer() {
    }

    public void resumeDeliverPointer() {
    }

    /**
     * Read from the default display on every call rather than cached.
     */
    public int getWidth() {
        return display.getWidth();
    }

    public int getHeight() {
        return display.getHeight();
    }

    class YComparator implements Comparator<Point> {
        @Override
		public int compare(Point o1, Point o2) {
            // Ascending by y, with the top of the screen first.
            return (o1.y < o2.y ? -1 : (o1.y == o2.y ? 0 : 1));
        }
    }

    class XComparator implements Comparator<Point> {
        @Override
		public int compare(Point o1, Point o2) {
            return (o1.x < o2.x ? -1 : (o1.x == o2.x ? 0 : 1));
        }
    }
    
    private class MainHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY:
	        	Log.v("SystemGestureSettingsActivity", "bob  handleMessage");
	        	Intent it = new Intent();
	            it.setClass(CaptureActivity.this, SystemGestureSettingsActivity.class);
	            setResult(RESULT_NOT_HAVE_A_TRY, it);
	            CaptureActivity.this.finish();
	            break;
			}
		}
    }
}

/*
 * Runs one step of a gesture tutorial in which the user must swipe three or more fingers across
 * the screen to open the camera, or the step ends by itself after ten seconds without touch.
 * Touches on the background image and pointer-class generic motion events go through
 * addPointerEvent. It counts fingers and, once three have been down, stores each finger's path in
 * one of five lists keyed by pointer id 0 to 4. When one of those fingers lifts, shouldShot judges
 * the paths by spread of direction, straightness and length. A pass plays a slide-in animation and
 * finishes with RESULT_OK, while a Handler timeout, restarted on every dispatched touch, finishes
 * with RESULT_NOT_HAVE_A_TRY.
 */
package com.oppo.gestureguide.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.oppo.gesture.R;
import com.oppo.gestureguide.ToastWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * onCreate registers this activity as the touch listener of the background view, so touches there
 * feed the gesture tracker.
 */
public class StartMultiTouchOpenCamera extends Activity implements View.OnTouchListener{
    private static final String TAG = "CaptureActivity";
    private static final String ACTION_SCREEN_SHOT = "oppo.intent.action.SCREEN_SHOT";
    /**
     * recordPointers drops the oldest point once a list holds more than this, so a list peaks at
     * 201 points: size 201, remove to 200, add back to 201.
     */
    private static final int MAX_POINT_NUM = 200;
    private static final int SCREEN_SHOT_UP = -1;
    private static final int SCREEN_SHOT_DOWN = 1;
    private static final int SCREEN_SHOT_PRECISE = 5;
    /**
     * Sentinel that getAngle(int, int) returns for a zero-length step; it lies far outside the -90
     * to 270 degree range that real directions take there.
     */
    private static int INVALID_ANGLE = 2013;
    private int mActivePointerId;
    /**
     * Fingers currently down, counted from down and up actions; mMaxNumPointers is the peak since
     * the last ACTION_DOWN and is what gates path recording.
     */
    private int mCurNumPointers;
    private int mMaxNumPointers;
    /**
     * Index in the list name equals the pointer id; points from pointer ids above 4 are never
     * stored.
     */
    private ArrayList<Point> mPointers0 = new ArrayList<Point>();
    private ArrayList<Point> mPointers1 = new ArrayList<Point>();
    private ArrayList<Point> mPointers2 = new ArrayList<Point>();
    private ArrayList<Point> mPointers3 = new ArrayList<Point>();
    private ArrayList<Point> mPointers4 = new ArrayList<Point>();

    private boolean mIsEnableSensor = false;
    private boolean mIsSensorOrientationPort = true;
    private boolean mIsShotScreenEnable = false;

    private Display display = null;
    private WindowManager windowManager = null;

    private boolean mCurDown;
    private Point mLast1ShotY;
    private Point mLast2ShotY;
    private ToastWrapper mToastWrapper = null;
    private Toast mToast = null;

    private int mScreenHeight = -1;
    private int mScreenWidth = -1;
    /**
     * Quarters of the long and short screen sides; mScreenWidth_1_4 is the length threshold in
     * shouldShotByPointsByLength.
     */
    int mScreenLength_1_4 = -1;
    int mScreenWidth_1_4 = -1;
    private final Handler mHandler = new MainHandler();
    /**
     * The message code and the result code share the value 2 but are used on separate paths: one
     * as Message.what, the other passed to setResult.
     */
    public final int MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY = 2;
    public final int RESULT_NOT_HAVE_A_TRY = 2;
    public boolean notHaveATry = false;
    private boolean mCameraStarted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        windowManager = this.getWindowManager();
        display = windowManager.getDefaultDisplay();
        setContentView(R.layout.oppo_gesture_guide_capture);
        ImageView background = (ImageView) findViewById(R.id.capture_background);
        background.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_capture));
        background.setOnTouchListener(this);
        mToastWrapper = new ToastWrapper(this);

        DisplayMetrics dm = new DisplayMetrics();
        android.view.WindowManager wm = (android.view.WindowManager)this.getSystemService(Context.WINDOW_SERVICE);     
        wm.getDefaultDisplay().getMetrics(dm); 
        // Max and min make these values independent of the current orientation, e.g. a 1080 x 2340
        // display gives 585 and 270 as the quarters, 2340 and 1080 as height and width.
        mScreenLength_1_4 = Math.max(dm.widthPixels, dm.heightPixels) / 4;
        mScreenWidth_1_4 = Math.min(dm.widthPixels, dm.heightPixels) / 4;
        mScreenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        mScreenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        
        // Removing first keeps at most one pending timeout message.
        if (mHandler.hasMessages(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY)) {
            mHandler.removeMessages(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY);
        }
        mHandler.sendEmptyMessageDelayed(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY,10 * 1000);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops both the pending timeout and the delayed finish posted by startCamera, so neither
        // runs after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void showToast() {
        mToast = mToastWrapper.getToast();
        mToast.setText(getResources().getString(R.string.multi_touch_screen_open_camera_toast));
        mToast.setGravity(Gravity.NO_GRAVITY, 0, -600);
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

    /**
     * Updates the finger counters from down and up actions, records every pointer of the event,
     * and on a non-final finger lift with three or more down runs the gesture check once per
     * activity.
     */
    public void addPointerEvent(MotionEvent event) {
        final int action = event.getAction();

        // ACTION_DOWN is compared whole, but POINTER_DOWN must be masked because the pointer index
        // sits in the high bits, e.g. a second finger at index 1 gives 0x0105, whose masked value
        // 0x05 is ACTION_POINTER_DOWN.
        if (action == MotionEvent.ACTION_DOWN || ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN)) {
            int index = ((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);

                // The first finger of a new gesture resets both counters and empties all paths, so
                // nothing carries over from an earlier attempt.
                if (action == MotionEvent.ACTION_DOWN) {
                    mCurNumPointers = 0;
                    mMaxNumPointers = 0;
                    mPointers0.clear();
                    mPointers1.clear();
                    mPointers2.clear();
                    mPointers3.clear();
                    mPointers4.clear();
                }
                mCurNumPointers++;
                if (mMaxNumPointers < mCurNumPointers) {
                    mMaxNumPointers = mCurNumPointers;
                }
        }

        // Moves feed the paths here, and so do down and up events. Since the peak count is passed,
        // recording continues after fingers lift as long as three were down at some point.
        final int N = event.getPointerCount();
        for (int i = 0; i < N; i++) {
            recordPointers(event, i, mMaxNumPointers);
        }

        // A final lift or a cancel only resets the count; the check runs on POINTER_UP alone. With
        // three fingers the count is 3 at the first lift and is checked, then 2 at the second lift
        // and is not.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP)) {
            int index = ((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    mCurNumPointers = 0;
                } else {
                    // a finger lifted while at least three were down: check the gesture
                    if (mCurNumPointers >= 3) {
                        // mCameraStarted is never cleared, so startCamera runs at most once for
                        // this activity.
                        if (!mCameraStarted && shouldShot()) {
                            mCameraStarted = true;
                            startCamera();
                        }
                    }
                    mCurNumPointers -= 1;
                }
        }
        
    }

    /**
     * The first point is always kept; later points are kept only if their truncated distance to
     * the last stored point is above 2, e.g. (100,100) to (102,101) gives sqrt(5) truncated to 2
     * and the point is dropped. A null list is ignored.
     */
    private void addPoint(ArrayList<Point> pointers, Point p) {
        if (pointers != null) {
            int len = pointers.size();
            if (len <= 0) {
                pointers.add(p);
            } else {
                Point tempoint = pointers.get(len - 1);
                if (getLength(tempoint, p) > 2) {
                    pointers.add(p);
                }
            }
        }
    }

    // track points per pointer id (0..4) only once three or more fingers have been down
    private void recordPointers(MotionEvent event, int index, int numPointers) {
        if (numPointers >= 3) {
            Point pointTemp = new Point();
            int pointerId = event.getPointerId(index);
            if (pointerId == 0) {
                pointTemp.x = (int)event.getX(index);
                pointTemp.y = (int)event.getY(index);

                // Trimming happens before addPoint, even when addPoint then drops the new point.
                if (mPointers0.size() > MAX_POINT_NUM) {
                    mPointers0.remove(0);
                }
                addPoint(mPointers0, pointTemp);
            } else if (pointerId == 1) {
                pointTemp.x = (int)event.getX(index);
                pointTemp.y = (int)event.getY(index);

                if (mPointers1.size() > MAX_POINT_NUM) {
                    mPointers1.remove(0);
                }
                addPoint(mPointers1, pointTemp);
            } else if (pointerId == 2) {
                pointTemp.x = (int)event.getX(index);
                pointTemp.y = (int)event.getY(index);

                if (mPointers2.size() > MAX_POINT_NUM) {
                    mPointers2.remove(0);
                }
                addPoint(mPointers2, pointTemp);
            } else if (pointerId == 3) {
                pointTemp.x = (int)event.getX(index);
                pointTemp.y = (int)event.getY(index);

                if (mPointers3.size() > MAX_POINT_NUM) {
                    mPointers3.remove(0);
                }
                addPoint(mPointers3, pointTemp);
            } else if (pointerId == 4) {
                pointTemp.x = (int)event.getX(index);
                pointTemp.y = (int)event.getY(index);

                if (mPointers4.size() > MAX_POINT_NUM) {
                    mPointers4.remove(0);
                }
                addPoint(mPointers4, pointTemp);
            }
        }
    }

    /**
     * Passes only if the finger directions differ by at least 30 degrees, every stored path is
     * straight, and at least two paths with more than three points are long enough. Empty lists
     * count as straight, so unused pointer ids do not block a pass.
     */
    private boolean shouldShot() {
        boolean isShouldShot = true;
        boolean shouldShotByAngle = false;
        boolean shouldShotByAllStraight = false;
        boolean shouldShotByPointsSize = false;

        // e.g. two fingers moving right at 0 degrees and one moving down-right at 45 gives 45 and
        // passes this step, while fingers all moving in parallel give about 0 and fail.
        if (getMaxDeltaAngle() >= 30) {
            shouldShotByAngle = true;
        } else {
            shouldShotByAngle = false;
        }

        if (shouldShotByAngle) {
            if (pointsIsStraight(mPointers0) && pointsIsStraight(mPointers1) && pointsIsStraight(mPointers2)
                    && pointsIsStraight(mPointers3) && pointsIsStraight(mPointers4)) {
                shouldShotByAllStraight = true;
            }else{
                shouldShotByAllStraight = false;
            }
            // Paths with three points or fewer are not measured, so they never add to this count.
            int bUpPointerCount = 0;
            if (mPointers0.size() > 3) {
                if (shouldShotByPointsByLength(mPointers0)) {
                    bUpPointerCount++;
                }
            }
            if (mPointers1.size() > 3) {
                if (shouldShotByPointsByLength(mPointers1)) {
                    bUpPointerCount++;
                }
            }
            if (mPointers2.size() > 3) {
                if (shouldShotByPointsByLength(mPointers2)) {
                    bUpPointerCount++;
                }
            }
            if (mPointers3.size() > 3) {
                if (shouldShotByPointsByLength(mPointers3)) {
                    bUpPointerCount++;
                }
            }
            if (mPointers4.size() > 3) {
                if (shouldShotByPointsByLength(mPointers4)) {
                    bUpPointerCount++;
                }
            }
            shouldShotByPointsSize = false;

            // Two of the up to five paths must clear the length threshold, whatever the finger
            // count.
            if (shouldShotByAngle && shouldShotByAllStraight && 
                    (bUpPointerCount >= 2)) {
                shouldShotByPointsSize = true;
            }

            if (shouldShotByAngle && shouldShotByAllStraight && shouldShotByPointsSize) {
                isShouldShot = true;
            } else {
                isShouldShot = false;
            }
        }else{
            isShouldShot = false;
        }

        return isShouldShot;
    }


    /**
     * Euclidean distance truncated to int, e.g. (0,0) to (3,4) gives 5 and (0,0) to (1,1) gives 1.
     */
    private int getLength(Point p1, Point p2) {
        int xDif = Math.abs(p2.x - p1.x);
        int yDif = Math.abs(p2.y - p1.y);

        return (int)Math.sqrt(xDif*xDif + yDif*yDif);
    }

    /**
     * A path is straight unless some step turns more than 30 degrees from the step before it.
     * Directions are taken from the step between the second and third points onward, so lists of
     * fewer than four points, and empty lists, always return true.
     */
    private boolean pointsIsStraight(ArrayList<Point> mList) {
        boolean bResult = true;

        if (mList.size() > 0) {
            int pointer0 = INVALID_ANGLE;
            int pointer1 = INVALID_ANGLE;
            int tempAngle0 = INVALID_ANGLE;
            int size = mList.size();

            for (int i = 2; i < size; ++i) {
                Point p1 = mList.get(i - 1);
                Point p2 = mList.get(i);

                int xDif = p2.x - p1.x;
                int yDif = p2.y - p1.y;

                // tempAngle0 keeps the last valid step direction; a zero-length step leaves it
                // unchanged, so the next real step is compared with the direction before the gap.
                if (INVALID_ANGLE != pointer1) {
                    tempAngle0 = pointer1;
                }

                int tempAngle1 = getAngle(xDif, yDif);
                pointer1 = tempAngle1;

                if ((INVALID_ANGLE != tempAngle0) && (INVALID_ANGLE != tempAngle1)){
                    if (getDeltaAngle(tempAngle0, tempAngle1) > 30) {
                        bResult = false;
                        break;
                    }
                }
            }
        }
        return bResult;
    }

    /**
     * Direction of a step in degrees in screen coordinates, where y grows downward, so 90 means
     * down and -90 means up. The result lies from -90 up to about 270, e.g. (-3,3) gives atan(-1)
     * = -45, plus 180 = 135. A zero vector gives INVALID_ANGLE.
     */
    private int getAngle(int xDif, int yDif) {
        double tempAngle = 0;
        if (xDif == 0) {
            if (yDif > 0) {
                tempAngle = 90;
                return (int)tempAngle;
            }

            if (yDif < 0) {
                tempAngle = -90;
                return (int)tempAngle;
            }

            if (yDif == 0) {
                return INVALID_ANGLE;
            }
        }

        // atan alone covers only -90 to 90, so vectors pointing left get 180 added to reach the
        // opposite half.
        tempAngle = Math.toDegrees(Math.atan((double)yDif/xDif));
        if (xDif < 0) {
            tempAngle += 180;
        }
        return (int)tempAngle;
    }

    /**
     * Overall direction of a path from its first to its last stored point. An empty list gives 0,
     * and a path that ends where it began gives INVALID_ANGLE.
     */
    private int getAngle(ArrayList<Point> mList) {
        int resultAngle = 0;
        if (mList.size() >= 0) {
            if (mList.size() == 0) {
                return 0;
            } else {
                int listSize = mList.size();
                int xDif = mList.get(listSize - 1).x - mList.get(0).x;
                int yDif = mList.get(listSize - 1).y - mList.get(0).y;

                resultAngle = getAngle(xDif, yDif);
            }
        }
        return resultAngle;
    }


    /**
     * Absolute difference folded into 0 to 180, so directions near the wrap compare as close, e.g.
     * 260 and -60 differ by 320, folded to 40.
     */
    private int getDeltaAngle(int pointer0, int pointer1) {
        int resultDeltaAngle = 0;
        if (pointer0 > pointer1) {
            resultDeltaAngle = pointer0 - pointer1;
        } else if (pointer0 < pointer1){
            resultDeltaAngle = pointer1 - pointer0;
        }

        if (resultDeltaAngle > 180) {
            resultDeltaAngle = 360 - resultDeltaAngle;
        }
        return resultDeltaAngle;
    }

    /**
     * Scratch list filled and emptied within each getMaxDeltaAngle call.
     */
    private ArrayList<Integer> mAngle = new ArrayList<Integer>();
    /**
     * Widest angle between the overall directions of any two finger paths, compared pairwise.
     * Paths with no net movement are skipped, and fewer than two valid directions give 0.
     */
    private int getMaxDeltaAngle() {
        int maxDeltaAngle = 0;
        int tempangle ;
        if (mPointers0.size() > 0) {
            tempangle = getAngle(mPointers0);
            if (INVALID_ANGLE != tempangle) {
                mAngle.add(tempangle);
            }
        }

        if (mPointers1.size() > 0) {
            tempangle = getAngle(mPointers1);
            if (INVALID_ANGLE != tempangle) {
                mAngle.add(tempangle);
            }
        }
        if (mPointers2.size() > 0) {
            tempangle = getAngle(mPointers2);
            if (INVALID_ANGLE != tempangle) {
                mAngle.add(tempangle);
            }
        }
        if (mPointers3.size() > 0) {
            tempangle = getAngle(mPointers3);
            if (INVALID_ANGLE != tempangle) {
                mAngle.add(tempangle);
            }
        }
        if (mPointers4.size() > 0) {
            tempangle = getAngle(mPointers4);
            if (INVALID_ANGLE != tempangle) {
                mAngle.add(tempangle);
            }
        }

        int tempDeltaAngle = 0;
        int angle1 = 0;
        int angle2 = 0;
        for (int i = 0; i < mAngle.size(); ++i) {
            for (int j = i + 1; j < mAngle.size(); ++j) {
                angle1 = mAngle.get(i);
                angle2 = mAngle.get(j);
                tempDeltaAngle = getDeltaAngle(angle1, angle2);
                if (tempDeltaAngle > maxDeltaAngle) {
                    maxDeltaAngle = tempDeltaAngle;
                }
            }
        }

        mAngle.clear();
        return maxDeltaAngle;
    }

    /**
     * True when the diagonal of a path's bounding box exceeds a quarter of the short screen side,
     * e.g. an x span of 300 and a y span of 400 give 500, which beats 270 on a 1080-wide screen.
     * An empty list gives false.
     */
    private boolean shouldShotByPointsByLength(ArrayList<Point> mList) {
        boolean bResult = false;
        if (mList.size() >= 0) {
            if (mList.size() == 0) {
                return false;
            } else {
                Point maxPCY = null;
                Point minPCY = null;
                Point maxPCX = null;
                Point minPCX = null;
                int xDif = 0;
                int yDif = 0;

                // sort a copy: the later checks of this gesture read the points in touch order
                mList = new ArrayList<Point>(mList);
                YComparator yc = new YComparator();
                Collections.sort(mList, yc);
                maxPCY = Collections.max(mList, yc);
                minPCY = Collections.min(mList, yc);

                XComparator xc = new XComparator();
                Collections.sort(mList, xc);
                maxPCX = Collections.max(mList, xc);
                minPCX = Collections.min(mList, xc);

                xDif = Math.abs(maxPCX.x - minPCX.x);
                yDif = Math.abs(maxPCY.y - minPCY.y);

                // diagonal of the bounding box must exceed a quarter of the short screen side
                double length  = Math.sqrt(xDif*xDif + yDif*yDif);

                if (length > mScreenWidth_1_4) {
                    bResult = true;
                } else {
                    bResult = false;
                }
                Log.d(TAG, " shouldShotByPointsByLength:" + bResult);
            }
        }
        return bResult;
    }

    /**
     * Moves the capture view one view-width to the right, then animates its margins back to zero
     * over 400 ms, and one second after the animation ends finishes with RESULT_OK. With a width
     * of 1080 the margins start at (1080,0,-1080,0), reach (540,0,-540,0) at value 540, and end at
     * 0.
     */
    private void startCamera(){
        final ImageView capture = (ImageView) StartMultiTouchOpenCamera.this.findViewById(R.id.capture_view);
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)capture.getLayoutParams();
        final int width = capture.getWidth();
        // A negative right margin that equals the left one shifts the view without shrinking it.
        lp.setMargins(width, 0, -width, 0);
        capture.setLayoutParams(lp);
        capture.setBackgroundDrawable(getResources().getDrawable(R.drawable.camera_backgroud));
        final ValueAnimator va = ValueAnimator.ofInt(0, width);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
               int margin = currentValue - width;
               lp.setMargins(-margin, 0, margin, 0);
               capture.setLayoutParams(lp);
            }   
        });
        va.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Posted through mHandler so that onDestroy's removeCallbacksAndMessages can drop
                // it if the activity goes first.
                mHandler.postDelayed(new Runnable(){
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClass(StartMultiTouchOpenCamera.this, SystemGestureSettingsActivity.class);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }, 1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        va.setDuration(400);
        va.start();

    }

    /**
     * Orders points by ascending y; XComparator below does the same by x, and both feed
     * Collections.max and min.
     */
    class YComparator implements Comparator<Point> {
        public int compare(Point p1, Point p2){
            return p1.y<p2.y?-1:(p1.y==p2.y?0:1);
        }

    }

    class XComparator implements Comparator<Point> {
        public int compare(Point p1, Point p2){
            return p1.x<p2.x?-1:(p1.x==p2.x?0:1);
        }
    }
    /**
     * On the timeout message, reports RESULT_NOT_HAVE_A_TRY to the caller and finishes.
     */
    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY:
            {
                android.util.Log.v("SystemGestureSettingsActivity","devtag  handleMessage");
                Intent intent = new Intent();
                intent.setClass(StartMultiTouchOpenCamera.this, SystemGestureSettingsActivity.class);
                setResult(RESULT_NOT_HAVE_A_TRY,intent);
                finish();
                break;
            }
            }
        }
    }

    /**
     * Runs for every touch on the window before the view's listener, so the ten seconds count from
     * the last touch event, not from the start of the step.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.e(TAG,"devtag     dispatchTouchEvent");
        if (mHandler.hasMessages(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY)) {
            mHandler.removeMessages(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY);
        }
        mHandler.sendEmptyMessageDelayed(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY, 10 * 1000); 
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Pointer-class generic events such as hover also feed the tracker; they are consumed, true
     * being returned for every source.
     */
    public boolean onGenericMotionEvent(MotionEvent event) {
        int source = event.getSource();
        if ((source & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            addPointerEvent(event);
        }
        return true;
    }
}

/*
 * Runs a practice screen for one gesture, picked by the gestureId extra, and reports back through
 * setResult. initUI loads the camera or flashlight layout and attaches GesturesProcessor to its
 * overlay, or, for the bright mode, makes a GestureDetector that onTouchEvent feeds. A matched
 * gesture calls returnToTheList with RESULT_OK, while MainHandler calls it with
 * RESULT_NOT_HAVE_A_TRY after ten seconds without touch. dispatchTouchEvent reposts that timeout
 * on every touch event, so the ten seconds count from the latest touch.
 */
package com.oppo.gestureguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.oppo.gesture.R;
import com.oppo.gesture.util.GestureRecogniseUtil;

public class StartBlackScreenXyhActivity extends Activity{
    public static final int GESTURE_BLANK_SCREEN_CAMERA = 10;
    public static final int GESTURE_BLANK_SCREEN_FLASHLIGHT = 11;
    public static final int GESTURE_BRIGHT = 6;
    /**
     * Static, so one value is shared by all instances; each onCreate overwrites it from the
     * intent, and -1 matches no case.
     */
    private static int GESTURE_ACTION = -1;
    /**
     * Result code 2 for the timeout, distinct from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public final int RESULT_NOT_HAVE_A_TRY = 2;
    private GestureOverlayView mOverlay;
    private ImageView mImageView = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        GESTURE_ACTION = getIntent().getIntExtra("gestureId", -1);
        
        initUI();
    }

    public void initUI() {
        // Example: gestureId 10 loads the camera layout and overlay listener, and 6 the double-tap
        // detector; any other value, such as the default -1, sets no content view but still starts
        // the timeout.
        switch (GESTURE_ACTION) {
        case GESTURE_BLANK_SCREEN_CAMERA:
            setContentView(R.layout.oppo_gesture_start_camera_layout);
            mImageView = (ImageView) findViewById(R.id.start_camera_image);
            mImageView.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.blackscreen_camera));
            mOverlay = (GestureOverlayView) findViewById(R.id.gestures_view_camera);
            mOverlay.addOnGestureListener(new GesturesProcessor());
            break;
        case GESTURE_BRIGHT:
            setContentView(R.layout.oppo_gesture_guide_bright);
            ImageView mImageViewBright = (ImageView) findViewById(R.id.bright_background);
            mImageViewBright.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.background_bright));
            gestureScanner = new GestureDetector(this,new OnDoubleClick());
            break;
        case GESTURE_BLANK_SCREEN_FLASHLIGHT:
            setContentView(R.layout.oppo_gesture_start_flashlight_layout);
            mImageView = (ImageView) findViewById(R.id.start_flashlight_image);
            mImageView.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.blackscreen_flashlight));
            mOverlay = (GestureOverlayView) findViewById(R.id.gestures_view_flashlight);
            mOverlay.addOnGestureListener(new GesturesProcessor());
            break;
        default:
            break;
        }
        // The timeout is scheduled in every mode, and any earlier copy is removed first so only
        // one is pending.
        if(mHandler.hasMessages(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY)) mHandler.removeMessages(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY);
        mHandler.sendEmptyMessageDelayed(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY, 10000);
    }

    private GestureDetector gestureScanner;
    private final Handler mHandler = new MainHandler();
    
    /**
     * Both success and timeout end here; the intent only names BlackScreenSettingsActivity as its
     * class and carries no extras.
     */
    public void returnToTheList(int result) {
        Log.e("StartBlackScreenXyhActivity", "jdoe   returnToTheList");
        Intent intent = new Intent();
        intent.setClass(StartBlackScreenXyhActivity.this,
                BlackScreenSettingsActivity.class);
        setResult(result, intent);
        finish();
    }    
    
    private class GesturesProcessor  implements GestureOverlayView.OnGestureListener {
        public void onGesture(GestureOverlayView overlay, MotionEvent event) {
        }

        public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {

            Gesture gesture = overlay.getGesture();
            // In the check below, && binds tighter than ||, so it reads as (oType and camera mode)
            // or (vType and flashlight mode); a right shape in the wrong mode, or any other
            // result, does nothing.
            int result = GestureRecogniseUtil.resultForBlack(
                        StartBlackScreenXyhActivity.this, gesture);
            // 1: 相机手势, 2: 手电筒手势
            if (result == GestureRecogniseUtil.oType
                        && GESTURE_ACTION == GESTURE_BLANK_SCREEN_CAMERA
                        || result == GestureRecogniseUtil.vType
                        && GESTURE_ACTION == GESTURE_BLANK_SCREEN_FLASHLIGHT) {
                returnToTheList(RESULT_OK);
            }
        }

        public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
        }


		@Override
		public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
		}
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("StartBlackScreenXyhActivity", "onTouchEvent");
        
        // gestureScanner is set only in the bright mode, so the other modes fall back to the
        // default handling.
        if (gestureScanner != null) {
            return gestureScanner.onTouchEvent(event);
        }else {
            return super.onTouchEvent(event);
        }
    }
    
    private class OnDoubleClick extends SimpleOnGestureListener {

        /**
         * In the bright mode, a double tap anywhere counts as success.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            returnToTheList(RESULT_OK);
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.e("StartBlackScreenXyhActivity", "dispatchTouchEvent");
        // Runs before any view gets the event, so every down, move and up restarts the timer; e.g.
        // a touch at t=7000 moves the deadline to t=17000.
        if(mHandler.hasMessages(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY)) mHandler.removeMessages(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY);
        mHandler.sendEmptyMessageDelayed(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY, 10000);
        return super.dispatchTouchEvent(ev);
    }
    
    /**
     * 10s内无操作则返回列表
     */
    public final int MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY = 2;

    /**
     * Handler信息处理中心
     */
    private class MainHandler extends Handler {
        /**
         * Message code 2 is the only one handled; it equals RESULT_NOT_HAVE_A_TRY only by value,
         * as one is a what-code and the other a result code.
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY:
                    returnToTheList(RESULT_NOT_HAVE_A_TRY);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
}

/*
 * Demo screen where the user tries a touch-free sliding gesture. Three images sit in a pager that
 * cannot be swiped, starting on the middle page. A prompt toast is shown and the gesture hardware
 * is notified by broadcast. Slide-left and slide-right key events move the pager and, 1.5 s later,
 * finish the screen with RESULT_OK. If no gesture comes within 10 s, or the activity pauses first,
 * it finishes with RESULT_CANCELED; isTrySuccess decides which result onPause reports.
 */
package com.oppo.gestureguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.oppo.gesture.R;
import com.oppo.gesture.util.GestureSettingUtil;
import com.oppo.gesture.widget.GestureViewPager;
import com.oppo.gestureguide.ToastWrapper;

public class AirSlidingDemoActivity extends Activity {

    /**
     * gestureStart broadcasts one of these two actions, chosen by which gesture system feature the
     * device reports.
     */
    public static final String ACTION_CAMERA_SLIDING = "action_start_camera_air_sliding";
    public static final String ACTION_INFRARED_SLIDING = "action_start_infrared_air_sliding";

    /**
     * Key codes that arrive for the left and right air slides; onKeyDown consumes them.
     */
    private final int KECODE_SLIDELEFT = 216;
    private final int KECODE_SLIDERIGHT = 217;
    private final int MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY = 2;
    private final int MSG_CODE_TRY_SUCCESS = 3;
    /**
     * Page indices into the three-image pager; MAX_PAGER_COUNT is also the image array length.
     */
    private final int PAGE_ID_ZERO = 0;
    private final int PAGE_ID_ONE = 1;
    private final int PAGE_ID_TWO = 2;
    private final int MAX_PAGER_COUNT = 3;
    private GestureViewPager mViewPager;
    private ToastWrapper mToastWrapper;
    /**
     * Gesture id from the launching intent, -1 when missing; -1 makes gestureStart and
     * onGestureSuccess do nothing.
     */
    private int mGestureID;
    /**
     * Set by the first slide; onPause reads it to choose between the success and cancel results.
     */
    private boolean isTrySuccess;

    /**
     * Both messages end the activity: the 10-second timeout as cancelled, the post-slide delay as
     * success.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY:
                    getureNotTry();
                    break;
                case MSG_CODE_TRY_SUCCESS:
                    getureTrySuccess();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which is when the window decor is built.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mGestureID = getIntent().getIntExtra(
                "key_air_gesture_id", -1);
        // the photo sliding demo runs full screen
        if (mGestureID == GestureSettingUtil.GESTURE_SLIDING_PHOTOS) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.oppo_air_gesture_try_layout);
        mViewPager = (GestureViewPager) findViewById(R.id.gesture_try_viewpager);
        // Finger swiping is turned off so only gesture key events change the page.
        mViewPager.setEnableScroll(false);
        ImageAdapter adapter = new ImageAdapter(getImageIDList(mGestureID));
        mViewPager.setAdapter(adapter);
        // Starts the prompt, the timeout and the hardware broadcast.
        gestureStart(mGestureID);
        // Starting on the middle page leaves a page in either direction: a left slide goes 1 to 2,
        // a right slide 1 to 0.
        mViewPager.setCurrentItem(PAGE_ID_ONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Slide keys are reported as handled by returning true; every other key goes to the
        // default handling.
        boolean flags = true;
        if (keyCode == KECODE_SLIDELEFT) {
            onGestureSuccess(mGestureID, true);
        } else if (keyCode == KECODE_SLIDERIGHT) {
            onGestureSuccess(mGestureID, false);
        } else {
            flags = super.onKeyDown(keyCode, event);
        }
        return flags;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen always finishes it, so pausing before any slide reports
        // RESULT_CANCELED.
        if (isTrySuccess) {
            getureTrySuccess();
        } else {
            getureNotTry();
        }
    }

    /**
     * Returns the three drawables for the given gesture.
     */
    private int[] getImageIDList(int gestureid) {
        int[] list = new int[MAX_PAGER_COUNT];
        switch (gestureid) {
            case GestureSettingUtil.GESTURE_SLIDING_PHOTOS:
                list[0] = R.drawable.bg_gallery_0;
                list[1] = R.drawable.bg_gallery_1;
                list[2] = R.drawable.bg_gallery_2;
                break;
            case GestureSettingUtil.GESTURE_FILP_PAGE:
                list[0] = R.drawable.bg_book_0;
                list[1] = R.drawable.bg_book_1;
                list[2] = R.drawable.bg_book_2;
                break;
            case GestureSettingUtil.GESTURE_SLIDING_DESKTOP:
                list[0] = R.drawable.bg_desktop_0;
                list[1] = R.drawable.bg_desktop_1;
                list[2] = R.drawable.bg_desktop_2;
                break;
        }
        return list;
    }

    private void gestureStart(int gestureid) {
        // With no gesture id there is no toast, no timeout and no broadcast, so only onPause ends
        // the screen.
        if (gestureid == -1) {
            return;
        }
        mToastWrapper = new ToastWrapper(this);
        Toast promptToast = mToastWrapper.getToast();
        // Bottom of the screen, raised by a y offset of 260.
        promptToast.setGravity(Gravity.BOTTOM, 0, 260);
        // Clearing first keeps at most one timeout pending.
        mHandler.removeMessages(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY);
        mHandler.sendEmptyMessageDelayed(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY, 10 * 1000);
        // The camera feature wins when both are present; with neither, no broadcast is sent.
        boolean hasCameraSliding = getPackageManager().hasSystemFeature("oppo.eyesight.camera.gesture.support");
        boolean hasInfraredSliding = getPackageManager().hasSystemFeature("oppo.infrared.gesture.support");
        if (hasCameraSliding) {
            sendBroadcast(new Intent(ACTION_CAMERA_SLIDING));
        } else if (hasInfraredSliding) {
            sendBroadcast(new Intent(ACTION_INFRARED_SLIDING));
        }
        switch (gestureid) {
            case GestureSettingUtil.GESTURE_SLIDING_PHOTOS:
                promptToast.setText(R.string.air_sliding_photos_toast);
                break;
            case GestureSettingUtil.GESTURE_FILP_PAGE:
                promptToast.setText(R.string.air_filp_page_toast);
                break;
            case GestureSettingUtil.GESTURE_SLIDING_DESKTOP:
                promptToast.setText(R.string.air_sliding_desktop_toast);
                break;
        }
        // The toast stays up until one of the finish paths cancels it.
        mToastWrapper.showUntilCancel();
    }
    /**
     * Builds a fresh ImageView per page and uses the view itself as the page key.
     */
    private class ImageAdapter extends PagerAdapter {

        private int[] mLists;

        public ImageAdapter(int[] imageIdList) {
            mLists = imageIdList;
        }

        @Override
        public int getCount() {
            return mLists.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view as the key, so identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = new ImageView(AirSlidingDemoActivity.this);
            view.setImageResource(mLists[position]);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

    }
    /**
     * A slide cancels the timeout, moves the pager one page and queues the success finish; the
     * switch has only a default branch, so every gesture id takes this path.
     */
    private void onGestureSuccess(int gestureid, boolean isSlidLeft) {
        if (gestureid == -1) {
            return;
        }
        isTrySuccess = true;
        mHandler.removeMessages(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY);
        switch (gestureid) {
            default: {
                // Left moves forward and right moves back: from page 1, left gives 2 and right
                // gives 0.
                int pageId = mViewPager.getCurrentItem();
                if (isSlidLeft) {
                    pageId = pageId + 1;
                } else {
                    pageId = pageId - 1;
                }
                if (mViewPager != null && pageId >= PAGE_ID_ZERO && pageId <= MAX_PAGER_COUNT) {
                    mViewPager.setCurrentItem(pageId, true);
                }
                // The result is delayed 1.5 s so the page animation plays before the activity
                // finishes.
                mHandler.sendEmptyMessageDelayed(MSG_CODE_TRY_SUCCESS, 1500);
                break;
    
            }
        }
    }

    private void getureTrySuccess() {
        if (mToastWrapper != null) {
            mToastWrapper.cancel();
       }
        // RESULT_OK tells the caller the gesture was tried.
        setResult(RESULT_OK);
        finish();
    }

    private void getureNotTry() {
        if (mToastWrapper != null) {
            mToastWrapper.cancel();
        }
        // RESULT_CANCELED covers both the timeout and pausing before any slide.
        setResult(RESULT_CANCELED);
        finish();
    }

}

/*
 * Runs a timed practice of a two-finger vertical swipe that changes the music volume while a clip
 * plays. onCreate schedules a 10-second timeout. After 2 s, gestureStart takes transient audio
 * focus, sets the music stream to half its maximum and plays an asset clip, and swipes count only
 * once playback starts. Touch and generic pointer events go through addPointerEvent, which records
 * the tracks of two fingers; when one of the two lifts, shouldShot tests both tracks and
 * sendScreenShot changes the volume. An up swipe must come first, and a following down swipe ends
 * the try with RESULT_OK. The timeout, restarted by every touch, ends it with
 * RESULT_NOT_HAVE_A_TRY, and onPause restores the volume and reports whichever result applies.
 */
package com.oppo.gestureguide.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.oppo.gesture.R;
import com.oppo.gestureguide.ToastWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class VolumeControlActivity extends Activity implements View.OnTouchListener {
    private static final String TAG = "VolumeControlActivity";
    /**
     * Direction codes. UP means pointer 0's y got smaller, which is toward the top of the screen;
     * mAllowDirection holds the one direction currently accepted.
     */
    private static final int SCREEN_SHOT_UP = -1;
    private static final int SCREEN_SHOT_DOWN = 1;

    /**
     * Each track holds at most 101 points, because the oldest point is dropped only when the size
     * is already over 100 before an add.
     */
    private static final int MAX_POINT_NUM = 100;
    /**
     * How many samples back from the last point of pointer 0 shouldShot looks to judge direction.
     */
    private static final int SCREEN_SHOT_PRECISE = 5;

    /**
     * Tracks for pointer ids 0 and 1. They are cleared on each first-finger ACTION_DOWN.
     */
    private ArrayList<Point> mPointers0 = new ArrayList<Point>();
    private ArrayList<Point> mPointers1 = new ArrayList<Point>();
    private boolean mIsEnableSensor = false;
    private boolean mIsSensorOrientationPort = true;
    private Display display = null;
    private WindowManager windowManager = null;
    /**
     * Earlier and latest points of pointer 0, set by shouldShot and compared to pick the swipe
     * direction.
     */
    private Point mLast1ShotY;
    private Point mLast2ShotY;
    /**
     * Fingers now down, and the most fingers seen since the gesture's ACTION_DOWN; recordPointers
     * records only while the second value is 2.
     */
    private int mCurNumPointers;
    private int mMaxNumPointers;
    /**
     * Music volume before gestureStart changed it, restored in onPause.
     */
    private int mOriginalVolume;
    private ToastWrapper mToastWrapper = null;
    private Toast mToast = null;
    private AudioManager manager;
    private AudioManager.OnAudioFocusChangeListener listener;
    private MediaPlayer mMediaPlayer;
    /**
     * Created with the activity on the main thread. The timeout message and all the delayed
     * runnables therefore run there and can touch views and toasts.
     */
    private final Handler mHandler = new MainHandler();
    public final int MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY = 2;
    public final int RESULT_NOT_HAVE_A_TRY = 2;
    /**
     * Set only by the down-swipe runnable; onPause reads it to choose which result to report.
     */
    private boolean isTrySuccess;
    public boolean notHaveATry = false;
    /**
     * False until the clip starts playing and again after onPause, so swipes outside playback are
     * ignored.
     */
    boolean allowTouch = false;
    /**
     * Starts at UP and switches to DOWN after an accepted up swipe, which enforces up-then-down
     * order.
     */
    private int mAllowDirection = SCREEN_SHOT_UP;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        windowManager = getWindowManager();
        display = windowManager.getDefaultDisplay();
        setContentView(R.layout.oppo_gesture_guide_capture);
        ImageView imageView = (ImageView) findViewById(R.id.capture_background);
        imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.music_paly));
        imageView.setOnTouchListener(this);

        mToastWrapper = new ToastWrapper(this);

        // Removing any pending message before sending keeps a single timeout in the queue.
        if (mHandler.hasMessages(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY)) {
            mHandler.removeMessages(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY);
        }
        mHandler.sendEmptyMessageDelayed(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY, 10000);
        gestureStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void gestureStart() {
        showToast(getResources().getString(R.string.volume_play_text));
        // Runs 2000 ms after the first prompt. The isFinishing check stops audio from starting if
        // the activity is already closing.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    showToast(getResources().getString(R.string.volume_up_text));
                    manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    listener = new AudioManager.OnAudioFocusChangeListener() {
                        @Override
                        public void onAudioFocusChange(int focusChange) {
                        }
                    };
                    manager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

                    // The current volume is saved before it is changed so that onPause can put it
                    // back.
                    mOriginalVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    int streamMaxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Integer division, so a maximum of 15 gives 7.
                    manager.setStreamVolume(AudioManager.STREAM_MUSIC, streamMaxVolume / 2, 0);

                    mMediaPlayer = new MediaPlayer();
                    try {
                        AssetFileDescriptor fileDescriptor = getAssets()
                                .openFd("study_example.ogg");
                        mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                                fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                        mMediaPlayer.prepareAsync();
                        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                            @Override
                            public void onPrepared(MediaPlayer player) {
                                player.start();
                                // Touches start counting only here. If opening or preparing the
                                // asset throws, the exception is swallowed and allowTouch stays
                                // false.
                                allowTouch = true;
                            }
                        });
                        fileDescriptor.close();
                    } catch (Exception e) {

                    }
                }
            }
        }, 2000);
    }

    /**
     * The intent only carries result data back to the caller; setResult does not start the named
     * class.
     */
    private void getureTrySuccess() {

        if (mToastWrapper != null) {
            mToastWrapper.cancel();
        }

        Intent intent = new Intent();
        intent.setClass(this, SystemGestureSettingsActivity.class);
        setResult(RESULT_OK, intent);
        finish();

    }

    private void getureNotTry() {
        if (mToastWrapper != null) {
            mToastWrapper.cancel();
        }

        Intent intent = new Intent();
        intent.setClass(this, SystemGestureSettingsActivity.class);
        setResult(RESULT_NOT_HAVE_A_TRY, intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The player is null if the activity pauses before the delayed start ran. In that case the
        // volume and focus are left alone, since manager may not be set yet.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying())
                mMediaPlayer.stop();

            mMediaPlayer.release();
            mMediaPlayer = null;

            manager.setStreamVolume(AudioManager.STREAM_MUSIC, mOriginalVolume, 0);
            manager.abandonAudioFocus(listener);
            allowTouch = false;
        }

        // Pausing always finishes the activity, so leaving the screen ends the try with the result
        // reached so far.
        if(isTrySuccess) {
            getureTrySuccess();
        } else {
            getureNotTry();
        }

    }

    private void showToast(String string) {
        mToast = mToastWrapper.getToast();
        mToast.setText(string);
        // Places the prompt 600 px above its default position.
        mToast.setGravity(Gravity.NO_GRAVITY, 0, -600);
        mToastWrapper.showUntilCancel();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch so the view gets the whole gesture.
        addPointerEvent(event);
        return true;
    }

    public void addPointerEvent(MotionEvent event) {
        final int action = event.getAction();

        /* pointer n down */
        if (action == MotionEvent.ACTION_DOWN || (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
            // A first finger starts a new gesture, so the counters and both tracks are reset.
            if (action == MotionEvent.ACTION_DOWN) {
                Log.v("maxin", "MotionEvent.ACTION_DOWN");
                mCurNumPointers = 0;
                mMaxNumPointers = 0;
                mPointers0.clear();
                mPointers1.clear();
                resumeDeliverPointer();
            }

            // Pointer-down actions carry the pointer index in their upper bits, which is why the
            // check above masks them; each such action adds one finger.
            mCurNumPointers += 1;

            switch (mCurNumPointers) {
                case 1 :
                    resumeDeliverPointer();
                    break;

                case 2 :
                    pauseDeliverPointer();
                    break;
                default :
                    resumeDeliverPointer();
                    break;
            }

            // Once a third finger lands the maximum becomes 3, and recording stops for the rest of
            // the gesture.
            if (mMaxNumPointers < mCurNumPointers) {
                mMaxNumPointers = mCurNumPointers;

            }
        }

        /* all pointers move */
        int pointerCount = event.getPointerCount();
        // Every pointer of every event is recorded, including the down and up events themselves.
        for (int i = 0; i < pointerCount; i++) {
            recordPointers(event, i, mMaxNumPointers);
        }

        /* pointer n up */
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
            // A full lift or a cancel only resets the count, with no swipe test.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {

                mCurNumPointers = 0;
            } else {
                switch (mCurNumPointers) {
                    case 1 :
                        break;

                    case 2 :
                        // The swipe is tested when one of exactly two fingers lifts, while both
                        // tracks are complete.
                        if (shouldShot()) {
                            // For example, if pointer 0 was at y 900 five samples before its last
                            // point and is at 400 now, then 900 > 400 gives SCREEN_SHOT_UP.
                            int direction = mLast1ShotY.y > mLast2ShotY.y ? SCREEN_SHOT_UP
                                    : SCREEN_SHOT_DOWN;
                            // Only the expected direction is accepted, and only while the clip
                            // plays. After an up swipe, only a down swipe is accepted.
                            if (allowTouch && direction == mAllowDirection) {
                                mAllowDirection = SCREEN_SHOT_DOWN;
                                sendScreenShot(direction);
                            }
                        }
                        resumeDeliverPointer();
                        break;
                    default :
                        break;
                }

                // The count drops after the test, so the check above sees both fingers.
                mCurNumPointers -= 1;
            }

        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.e("CaptureActivity", "xiaoyh     dispatchTouchEvent");
        // Every touch restarts the 10-second timer, so the not-tried result fires only after 10 s
        // with no touch.
        if (mHandler.hasMessages(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY)) {
            mHandler.removeMessages(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY);
        }
        mHandler.sendEmptyMessageDelayed(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY, 10000);
        return super.dispatchTouchEvent(ev);
    }

    private void sendScreenShot(final int direction) {
        Log.i(TAG, "sendScreenShot send ACTION_SCREEN_SHOT");

        if(allowTouch) {

        // Up raises the volume and down lowers it. Both adjust calls below use the same type, so
        // each accepted swipe moves the volume two steps.
        int type = direction == SCREEN_SHOT_UP ? AudioManager.ADJUST_RAISE
                : AudioManager.ADJUST_LOWER;

        // After the up swipe, the down prompt appears 800 ms later. After the down swipe, success
        // is recorded and the activity finishes 1500 ms later.
        if (direction == SCREEN_SHOT_UP) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showToast(getResources().getString(R.string.volume_down_text));
                }
            }, 800);
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isTrySuccess = true;
                    getureTrySuccess();
                }
            }, 1500);

        }
        manager.adjustStreamVolume(AudioManager.STREAM_MUSIC, type, 0);
        manager.adjustStreamVolume(AudioManager.STREAM_MUSIC, type, 0);

    }
    }

    private boolean shouldShot() {
        boolean bResult = false;

        if (mPointers0.size() > 0) {
            // Index of the point five samples before the last. With 20 points this gives indices
            // 14 and 19; with 6 or fewer points the earlier index is clamped to 0.
            int last1 = mPointers0.size() - 1;
            last1 -= SCREEN_SHOT_PRECISE;

            int last2 = mPointers0.size() - 1;

            last1 = last1 <= 0 ? 0 : last1;
            last2 = last2 <= 0 ? 0 : last2;

            mLast1ShotY = mPointers0.get(last1);
            mLast2ShotY = mPointers0.get(last2);
        }

        // Both fingers' tracks must pass. An empty pointer-0 track fails here, so stale mLast
        // values are never used for direction.
        bResult = shouldShotByPoints(mPointers0);

        if (bResult) {
            bResult = shouldShotByPoints(mPointers1);
        }

        return bResult;
    }

    private boolean shouldShotByPoints(ArrayList<Point> points) {
        boolean bResult = false;

        // An empty track never counts as a swipe.
        if (points.size() >= 0 && points.size() != 0) {

            // sort a copy: the swipe's direction is read from the points in touch order
            points = new ArrayList<Point>(points);
            YComparator ycp = new YComparator();

            Collections.sort(points, ycp);
            Point MaxPCY = Collections.max(points, ycp);
            Point MinPCY = Collections.min(points, ycp);

            XComparator xcp = new XComparator();

            Collections.sort(points, xcp);
            Point MaxPCX = Collections.max(points, xcp);
            Point MinPCX = Collections.min(points, xcp);

            // With the sensor flag set and the display orientation different from
            // mIsSensorOrientationPort, the axes swap: the horizontal span must exceed a third of
            // the width and the vertical span must stay under two-thirds of the height.
            if (mIsEnableSensor) {
                boolean mIsOrientationPort = getWidth() < getHeight();
                // not same orientaion with sensor
                if (mIsSensorOrientationPort != mIsOrientationPort) {
                    if (Math.abs(MaxPCY.y - MinPCY.y) < getHeight() * 2 / 3
                            && Math.abs(MaxPCX.x - MinPCX.x) > getWidth() / 3) {
                        bResult = true;
                    } else {
                        bResult = false;
                    }

                } else {
                    if (Math.abs(MaxPCY.y - MinPCY.y) > getHeight() / 3
                            && Math.abs(MaxPCX.x - MinPCX.x) < getWidth() * 2 / 3) {
                        bResult = true;
                    } else {
                        bResult = false;
                    }
                }

            } else {
                // The swipe must be mainly vertical. On a 1080x1920 display the y span must exceed
                // 640 px and the x span must stay under 720 px.
                if (Math.abs(MaxPCY.y - MinPCY.y) > getHeight() / 3
                        && Math.abs(MaxPCX.x - MinPCX.x) < getWidth() * 2 / 3) {
                    bResult = true;
                } else {
                    bResult = false;
                }
            }

        } else {
            bResult = false;
        }
        return bResult;

    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        int eventSource = event.getSource();
        // Only pointer-class generic events, such as mouse or stylus motion, feed the same
        // tracking.
        if ((eventSource & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            addPointerEvent(event);
        }
        return true;
    }

    private void recordPointers(MotionEvent event, int i, int numPointers) {
        // numPointers is mMaxNumPointers, so points are recorded only in gestures whose most
        // fingers so far is exactly two.
        if (numPointers == 2) {
            Point mp = new Point();
            int id = event.getPointerId(i);
            // Only pointer ids 0 and 1 are kept, and any other id is ignored.
            if (id == 0) {
                mp.x = (int) event.getX(i);
                mp.y = (int) event.getY(i);

                // Drops the oldest point so the track keeps only the most recent samples.
                if (mPointers0.size() > MAX_POINT_NUM) {
                    mPointers0.remove(0);
                }

                mPointers0.add(mp);
            } else if (id == 1) {
                mp.x = (int) event.getX(i);
                mp.y = (int) event.getY(i);

                if (mPointers1.size() > MAX_POINT_NUM) {
                    mPointers1.remove(0);
                }
                mPointers1.add(mp);
            }
        }

    }

    public void pauseDeliverPointer() {
    }

    public void resumeDeliverPointer() {
    }

    /**
     * Orders points by ascending y.
     */
    class YComparator implements Comparator<Point> {

        @Override
        public int compare(Point o1, Point o2) {
            int result = 0;
            if (o1.y < o2.y)
                result = -1;
            else if (o1.y == o2.y)
                result = 0;
            else
                result = 1;
            return result;
        }
    }

    /**
     * Orders points by ascending x.
     */
    class XComparator implements Comparator<Point> {
        @Override
        public int compare(Point o1, Point o2) {
            int result = 0;
            if (o1.x < o2.x)
                result = -1;
            else if (o1.x == o2.x)
                result = 0;
            else
                result = 1;
            return result;
        }
    }

    /**
     * Display size in pixels, used for the swipe span thresholds.
     */
    public int getWidth() {
        return display.getWidth();
    }

    public int getHeight() {
        return display.getHeight();
    }

    /**
     * Handles the timeout message queued by onCreate and dispatchTouchEvent.
     */
    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY :

                    // Ten seconds without a touch ends the try with the not-tried result.
                    getureNotTry();
                    break;
                default :
                    break;
            }
        }
    }

}

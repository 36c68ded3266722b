/*
 * Runs each gesture demo screen under Robolectric: a test starts a demo with its intent extra,
 * feeds it synthetic touches, a key event or broadcasts, moves the main looper forward in virtual
 * time, and checks toasts, drawables, audio and vibration state and the result the demo finishes
 * with. setUp gives every media player a 500 ms length and records each created player in players,
 * so a test can reach the demo's sounds by creation order. All events take their times from the
 * shared time field, which touch advances by 20 ms per event, so helpers must be called in gesture
 * order. swipe and draw build multi-finger and single-finger strokes out of touch, at and first.
 */
package com.oppo.gestureguide.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.oppo.gesture.R;
import com.oppo.gesture.util.GestureSettingUtil;
import com.oppo.gesture.widget.GestureViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DemoScreensTest {
    /**
     * Result code a demo is expected to finish with when it gives up without a successful gesture,
     * as the timeout tests check.
     */
    private static final int NOT_TRIED = 2;

    private Application app;
    private AudioManager audio;
    /**
     * Filled by the create listener in creation order, so index 0 is the first player the demo
     * made; JUnit makes a new test instance per test, so the list starts empty each time.
     */
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
    /**
     * Event clock: starts at the current uptime in setUp, touch adds 20 ms before each event, and
     * a test may add more to space out taps.
     */
    private long time;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        time = SystemClock.uptimeMillis();
        // the host's part: every sound the demos load is there and plays half a second
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(500, 0);
            }
        });
        // Recording each player lets tests check playing and looping state on players the demo
        // creates and keeps to itself.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
    }

    /**
     * The gesture id extra is added only when a key is given; setup() runs the activity through
     * create, start, resume and visible, so startup toasts, broadcasts and sounds have already
     * happened when this returns.
     */
    private ActivityController<? extends Activity> start(Class<? extends Activity> demo, String key, int id) {
        Intent intent = new Intent();
        intent.setClass(app, demo);
        if (key != null) {
            intent.putExtra(key, id);
        }
        return Robolectric.buildActivity(demo, intent).setup();
    }

    /**
     * Runs main-looper tasks due within the given span and advances the virtual clock; delayed
     * finishes and timeouts in the demos fire only through this.
     */
    private void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Asserting finishing first makes a demo that has not finished fail here rather than return a
     * default result code.
     */
    private static int result(Activity activity) {
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultCode();
    }

    /**
     * Resource id the view's background drawable was created from; only resource-made drawables
     * carry one.
     */
    private static int backgroundOf(Activity activity, int viewId) {
        return shadowOf(activity.findViewById(viewId).getBackground()).getCreatedFromResId();
    }

    /**
     * Builds one event with one finger pointer per entry of points; pointer id equals its index,
     * so finger i keeps id i across all events of a gesture.
     */
    private void touch(Activity activity, int action, float[][] points) {
        int n = points.length;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Advancing before each event keeps times strictly rising; a three-finger swipe is 1 down,
        // 2 pointer downs, 10 moves, 2 pointer ups and 1 up, so 16 events spanning 320 ms.
        time += 20;
        MotionEvent event = MotionEvent.obtain(time, time, action, n, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        activity.dispatchTouchEvent(event);
        // The event is not used after dispatch, so it goes back to the pool.
        event.recycle();
    }

    /**
     * Position after step steps of each finger's own move; from {100, 100} with move {0, 30} at
     * step 10 gives {100, 400}.
     */
    private static float[][] at(float[][] from, float[][] move, int step) {
        float[][] p = new float[from.length][];
        for (int i = 0; i < from.length; i++) {
            p[i] = new float[] {from[i][0] + move[i][0] * step, from[i][1] + move[i][1] * step};
        }
        return p;
    }

    /**
     * Keeps the first count fingers; the inner arrays are shared with the input, and count beyond
     * its length throws.
     */
    private static float[][] first(float[][] points, int count) {
        float[][] p = new float[count][];
        System.arraycopy(points, 0, p, 0, count);
        return p;
    }

    /** Fingers go down one by one, move ten steps of their own, and are lifted last first. */
    private void swipe(Activity activity, float[][] from, float[][] move) {
        int n = from.length;
        touch(activity, MotionEvent.ACTION_DOWN, first(from, 1));
        // Each pointer-down carries the new finger's index in its action bits and lists all k
        // fingers down so far; the third finger is ACTION_POINTER_DOWN | (2 << shift) with three
        // pointers.
        for (int k = 2; k <= n; k++) {
            touch(activity, MotionEvent.ACTION_POINTER_DOWN | ((k - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                    first(from, k));
        }
        for (int s = 1; s <= 10; s++) {
            touch(activity, MotionEvent.ACTION_MOVE, at(from, move, s));
        }
        float[][] end = at(from, move, 10);
        // Lifting in reverse keeps the lifted finger at index k-1, the last of the k pointers
        // still in the event, so the action index and pointer list agree.
        for (int k = n; k >= 2; k--) {
            touch(activity, MotionEvent.ACTION_POINTER_UP | ((k - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                    first(end, k));
        }
        // The final up carries only the first finger, at its end point.
        touch(activity, MotionEvent.ACTION_UP, first(end, 1));
    }

    /** One finger draws through the corners, each line cut into ten moves. */
    private void draw(Activity activity, float[][] corners) {
        touch(activity, MotionEvent.ACTION_DOWN, new float[][] {corners[0]});
        for (int c = 1; c < corners.length; c++) {
            for (int s = 1; s <= 10; s++) {
                // Linear steps along one edge; from V's (60, 100) to (160, 300) at s = 3 this
                // gives x = 60 + 100 * 3 / 10 = 90 and y = 160, and s = 10 lands exactly on the
                // corner.
                float x = corners[c - 1][0] + (corners[c][0] - corners[c - 1][0]) * s / 10;
                float y = corners[c - 1][1] + (corners[c][1] - corners[c - 1][1]) * s / 10;
                touch(activity, MotionEvent.ACTION_MOVE, new float[][] {{x, y}});
            }
        }
        touch(activity, MotionEvent.ACTION_UP, new float[][] {corners[corners.length - 1]});
    }

    /** An "O" as the recogniser's own circle runs: from the left, over the top, round. */
    private static float[][] circle() {
        // Forty-one points so the last repeats the first and closes the loop; angles run from -π
        // to π around (160, 230) with radius 100, so i = 0 is (60, 230) on the left and i = 10 is
        // (160, 130), the top, since screen y grows downward.
        float[][] p = new float[41][];
        for (int i = 0; i <= 40; i++) {
            double a = 2 * Math.PI * i / 40 - Math.PI;
            p[i] = new float[] {(float) (160 + 100 * Math.cos(a)), (float) (230 + 100 * Math.sin(a))};
        }
        return p;
    }

    /**
     * Down from (60, 100) to (160, 300) and back up to (260, 100).
     */
    private static final float[][] V = {{60, 100}, {160, 300}, {260, 100}};

    /**
     * Three fingers in a row, 60 px apart at y = 100.
     */
    private static final float[][] THREE_FINGERS = {{100, 100}, {160, 100}, {220, 100}};

    @Test
    public void captureThreeFingersDownTakesTheShot() {
        Activity activity = start(CaptureActivity.class, null, 0).get();
        assertEquals(app.getString(R.string.capture_text), ShadowToast.getTextOfLatestToast());

        // All three fingers move 30 px down per step, 300 px in total.
        swipe(activity, THREE_FINGERS, new float[][] {{0, 30}, {0, 30}, {0, 30}});
        idle(700);
        // the shot flew away: its tween ended
        assertEquals(R.drawable.background_captured, backgroundOf(activity, R.id.capture_view));
        assertEquals(View.GONE, activity.findViewById(R.id.capture_view).getVisibility());
        assertFalse(activity.isFinishing());
        // The finish follows within another 500 ms of the tween's end.
        idle(500);
        assertEquals(Activity.RESULT_OK, result(activity));
    }

    @Test
    public void captureGivesUpTenSecondsAfterTheLastTouch() {
        Activity activity = start(CaptureActivity.class, null, 0).get();
        // Stays under the ten seconds the demo waits for a touch.
        idle(9000);
        // two fingers are no screenshot, but a touch starts the ten seconds again
        swipe(activity, first(THREE_FINGERS, 2), new float[][] {{0, 30}, {0, 30}});
        // Nine seconds after the swipe is not enough; one more second reaches ten seconds after
        // the last touch.
        idle(9000);
        assertFalse(activity.isFinishing());
        idle(1000);
        assertEquals(NOT_TRIED, result(activity));
    }

    @Test
    public void multiTouchSpreadOpensTheCamera() {
        Activity activity = start(StartMultiTouchOpenCamera.class, "gestureId",
                GestureSettingUtil.GESTURE_BLANK_SCREEN_MULTI_TOUCH_CAMERA).get();
        assertEquals(app.getString(R.string.multi_touch_screen_open_camera_toast),
                ShadowToast.getTextOfLatestToast());

        // The triangle spreads out: the top finger moves up, the lower right finger right and
        // down, the lower left finger left and down.
        swipe(activity, new float[][] {{160, 200}, {200, 260}, {120, 260}},
                new float[][] {{0, -10}, {10, 10}, {-10, 10}});
        // Checked at once after the swipe, before any looper time passes.
        assertEquals(R.drawable.camera_backgroud, backgroundOf(activity, R.id.capture_view));
        idle(1500);
        assertEquals(Activity.RESULT_OK, result(activity));
    }

    @Test
    public void multiTouchJudgesInTouchOrderWhenAFingerLiftsEarly() {
        Activity activity = start(StartMultiTouchOpenCamera.class, "gestureId",
                GestureSettingUtil.GESTURE_BLANK_SCREEN_MULTI_TOUCH_CAMERA).get();
        float[][] from = {{160, 200}, {200, 260}, {120, 260}, {160, 300}};
        float[][] move = {{0, -10}, {10, 10}, {-10, 10}, {0, 10}};
        touch(activity, MotionEvent.ACTION_DOWN, first(from, 1));
        for (int k = 2; k <= 4; k++) {
            touch(activity, MotionEvent.ACTION_POINTER_DOWN | ((k - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                    first(from, k));
        }
        for (int s = 1; s <= 10; s++) {
            // From step 6 on only the first three fingers are listed, because the fourth was
            // lifted at step 5.
            touch(activity, MotionEvent.ACTION_MOVE, first(at(from, move, s), s <= 5 ? 4 : 3));
            if (s == 5) {
                // the fourth finger lifts while the swipe is still too short
                touch(activity, MotionEvent.ACTION_POINTER_UP | (3 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                        at(from, move, 5));
            }
        }
        // The third finger lifts with three pointers listed and no final up is sent, yet the demo
        // still finishes with OK.
        touch(activity, MotionEvent.ACTION_POINTER_UP | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                first(at(from, move, 10), 3));
        idle(1500);
        assertEquals(Activity.RESULT_OK, result(activity));
    }

    @Test
    public void volumeTwoFingersUpThenDownAndTheVolumeGoesBack() {
        // Music volume set before start so the test can check it is put back when the demo pauses.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        ActivityController<? extends Activity> controller = start(VolumeControlActivity.class, "gestureId",
                GestureSettingUtil.GESTURE_DOUBLE_FINGER_CONTROL_VOLUME);
        Activity activity = controller.get();
        // The first sound is playing by 2.1 s after start.
        idle(2100);
        assertTrue(players.get(0).isPlaying());
        // Integer half of the maximum; with a maximum of 15 this is 7, and the demo is expected to
        // have set the volume there.
        int middle = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
        assertEquals(app.getString(R.string.volume_up_text), ShadowToast.getTextOfLatestToast());

        float[][] fingers = {{120, 400}, {200, 400}};
        // Two fingers 300 px up raise the volume two steps above the middle.
        swipe(activity, fingers, new float[][] {{0, -30}, {0, -30}});
        assertEquals(middle + 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        idle(1000);
        assertEquals(app.getString(R.string.volume_down_text), ShadowToast.getTextOfLatestToast());
        // Two fingers 300 px down bring it back to the middle.
        swipe(activity, first(THREE_FINGERS, 2), new float[][] {{0, 30}, {0, 30}});
        assertEquals(middle, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        idle(1500);
        assertEquals(Activity.RESULT_OK, result(activity));

        // Pausing restores the volume of 3 set before the demo started.
        controller.pause();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void blackScreenDemosTakeTheirOwnGesture() {
        Activity camera = start(StartBlackScreenXyhActivity.class, "gestureId",
                GestureSettingUtil.GESTURE_BLANK_SCREEN_CAMERA).get();
        // A V does not finish the camera demo; only the circle that follows does.
        draw(camera, V);
        assertFalse(camera.isFinishing());
        draw(camera, circle());
        assertEquals(Activity.RESULT_OK, result(camera));

        Activity flashlight = start(StartBlackScreenXyhActivity.class, "gestureId",
                GestureSettingUtil.GESTURE_BLANK_SCREEN_FLASHLIGHT).get();
        draw(flashlight, V);
        assertEquals(Activity.RESULT_OK, result(flashlight));

        Activity bright = start(StartBlackScreenXyhActivity.class, "gestureId",
                GestureSettingUtil.GESTURE_BRIGHT).get();
        // Two taps at one point: first down at t+20, up at t+40, then t+100 plus 20 puts the
        // second down at t+160, 140 ms after the first down.
        float[][] point = {{160, 230}};
        touch(bright, MotionEvent.ACTION_DOWN, point);
        touch(bright, MotionEvent.ACTION_UP, point);
        time += 100;
        touch(bright, MotionEvent.ACTION_DOWN, point);
        assertEquals(Activity.RESULT_OK, result(bright));
    }

    @Test
    public void telephonyAnswerRingsUntilThePhoneSaysItWasAnswered() {
        // A nonzero ring volume makes the demo ring with a looping player.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        Activity activity = start(OppoGestureGuideActivity.class, "gestureId",
                GestureSettingUtil.GESTURE_ANSWER).get();
        // The demo's first broadcast asks for the telephony gesture and carries the gesture id.
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(OppoGestureGuideActivity.ACTION_GESTURE_TELEPHONE, sent.getAction());
        assertEquals(GestureSettingUtil.GESTURE_ANSWER, sent.getIntExtra("telephonyGestureParam", -1));
        assertEquals(R.drawable.background_answer_ringing, backgroundOf(activity, R.id.gesture_try_image));
        MediaPlayer ring = players.get(0);
        assertTrue(ring.isPlaying());
        assertTrue(ring.isLooping());

        app.sendBroadcast(new Intent(OppoGestureGuideActivity.ACTION_DIAL_FORGESTUREGUIDE));
        // Broadcasts are delivered through the looper, so a short idle is needed before checking
        // the ring stopped.
        idle(100);
        assertFalse(ring.isPlaying());
        assertEquals(R.drawable.background_answer_talking, backgroundOf(activity, R.id.gesture_try_image));
        idle(2000);
        assertEquals(Activity.RESULT_OK, result(activity));
    }

    @Test
    public void telephonyMuteOnSilentRingVibratesAndGivesUpAfterTenSeconds() {
        // With ring volume 0 no player is made and the demo vibrates instead.
        audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        Activity activity = start(OppoGestureGuideActivity.class, "gestureId",
                GestureSettingUtil.GESTURE_TURNMUTE).get();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(players.isEmpty());
        assertTrue(shadowOf(vibrator).isVibrating());
        // Ten seconds without a pick-up: the demo gives up with NOT_TRIED and the vibration stops.
        idle(10000);
        assertEquals(NOT_TRIED, result(activity));
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void gestureAnswerEndsOnThePhonesPickUp() {
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        Activity activity = start(OppoGestureAnswerActivity.class, "gestureId",
                GestureSettingUtil.GESTURE_GESTURE_ANSWER).get();
        assertEquals(OppoGestureAnswerActivity.ACTION_START,
                shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(players.get(0).isPlaying());

        app.sendBroadcast(new Intent(OppoGestureAnswerActivity.OPPO_ACTION_Demonstration_PICK_UP));
        idle(100);
        // Index 2 because the recorded broadcasts also include the pick-up the test sent at index
        // 1, after the demo's start at 0.
        assertEquals(OppoGestureAnswerActivity.ACTION_END,
                shadowOf(app).getBroadcastIntents().get(2).getAction());
        assertEquals(R.drawable.background_answer_talking, backgroundOf(activity, R.id.gesture_try_image));
        idle(2000);
        assertEquals(Activity.RESULT_OK, result(activity));
    }

    @Test
    public void gestureAnswerPickUpJustBeforeTheTenSecondsSucceeds() {
        Activity activity = start(OppoGestureAnswerActivity.class, "gestureId",
                GestureSettingUtil.GESTURE_GESTURE_ANSWER).get();
        // The pick-up arrives one second before the ten-second limit.
        idle(9000);
        app.sendBroadcast(new Intent(OppoGestureAnswerActivity.OPPO_ACTION_Demonstration_PICK_UP));
        idle(1500);
        // At 10.5 s the timeout has not ended the demo with NOT_TRIED; the OK finish comes between
        // 1.5 and 2.5 s after the pick-up.
        assertFalse(activity.isFinishing());
        idle(1000);
        assertEquals(Activity.RESULT_OK, result(activity));
    }

    @Test
    public void airSlidingPagesOnTheSlideKey() {
        // The demo depends on this system feature being present.
        shadowOf(app.getPackageManager()).setSystemFeature("oppo.infrared.gesture.support", true);
        Activity activity = start(AirSlidingDemoActivity.class, "key_air_gesture_id", 22).get();
        assertEquals(AirSlidingDemoActivity.ACTION_INFRARED_SLIDING,
                shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals(app.getString(R.string.air_filp_page_toast), ShadowToast.getTextOfLatestToast());
        GestureViewPager pager = (GestureViewPager) activity.findViewById(R.id.gesture_try_viewpager);
        // Three pages with the middle one showing at start.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // A key down with code 216 moves the pager on to the last page.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 216));
        assertEquals(2, pager.getCurrentItem());
        idle(1500);
        assertEquals(Activity.RESULT_OK, result(activity));
    }

    @Test
    public void sightDetectionAnswersWhenThePhoneSeesTheUser() {
        Activity activity = start(SightDetectionDemoActivity.class, null, 0).get();
        // The two start broadcasts are checked after half a second has passed.
        idle(500);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("action_start_sight_line_gesture_study", sent.get(0).getAction());
        assertEquals("action_start_smart_screen_on_face_detect", sent.get(1).getAction());

        // This broadcast makes the status icon show the detected state.
        app.sendBroadcast(new Intent("action_sight_line_gesture_learn"));
        idle(100);
        ImageView status = (ImageView) activity.findViewById(R.id.status_ic_image);
        assertEquals(R.drawable.sight_detected, shadowOf(status.getDrawable()).getCreatedFromResId());
        idle(2000);
        assertEquals(Activity.RESULT_OK, result(activity));
    }
}

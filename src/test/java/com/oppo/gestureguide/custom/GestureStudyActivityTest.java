/*
 * Robolectric tests of GestureStudyActivity, which asks for a gesture, checks what is drawn and
 * answers through its result code, plus a check of GestureCreator's built-in gesture library.
 * Strokes are built as MotionEvents and sent to the study_gesture view. draw() traces a one-finger
 * path through corner points and drawTwoFingersDown() a two-finger swipe down; each idles the main
 * looper so posted work runs before the assertions. start(), study(), draw() and CIRCLE are
 * package-visible so GestureListActivityTest can run a study inside its own flow.
 */
package com.oppo.gestureguide.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.gesture.GestureLibrary;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.oppo.gesture.R;
import com.oppo.gestureguide.custom.construct.GestureBean;
import com.oppo.gestureguide.custom.construct.GestureCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GestureStudyActivityTest {

    static final int[] CIRCLE = circle();
    /**
     * Corner arrays hold x,y pairs in pixels: LINE is one vertical stroke, VEE_RIGHT a > shape and
     * VEE_LEFT its mirror <.
     */
    static final int[] LINE = { 250, 0, 250, 500 };
    static final int[] VEE_RIGHT = { 0, 0, 500, 250, 0, 500 };
    static final int[] VEE_LEFT = { 500, 0, 0, 250, 500, 500 };

    /** A slightly flat O, as a hand draws it (a copy of the template itself scores NaN). */
    private static int[] circle() {
        // Makes 42 points at 9 degree steps, starting from angle minus pi, so the last two land on
        // the first two and the path closes; the y radius is 220 against 250 for x. For example, i
        // = 0 gives (0, 250) and i = 10 gives (250, 30), since the int cast truncates toward zero.
        int[] xy = new int[84];
        for (int i = 0; i < 42; i++) {
            double a = i * 2 * Math.PI / 40.0 - Math.PI;
            xy[i * 2] = 250 + (int) (250 * Math.cos(a));
            xy[i * 2 + 1] = 250 + (int) (220 * Math.sin(a));
        }
        return xy;
    }

    static GestureStudyActivity start(Intent intent) {
        // Builds and resumes the study screen for this intent. GestureListActivityTest also uses
        // it with the intent the list screen started.
        return Robolectric.buildActivity(GestureStudyActivity.class, intent).setup().get();
    }

    static Intent study(String entryName) {
        // entry_name selects which gesture the screen teaches; the tests use 6 and 7.
        return new Intent(RuntimeEnvironment.getApplication(), GestureStudyActivity.class)
                .putExtra("entry_name", entryName);
    }

    private static MotionEvent event(int action, float[] xy, int pointers) {
        // Pointer i is placed 100 pixels to the right of the given point and has id i, so two
        // fingers sit side by side. Down and event times are 0 for every event.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[0] + 100 * i;
            coords[i].y = xy[1];
        }
        return MotionEvent.obtain(0, 0, action, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** One finger along the corners of xy, ten moves between two corners. */
    static void draw(Activity activity, int[] xy) {
        View view = activity.findViewById(R.id.study_gesture);
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, new float[] { xy[0], xy[1] }, 1));
        // Each later corner i is reached in steps of j/10 of the segment from corner i-2. LINE
        // gives moves at y = 50, 100, up to 500, and CIRCLE's 41 segments give 410 moves. The int
        // difference is multiplied by j before it is divided by 10f, so only the division is done
        // in float.
        for (int i = 2; i < xy.length; i += 2) {
            for (int j = 1; j <= 10; j++) {
                float[] at = { xy[i - 2] + (xy[i] - xy[i - 2]) * j / 10f,
                        xy[i - 1] + (xy[i + 1] - xy[i - 1]) * j / 10f };
                view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, at, 1));
            }
        }
        // Lifts at the last corner, then idles so any work posted in response runs.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP,
                new float[] { xy[xy.length - 2], xy[xy.length - 1] }, 1));
        ShadowLooper.idleMainLooper();
    }

    /** Two fingers side by side, down the screen. */
    static void drawTwoFingersDown(Activity activity) {
        View view = activity.findViewById(R.id.study_gesture);
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, new float[] { 200, 0 }, 1));
        // The second finger goes down as pointer index 1, encoded in the action's index bits by
        // the shift of 8. Both fingers then move 50 pixels at a time to y 500 and lift in reverse
        // order.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), new float[] { 200, 0 }, 2));
        for (int y = 50; y <= 500; y += 50) {
            view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, new float[] { 200, y }, 2));
        }
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << 8), new float[] { 200, 500 }, 2));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, new float[] { 200, 500 }, 1));
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aRightStrokeAnswersOkAndAWrongOneAsksAgain() {
        GestureStudyActivity activity = start(study("6"));
        // A vertical line for entry 6 shows the try-again tip and keeps the screen open; a circle
        // then finishes it with OK.
        draw(activity, LINE);
        assertEquals(activity.getString(R.string.activity_tips_try_again), text(activity, R.id.study_text));
        assertFalse(activity.isFinishing());
        draw(activity, CIRCLE);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void musicIsLearntInFourStepsWithTwoFingersAndArrows() {
        GestureStudyActivity activity = start(study("7"));
        // Entry 7 is taught in steps. Each correct stroke shows that step's text in study_ok and
        // waits for study_next. The fourth stroke sets OK at once, but the screen finishes only
        // after 2 seconds.
        int[] steps = { R.string.activity_study_music_step_one, R.string.activity_study_music_step_two,
                R.string.activity_study_music_step_three };
        for (int i = 0; i < 3; i++) {
            // Steps one and two take a two-finger swipe down, and step three the > stroke.
            if (i < 2) {
                drawTwoFingersDown(activity);
            } else {
                draw(activity, VEE_RIGHT);
            }
            assertEquals(activity.getString(steps[i]), text(activity, R.id.study_ok));
            assertFalse(activity.isFinishing());
            activity.findViewById(R.id.study_next).performClick();
        }
        draw(activity, VEE_LEFT);
        assertEquals(activity.getString(R.string.activity_study_music_step_four), text(activity, R.id.study_ok));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noGestureIn10SecondsAnswersNotTried() {
        GestureStudyActivity activity = start(study("6"));
        // With no touch, 10 seconds of looper time finish the screen with RESULT_FIRST_USER.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
    }

    @Test
    public void aResultWithNoGestureAsksAgain() {
        for (String entry : new String[] { "6", "7" }) {
            GestureStudyActivity activity = start(study(entry));
            // Calls onResult directly with false for both entries; each screen must then show the
            // try-again tip.
            activity.onResult(GestureStudyActivity.getType(entry), false, null, null);
            assertEquals(activity.getString(R.string.activity_tips_try_again), text(activity, R.id.study_text));
        }
    }

    @Test
    public void theBuiltInLibraryTellsTheShapesApart() {
        GestureBean w = new GestureBean();
        // Five-point zigzags: w goes top, bottom, top, bottom, top and m the reverse. The first
        // prediction, the best match, must carry the matching GestureCreator name.
        w.addBasic(new int[] { 0, 0, 125, 340, 250, 10, 375, 340, 500, 0 });
        GestureBean m = new GestureBean();
        m.addBasic(new int[] { 0, 500, 125, 10, 250, 490, 375, 10, 500, 500 });
        GestureLibrary library = GestureCreator.getGestureLibrary();
        assertEquals(GestureCreator.GESTURE_NAME_W, library.recognize(w.getGesture()).get(0).name);
        assertEquals(GestureCreator.GESTURE_NAME_M, library.recognize(m.getGesture()).get(0).name);
    }
}

/*
 * Tests the main gesture panel and provides fixtures that other tests share. Corner lists are
 * sampled into evenly stepped points. Those points become either a Gesture stored in the app's
 * library or a sequence of touch events sent to a view. Actions are saved together with their
 * gestures, and then the panel is opened with the first-start preference set. A typical test
 * stores actions, opens the panel, draws, lets the looper run, and then inspects the views with
 * shows, the next started activity or the action rows.
 */
package com.oppo.gesture.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.oppo.gesture.MainActivity;
import com.oppo.gesture.R;
import com.oppo.gesture.database.ActionBean;
import com.oppo.gesture.database.ActionBeanHelper;
import com.oppo.gesture.database.SettingBean;
import com.oppo.gesture.database.SettingBeanHelper;
import com.oppo.gesture.database.UriConstant;
import com.oppo.gesture.util.GestureUtil;
import com.oppo.gesture.view.GestureDrawView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GesturePanelTest {

    /**
     * Corners given as x, y pairs, all within 100..300: V has three corners (two segments) and Z
     * has four (three segments).
     */
    public static final float[] V = {100, 100, 200, 300, 300, 100};
    public static final float[] Z = {100, 100, 300, 100, 100, 300, 300, 300};

    /** Points every 10 px along the corners given. */
    public static float[] path(float[] corners) {
        // Each segment adds 20 points (40 floats) and the final corner one more. V gives (6 - 2) *
        // 20 + 2 = 82 floats, which is 41 points; Z gives 122 floats, 61 points. corners needs at
        // least two pairs.
        float[] p = new float[(corners.length - 2) * 20 + 2];
        for (int k = 0; k < p.length - 2; k++) {
            // k / 40 picks the segment, k % 2 picks x or y, and k % 40 / 2 is the step 0..19
            // within the segment. Because corners is float, the fraction of a step is not
            // truncated. Example with V and k = 45: segment 1, y, step 2, so i = 3 and p[45] = 300
            // + (100 - 300) * 2 / 20 = 280.
            int i = k / 40 * 2 + k % 2;
            p[k] = corners[i] + (corners[i + 2] - corners[i]) * (k % 40 / 2) / 20;
        }
        // The loop writes each segment's end only as the next segment's start, so the final corner
        // is set here and the path ends exactly on it.
        p[p.length - 2] = corners[corners.length - 2];
        p[p.length - 1] = corners[corners.length - 1];
        return p;
    }

    public static Gesture gesture(float[]... strokes) {
        Gesture gesture = new Gesture();
        for (float[] corners : strokes) {
            float[] p = path(corners);
            ArrayList<GesturePoint> points = new ArrayList<GesturePoint>();
            for (int i = 0; i < p.length; i += 2) {
                // The float index i serves as the timestamp, so times rise along the stroke.
                points.add(new GesturePoint(p[i], p[i + 1], i));
            }
            gesture.addStroke(new GestureStroke(points));
        }
        return gesture;
    }

    /** Draws each stroke on the panel's drawing area, then waits for the panel's answer. */
    public static void draw(Activity activity, float[]... strokes) {
        draw(activity.findViewById(R.id.gestures), strokes);
    }

    /** Draws each stroke on overlay, then waits for the screen's answer. */
    public static void draw(View overlay, float[]... strokes) {
        for (float[] corners : strokes) {
            float[] p = path(corners);
            // One down time per stroke, with event times offset by the float index, as in
            // gesture().
            long down = SystemClock.uptimeMillis();
            for (int i = 0; i < p.length; i += 2) {
                // The first point is ACTION_DOWN, the last ACTION_UP and every point between
                // ACTION_MOVE, so each stroke is a complete touch sequence.
                int action = i == 0 ? MotionEvent.ACTION_DOWN
                        : i == p.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                MotionEvent event = MotionEvent.obtain(down, down + i, action, p[i], p[i + 1], 0);
                overlay.dispatchTouchEvent(event);
                // obtain takes events from a pool, so each one is handed back once it has been
                // dispatched.
                event.recycle();
            }
        }
        // Idled once after all strokes, advancing the clock 400 ms so work the screen posted after
        // the last stroke runs before the caller checks. Several strokes drawn in one call
        // therefore arrive as one gesture.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    /** Stores an action under name through the app's helper, and its gesture if one is given. */
    public static void store(Context context, String name, Gesture gesture, int type, String tag,
            String info) {
        // A null gesture stores only the action row, as the receiver tests do.
        if (gesture != null) {
            GestureLibrary library = GestureUtil.getLibrary(context);
            // Loaded first, so the save writes the gestures stored earlier back along with the new
            // one.
            library.load();
            library.addGesture(name, gesture);
            library.save();
        }
        ActionBean bean = new ActionBean();
        bean.entryName = name;
        bean.actionType = type;
        bean.keyTag = tag;
        bean.keyInfo = info;
        new ActionBeanHelper(context).saveActionBean(bean);
    }

    public static Activity openPanel(boolean firstStart) {
        // The preference file and key are both named frist_in. commit writes synchronously, so
        // MainActivity reads the value during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("frist_in", Context.MODE_PRIVATE)
                .edit().putBoolean("frist_in", firstStart).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Whether the screen holds a text view showing text, or with text null the guide path. */
    static boolean shows(View view, String text) {
        // With text null, any GesturePathView matches; otherwise a TextView must show exactly
        // text. Children are searched depth first.
        if (text == null ? view instanceof GesturePathView : view instanceof TextView
                && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void firstStartShowsTheGuideUntilClear() {
        Activity activity = openPanel(true);
        TextView guide = (TextView) activity.findViewById(R.id.gestures_guide_text);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(activity.getString(R.string.gesture_guide_draw), guide.getText().toString());
        // On a first start the guide path is also shown.
        assertTrue(shows(guide.getRootView(), null));
        // On a first start an unknown gesture still enables add, but the not-defined message stays
        // hidden and the guide remains.
        draw(activity, Z);
        assertTrue(activity.findViewById(R.id.button_add).isEnabled());
        assertFalse(shows(guide.getRootView(), activity.getString(R.string.not_define_gesturn)));
        assertEquals(View.VISIBLE, guide.getVisibility());

        // Clear ends the guide: the text is gone, the path is removed, and a view shows the clear
        // button's text.
        activity.findViewById(R.id.button_clear).performClick();
        assertEquals(View.GONE, guide.getVisibility());
        assertFalse(shows(guide.getRootView(), null));
        assertTrue(shows(guide.getRootView(), activity.getString(R.string.bottom_button_clear)));
        // A second MainActivity, opened without resetting the flag, keeps the guide off, so
        // clearing stored the flag.
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.gestures_guide_text).getVisibility());
        assertFalse(shows(again.findViewById(R.id.gestures).getRootView(), null));
    }

    @Test
    public void addStartsTheActionChoiceWithTheDrawnGesture() {
        Activity activity = openPanel(false);
        // Two separate strokes, drawn before a single 400 ms wait, arrive as one gesture with two
        // strokes.
        draw(activity, new float[] {100, 100, 300, 100}, new float[] {100, 300, 300, 300});
        activity.findViewById(R.id.button_add).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.oppo.gesture.activity.GestureSelectActivity",
                started.getComponent().getClassName());
        Gesture gesture = started.getParcelableExtra("gesture");
        assertEquals(2, gesture.getStrokesCount());
        // Add is disabled once the gesture has been handed on.
        assertFalse(activity.findViewById(R.id.button_add).isEnabled());
    }

    @Test
    public void stripShowsTheTenMostUsedAndATapRunsOne() {
        Application app = RuntimeEnvironment.getApplication();
        // Eleven actions, g0..g10, stored the same way; g10 is then raised to ORDER_MAIN 5 through
        // the provider.
        for (int i = 0; i <= 10; i++) {
            store(app, "g" + i, gesture(V), ActionBean.ACTION_TYPE_OPEN_URL, "u", "site" + i);
        }
        ContentValues used = new ContentValues();
        used.put(ActionBean.ORDER_MAIN, 5);
        app.getContentResolver().update(UriConstant.ACTION_URI, used, "entry_name = ?",
                new String[] {"g10"});
        Activity activity = openPanel(false);
        Gallery strip = (Gallery) activity.findViewById(R.id.gallery_view);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // Only ten entries are shown: g10 leads with its count of 5, and g8 is last at position 9.
        assertEquals(10, strip.getAdapter().getCount());
        assertEquals("g10", name(strip, 0));
        assertEquals("g8", name(strip, 9));

        strip.performItemClick(null, 9, 9);
        ShadowLooper.idleMainLooper();
        assertEquals("http://site8", shadowOf(app).getNextStartedActivity().getDataString());
        // The strip reorders after the tap: one use lifts g8 to second place, still behind g10's
        // 5.
        assertEquals("g8", name(strip, 1));
    }

    static String name(Gallery strip, int position) {
        return ((TopAdapter.NamedGesture) strip.getAdapter().getItem(position)).name;
    }

    @Test
    public void unknownGestureSaysSoAndEnablesAdd() {
        // Not a first start, so unlike the guide case the not-defined message is shown.
        Activity activity = openPanel(false);
        draw(activity, Z);
        assertTrue(activity.findViewById(R.id.button_add).isEnabled());
        assertTrue(shows(activity.findViewById(R.id.gestures).getRootView(),
                activity.getString(R.string.not_define_gesturn)));
    }

    @Test
    public void matchedGestureClearsThePanelAndRunsItsAction() {
        Application app = RuntimeEnvironment.getApplication();
        store(app, "5", gesture(V), ActionBean.ACTION_TYPE_OPEN_URL, "www.example.org",
                "www.example.org");
        // Opened with the first-start flag, yet a match still clears the guide path.
        Activity activity = openPanel(true);
        draw(activity, V);
        assertFalse(activity.findViewById(R.id.button_add).isEnabled());
        assertFalse(shows(activity.findViewById(R.id.gestures).getRootView(), null));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://www.example.org", started.getDataString());
        // A match counts as a use, just as a tap on the strip does.
        assertEquals(2, new ActionBeanHelper(app).queryActionBean("5").orderMain);
    }

    @Test
    public void otherAppsReadTheSettingRowAndStartThePanel() {
        Application app = RuntimeEnvironment.getApplication();
        GestureSetting setting = new GestureSetting(app);
        // Before any update, the setting reads installed, open and not on the right.
        setting.getGestureSetting();
        assertTrue(setting.hasInstalled());
        assertTrue(setting.hasOpen());
        assertFalse(setting.openRight());

        SettingBean bean = new SettingBean();
        bean.openType = SettingBean.OPEN_TYPE_CLOSE;
        bean.selectType = SettingBean.SELECT_TYPE_RIGHT;
        // Values written through the helper are seen by the next getGestureSetting call.
        new SettingBeanHelper(app).updateSettingBean(bean);
        setting.getGestureSetting();
        assertFalse(setting.hasOpen());
        assertTrue(setting.openRight());

        // startGesture starts MainActivity and answers true even while the setting is closed.
        assertTrue(setting.startGesture());
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Lays view out at 200 x 200, draws it n times (a step of its replay each), returns the frame. */
    static Bitmap frames(View view, int n) {
        // A fixed 200 x 200 layout and bitmap make frames from two views comparable pixel by
        // pixel.
        view.layout(0, 0, 200, 200);
        Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < n; i++) {
            // Every draw paints over the same bitmap, so the result is the last frame drawn.
            view.draw(new Canvas(frame));
        }
        return frame;
    }

    /**
     * NATIVE graphics really renders pixels, which sameAs needs in order to tell frames apart.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aReplayViewGivenAnotherGestureReplaysOnlyThatOne() {
        Context context = RuntimeEnvironment.getApplication();
        GestureView strip = new GestureView(context);
        strip.startGesture(gesture(Z));
        // 101 frames into the Z replay, V is given and one more frame is drawn; this view is then
        // replaced.
        frames(strip, 101);
        strip.startGesture(gesture(V));
        frames(strip, 1);
        // Given Z and then V before any frame, after 200 frames it must look exactly like a view
        // that only ever had V.
        strip = new GestureView(context);
        strip.startGesture(gesture(Z));
        strip.startGesture(gesture(V));
        GestureView fresh = new GestureView(context);
        fresh.startGesture(gesture(V));
        assertTrue(frames(fresh, 200).sameAs(frames(strip, 200)));

        // GestureDrawView must follow the same rule.
        GestureDrawView row = new GestureDrawView(context);
        row.startGesture(gesture(Z));
        frames(row, 101);
        row.startGesture(gesture(V));
        frames(row, 1);
        row = new GestureDrawView(context);
        row.startGesture(gesture(Z));
        row.startGesture(gesture(V));
        GestureDrawView freshRow = new GestureDrawView(context);
        freshRow.startGesture(gesture(V));
        assertTrue(frames(freshRow, 200).sameAs(frames(row, 200)));
    }
}

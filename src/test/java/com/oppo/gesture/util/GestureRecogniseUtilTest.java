/*
 * Tests gesture matching in GestureRecogniseUtil.resultForComm against a library that holds one
 * stored gesture. It shows that one-stroke matching accepts only close drawings, while two-stroke
 * matching is looser and accepts only two-stroke gestures. It also checks that a stroke with a
 * repeated point still gets a numeric angle score, and that GestureUtil.saveGestures adds to the
 * stored library instead of replacing it. Gestures are built from flat x,y point arrays by
 * GesturePanelTest's gesture helper.
 */
package com.oppo.gesture.util;

import static com.oppo.gesture.external.GesturePanelTest.gesture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;

import com.oppo.gesture.database.ActionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GestureRecogniseUtilTest {

    /**
     * Each is a three-point V, and they differ only in the depth of the middle point. The stored V
     * bottoms at y=300, CLOSE_V at 250 and SHALLOW_V at 200.
     */
    static final float[] CLOSE_V = {100, 100, 200, 250, 300, 100};
    static final float[] SHALLOW_V = {100, 100, 200, 200, 300, 100};

    /**
     * Builds an in-memory library whose save and load do nothing and return false, so no file is
     * touched. The one stored gesture is added under name, and the method returns resultForComm's
     * answer for the drawn gesture with an empty action list.
     */
    static boolean matches(Gesture drawn, String name, Gesture stored) {
        GestureLibrary library = new GestureLibrary() {
            @Override
            public boolean save() {
                return false;
            }

            @Override
            public boolean load() {
                return false;
            }
        };
        library.addGesture(name, stored);
        Context context = RuntimeEnvironment.getApplication();
        return GestureRecogniseUtil.resultForComm(context, drawn, library,
                new ArrayList<ActionBean>(), true);
    }

    @Test
    public void oneStrokeMatchesOnlyClosely() {
        Gesture v = gesture(new float[] {100, 100, 200, 300, 300, 100});
        assertTrue(matches(gesture(CLOSE_V), "v", v));
        // matchedName is static and is set by the matcher, so it is read right after the call that
        // matched.
        assertEquals("v", GestureRecogniseUtil.matchedName);
        assertFalse(matches(gesture(SHALLOW_V), "v", v));
    }

    @Test
    public void twoStrokesMatchMoreLooselyAndOnlyTwoStrokeGestures() {
        // Two strokes, each one arm of the V.
        Gesture v = gesture(new float[] {100, 100, 200, 300}, new float[] {200, 300, 300, 100});
        // This drawing has the 200-deep middle that fails for one stroke, yet it still matches as
        // two strokes.
        assertTrue(matches(gesture(new float[] {100, 100, 200, 200},
                new float[] {200, 200, 300, 100}), "vv", v));
        assertEquals("vv", GestureRecogniseUtil.matchedName);
        // The same shape drawn as one stroke does not match the two-stroke gesture, so the stroke
        // counts must agree.
        assertFalse(matches(gesture(new float[] {100, 100, 200, 300, 300, 100}), "vv", v));
    }

    @Test
    public void aPauseInAStrokeLeavesItsAngleScoreANumber() {
        // The point (200,300) appears twice in a row, giving a zero-length segment; the assertion
        // requires the score not to be NaN.
        Gesture paused = gesture(new float[] {100, 100, 200, 300, 200, 300, 300, 100});
        assertFalse(Double.isNaN(new GestureAngleUtil(paused).getScore()));
    }

    @Test
    public void savingAGestureKeepsTheOnesSavedBefore() {
        Context context = RuntimeEnvironment.getApplication();
        // Both saves must succeed, and the library loaded again from storage must still hold "a"
        // after "b" was saved.
        assertTrue(GestureUtil.saveGestures(context, "a", gesture(CLOSE_V)));
        assertTrue(GestureUtil.saveGestures(context, "b", gesture(SHALLOW_V)));
        GestureLibrary library = GestureUtil.getLibrary(context);
        library.load();
        assertNotNull(library.getGestures("a"));
    }
}

/*
 * Extracts fixed sets of key points, such as the start, the end and sides of the bounding box,
 * from the first stroke of recorded gestures. Each method returns a new array of six Points that
 * starts as all (0,0) and fills only the slots it computes. Unused slots stay (0,0), and so does
 * every slot for a null gesture, one with no strokes, or one with fewer than two points. Float
 * coordinates are truncated to int by the casts. Only stroke 0 is read; further strokes are
 * ignored.
 */
package com.oppo.gesture.util;

import android.gesture.Gesture;
import android.gesture.GestureStroke;
import android.graphics.Point;

public class GestureDataUtil {
    /**
     * Length of every returned array, whether or not a method fills all six slots.
     */
    private static final int POINT_COUNT = 6;

    /**
     * @param gesture
     *            0.start 1.end 2.top_center 3.left_center
     *            4.bottom_center 5.right_center
     */
    public static Point[] getCriclePoints(Gesture gesture) {
        Point[] result = new Point[POINT_COUNT];
        for (int i = 0; i < POINT_COUNT; i++) {
            result[i] = new Point(0, 0);
        }

        if (gesture != null && gesture.getStrokesCount() > 0) {
            GestureStroke gs = gesture.getStrokes().get(0);
            int length = gs.points.length;

            // points holds x,y pairs, so fewer than 4 floats means fewer than two points, and the
            // array is returned still all (0,0).
            if (length < 4)
                return result;
            
            result[0] = new Point((int) gs.points[0], (int) gs.points[1]);
            result[1] = new Point((int) gs.points[length - 2],
                    (int) gs.points[length - 1]);

            // Finds the bounding box of the stroke in one pass over the pairs. The min start
            // values sit above any on-screen coordinate, so the first point replaces them.
            int min_X = 100000000, max_X = 0;
            int min_Y = 100000000, max_Y = 0;

            for (int i = 0; i < length / 2; i++) {
                int x = (int) gs.points[i * 2];
                int y = (int) gs.points[i * 2 + 1];

                if (x < min_X)
                    min_X = x;

                if (y < min_Y)
                    min_Y = y;

                if (x > max_X)
                    max_X = x;

                if (y > max_Y)
                    max_Y = y;

            }

            // Computes the side midpoints of the box with integer division. For x 10..51 and y
            // 20..80, top is (30,20), left (10,50), bottom (30,80) and right (51,50).
            result[2] = new Point((min_X + max_X) / 2, min_Y);
            result[3] = new Point(min_X, (min_Y + max_Y) / 2);
            result[4] = new Point((min_X + max_X) / 2, max_Y);
            result[5] = new Point(max_X, (min_Y + max_Y) / 2);
        }

        return result;
    }

    /**
     * Returns points for an M shape: start, end, and their midpoint in slot 3. Slots 2 and 4 hold
     * two peaks on the box's top edge, with x halfway between the start and the midpoint and
     * between the end and the midpoint. Slot 5 stays (0,0).
     */
    public static Point[] getMPoints(Gesture gesture) {
        Point[] result = new Point[POINT_COUNT];

        for (int i = 0; i < POINT_COUNT; i++) {
            result[i] = new Point(0, 0);
        }

        if (gesture != null && gesture.getStrokesCount() > 0) {
            GestureStroke gs = gesture.getStrokes().get(0);
            int length = gs.points.length;

            if (length < 4)
                return result;

            result[0] = new Point((int) gs.points[0], (int) gs.points[1]);
            result[1] = new Point((int) gs.points[length - 2],
                    (int) gs.points[length - 1]);
            // The midpoint is computed before the loop because slots 2 and 4 take their x from it.
            // Example: start (0,100) and end (80,100) give (40,100), so the peaks sit at x 20 and
            // 60, with y equal to min_Y.
            result[3] = new Point((result[0].x + result[1].x) / 2,
                    (result[0].y + result[1].y) / 2);
            int min_X = 100000000, max_X = 0;
            int min_Y = 100000000, max_Y = 0;

            for (int i = 0; i < length / 2; i++) {
                int x = (int) gs.points[i * 2];
                int y = (int) gs.points[i * 2 + 1];

                if (x < min_X)
                    min_X = x;

                if (y < min_Y)
                    min_Y = y;

                if (x > max_X)
                    max_X = x;

                if (y > max_Y)
                    max_Y = y;

            }

            result[2] = new Point((result[0].x + result[3].x) / 2, min_Y);
            result[4] = new Point((result[1].x + result[3].x) / 2, min_Y);
        }

        return result;
    }
    
    /**
     * Same layout as getMPoints, but slots 2 and 4 lie on the box's bottom edge (max_Y) instead of
     * the top.
     */
    public static Point[] getWPoints(Gesture gesture) {
        Point[] result = new Point[POINT_COUNT];

        for (int i = 0; i < POINT_COUNT; i++) {
            result[i] = new Point(0, 0);
        }

        if (gesture != null && gesture.getStrokesCount() > 0) {
            GestureStroke gs = gesture.getStrokes().get(0);
            int length = gs.points.length;

            if (length < 4)
                return result;

            result[0] = new Point((int) gs.points[0], (int) gs.points[1]);
            result[1] = new Point((int) gs.points[length - 2],
                    (int) gs.points[length - 1]);
            result[3] = new Point((result[0].x + result[1].x) / 2,
                    (result[0].y + result[1].y) / 2);
            int min_X = 100000000, max_X = 0;
            int min_Y = 100000000, max_Y = 0;

            for (int i = 0; i < length / 2; i++) {
                int x = (int) gs.points[i * 2];
                int y = (int) gs.points[i * 2 + 1];

                if (x < min_X)
                    min_X = x;

                if (y < min_Y)
                    min_Y = y;

                if (x > max_X)
                    max_X = x;

                if (y > max_Y)
                    max_Y = y;

            }

            // Screen y grows downward, so max_Y is the lowest point of the stroke.
            result[2] = new Point((result[0].x + result[3].x) / 2, max_Y);
            result[4] = new Point((result[1].x + result[3].x) / 2, max_Y);
        }

        return result;
    }
    
    /**
     * Fills only slots 0 and 1, the start and end of the first stroke; the other four stay (0,0).
     */
    public static Point[] getSigleOnePoints(Gesture gesture) {
        Point[] result = new Point[POINT_COUNT];

        for (int i = 0; i < POINT_COUNT; i++) {
            result[i] = new Point(0, 0);
        }

        if (gesture != null && gesture.getStrokesCount() > 0) {
            GestureStroke gs = gesture.getStrokes().get(0);
            int length = gs.points.length;

            if (length < 4)
                return result;

            result[0] = new Point((int) gs.points[0], (int) gs.points[1]);
            result[1] = new Point((int) gs.points[length - 2],
                    (int) gs.points[length - 1]);
        }

        return result;
    }
    
    /**
     * Puts the start and end of gesture1 into slots 0 and 1, and those of gesture2 into slots 2
     * and 3. A missing or short gesture1 leaves its slots at (0,0) but still lets gesture2 fill
     * its own. A short gesture2 returns early with slots 2 and 3 at (0,0).
     */
    public static Point[] getSigleDoublePoints(Gesture gesture1, Gesture gesture2) {
        Point[] result = new Point[POINT_COUNT];

        for (int i = 0; i < POINT_COUNT; i++) {
            result[i] = new Point(0, 0);
        }

        if (gesture1 != null && gesture1.getStrokesCount() > 0) {
            GestureStroke gs = gesture1.getStrokes().get(0);
            int length = gs.points.length;

            if (length >= 4) {
                result[0] = new Point((int) gs.points[0], (int) gs.points[1]);
                result[1] = new Point((int) gs.points[length - 2],
                        (int) gs.points[length - 1]);
            }
        }
        
        if (gesture2 != null && gesture2.getStrokesCount() > 0) {
            GestureStroke gs = gesture2.getStrokes().get(0);
            int length = gs.points.length;

            if (length < 4)
                return result;

            result[2] = new Point((int) gs.points[0], (int) gs.points[1]);
            result[3] = new Point((int) gs.points[length - 2],
                    (int) gs.points[length - 1]);
        }

        return result;
    }
    
    /**
     * Returns the start, the end, and one tip point in slot 2 chosen by type. Types other than the
     * four handled leave slot 2 at (0,0), and slots 3 to 5 are never filled.
     */
    public static Point[] getArrorPoints(Gesture gesture, int type) {
        Point[] result = new Point[POINT_COUNT];
        for (int i = 0; i < POINT_COUNT; i++) {
            result[i] = new Point(0, 0);
        }

        if (gesture != null && gesture.getStrokesCount() > 0) {
            GestureStroke gs = gesture.getStrokes().get(0);
            int length = gs.points.length;

            if (length < 4)
                return result;
            
            result[0] = new Point((int) gs.points[0], (int) gs.points[1]);
            result[1] = new Point((int) gs.points[length - 2],
                    (int) gs.points[length - 1]);

            int min_X = 100000000, max_X = 0;
            int min_Y = 100000000, max_Y = 0;

            for (int i = 0; i < length / 2; i++) {
                int x = (int) gs.points[i * 2];
                int y = (int) gs.points[i * 2 + 1];

                if (x < min_X)
                    min_X = x;

                if (y < min_Y)
                    min_Y = y;

                if (x > max_X)
                    max_X = x;

                if (y > max_Y)
                    max_Y = y;

            }
            
            // 5: arrow left, 4: arrow right, 3: arrow up, 2: arrow down
            switch (type) {
			// The tip is the box's side midpoint in the arrow's direction; for type 4, that is the
			// largest x at the box's vertical center.
			case 5:
				result[2] = new Point(min_X, (min_Y + max_Y) / 2);
				break;
			case 4:
				result[2] = new Point(max_X, (min_Y + max_Y) / 2);
				break;
			case 3:
				result[2] = new Point((min_X + max_X) / 2, min_Y);
				break;
			case 2:
				result[2] = new Point((min_X + max_X) / 2, max_Y);
				break;
			default:
				break;
			}
            
        }

        return result;
    }
}

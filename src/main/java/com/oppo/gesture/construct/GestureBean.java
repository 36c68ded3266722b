/*
 * Builds an android.gesture Gesture from shape coordinates: each add method turns an int array
 * into one stroke of integer points, all stamped with time 100, and appends it to a Gesture
 * created on first use and read back by getGesture. addBasic draws a polyline through x,y vertex
 * pairs, while the circle and heart methods take {centerX, centerY, size} and sample a closed
 * curve. A circle or heart call whose array is null or not three long starts a new Gesture,
 * dropping earlier strokes.
 */
package com.oppo.gesture.construct;

import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;

import java.util.ArrayList;

public class GestureBean {
    public static final int UNIT = 500;

    public static final int BASIC_COUNT = 10;

    private Gesture mGesture = null;

    public Gesture getGesture() {
        return mGesture;
    }

    /**
     * Interpolates 11 points per segment, from each vertex toward the next, so inner vertices
     * appear twice. WORD_V has 3 vertices, hence 2 segments of 11 points plus one extra point: 23
     * in all.
     */
    public void addBasic(int[] array) {
        if (mGesture == null) {
            mGesture = new Gesture();
        }
        ArrayList<GesturePoint> tempGesturePoints = new ArrayList<GesturePoint>();

        for (int i = 0; i < array.length / 2 - 1; i++) {
            // Integer division truncates the step, so a segment can stop short: for WORD_W's first
            // segment, (0,0) to (125,350), the step is (12,35) and j=10 lands on (120,350).
            int disX = (array[(i + 1) * 2] - array[i * 2]) / BASIC_COUNT;
            int disY = (array[(i + 1) * 2 + 1] - array[i * 2 + 1]) / BASIC_COUNT;
            for (int j = 0; j < BASIC_COUNT + 1; j++) {
                int x = array[i * 2] + j * disX;
                int y = array[i * 2 + 1] + j * disY;
                GesturePoint tempPoint = new GesturePoint(x, y, 100L);
                tempGesturePoints.add(tempPoint);

                // On the final segment one more point is added a step past the last vertex, e.g.
                // (525,-50) for WORD_V.
                if (i == array.length / 2 - 2 && j == BASIC_COUNT) {
                    int lastX = array[i * 2] + (j + 1) * disX;
                    int lastY = array[i * 2 + 1] + (j + 1) * disY;
                    GesturePoint point = new GesturePoint(lastX, lastY, 100L);
                    tempGesturePoints.add(point);
                }
            }
        }
        GestureStroke gs = new GestureStroke(tempGesturePoints);
        mGesture.addStroke(gs);
    }

    /**
     * Samples 42 points 9 degrees apart (40 steps per turn), so point 40 repeats the start and
     * point 41 goes one step past it. With CIRCLE it starts at (0,250) and passes (250,0) at i=10.
     */
    public void addCircle(int[] array) {
        if (mGesture == null || array == null || array.length != 3) {
            mGesture = new Gesture();
        }
        ArrayList<GesturePoint> tempGesturePoints = new ArrayList<GesturePoint>();

        for (int i = 0; i <= (BASIC_COUNT * 4 + 1); i++) {
            int x = array[0] + (int) (Math
                    .cos(2 * Math.PI * (i) / (BASIC_COUNT * 4) - Math.PI) * array[2]);
            int y = array[1] + (int) (Math
                    .sin(2 * Math.PI * (i) / (BASIC_COUNT * 4) - Math.PI) * array[2]);
            GesturePoint point = new GesturePoint(x, y, 100L);
            tempGesturePoints.add(point);
        }

        GestureStroke gs = new GestureStroke(tempGesturePoints);
        mGesture.addStroke(gs);
    }

    /**
     * Swapping sin and cos reverses addCircle's direction: it starts at (cx, cy-r) and reaches
     * (cx-r, cy) at i=10, with the same 42 points.
     */
    public void addCircle_1(int[] array) {
        if (mGesture == null || array == null || array.length != 3) {
            mGesture = new Gesture();
        }
        ArrayList<GesturePoint> tempGesturePoints = new ArrayList<GesturePoint>();

        for (int i = 0; i <= (BASIC_COUNT * 4 + 1); i++) {
            int x = array[0] + (int) (Math
                    .sin(2 * Math.PI * (i) / (BASIC_COUNT * 4) - Math.PI) * array[2]);
            int y = array[1] + (int) (Math
                    .cos(2 * Math.PI * (i) / (BASIC_COUNT * 4) - Math.PI) * array[2]);
            GesturePoint point = new GesturePoint(x, y, 100L);
            tempGesturePoints.add(point);
        }

        GestureStroke gs = new GestureStroke(tempGesturePoints);
        mGesture.addStroke(gs);
    }

    /**
     * Same direction as addCircle_1, starting where that one is at i=10: from (cx-r, cy) it
     * reaches (cx, cy+r) at i=10.
     */
    public void addCircle_2(int[] array) {
        if (mGesture == null || array == null || array.length != 3) {
            mGesture = new Gesture();
        }
        ArrayList<GesturePoint> tempGesturePoints = new ArrayList<GesturePoint>();

        for (int i = 0; i <= (BASIC_COUNT * 4 + 1); i++) {
            int x = array[0] + (int) (Math
                    .sin(2 * Math.PI * (i) / (BASIC_COUNT * 4) - Math.PI / 2) * array[2]);
            int y = array[1] + (int) (Math
                    .cos(2 * Math.PI * (i) / (BASIC_COUNT * 4) - Math.PI / 2) * array[2]);
            GesturePoint point = new GesturePoint(x, y, 100L);
            tempGesturePoints.add(point);
        }

        GestureStroke gs = new GestureStroke(tempGesturePoints);
        mGesture.addStroke(gs);
    }

    /**
     * Starts at (cx, cy+r) and reaches (cx+r, cy) at i=10, keeping the same direction.
     */
    public void addCircle_3(int[] array) {
        if (mGesture == null || array == null || array.length != 3) {
            mGesture = new Gesture();
        }
        ArrayList<GesturePoint> tempGesturePoints = new ArrayList<GesturePoint>();

        for (int i = 0; i <= (BASIC_COUNT * 4 + 1); i++) {
            int x = array[0] + (int) (Math
                    .sin(2 * Math.PI * (i) / (BASIC_COUNT * 4)) * array[2]);
            int y = array[1] + (int) (Math
                    .cos(2 * Math.PI * (i) / (BASIC_COUNT * 4)) * array[2]);

            GesturePoint point = new GesturePoint(x, y, 100L);
            tempGesturePoints.add(point);
        }

        GestureStroke gs = new GestureStroke(tempGesturePoints);
        mGesture.addStroke(gs);
    }

    /**
     * Starts at (cx+r, cy) and reaches (cx, cy-r) at i=10, the fourth start point of the sin/cos
     * variants.
     */
    public void addCircle_4(int[] array) {
        if (mGesture == null || array == null || array.length != 3) {
            mGesture = new Gesture();
        }
        ArrayList<GesturePoint> tempGesturePoints = new ArrayList<GesturePoint>();

        for (int i = 0; i <= (BASIC_COUNT * 4 + 1); i++) {
            int x = array[0] + (int) (Math
                    .sin(2 * Math.PI * (i) / (BASIC_COUNT * 4) + Math.PI / 2) * array[2]);
            int y = array[1] + (int) (Math
                    .cos(2 * Math.PI * (i) / (BASIC_COUNT * 4) + Math.PI / 2) * array[2]);

            GesturePoint point = new GesturePoint(x, y, 100L);
            tempGesturePoints.add(point);
        }

        GestureStroke gs = new GestureStroke(tempGesturePoints);
        mGesture.addStroke(gs);
    }

    /**
     * Samples 52 points while theta falls from -π/2 by 2π/50 per step, and flips y as UNIT minus
     * the value. With CIRCLE_HEART, i=0 gives r=-100 and the point (250,150). The divisor sin+cos
     * is zero at theta=-π/4+kπ, which would need i=25k-6.25, so no sample lands on it.
     */
    public void addCircleHeart(int[] array) {
        if (mGesture == null || array == null || array.length != 3) {
            mGesture = new Gesture();
        }
        ArrayList<GesturePoint> tempGesturePoints = new ArrayList<GesturePoint>();

        for (int i = 0; i <= (BASIC_COUNT * 5 + 1); i++) {
            double theta = -2 * Math.PI * (i) / (BASIC_COUNT * 5) - Math.PI / 2;
            int r = (int) ((Math.sin(theta) * Math.cos(theta) + 1) / (Math.sin(theta) + Math
                    .cos(theta)) * array[2]);
            int x = array[0] + (int) (r * Math.cos(theta));
            int y = UNIT - (array[1] + (int) (r * Math.sin(theta)));

            GesturePoint point = new GesturePoint(x, y, 100L);
            tempGesturePoints.add(point);
        }

        GestureStroke gs = new GestureStroke(tempGesturePoints);
        mGesture.addStroke(gs);
    }
}

/*
 * Builds an android.gesture Gesture from synthetic strokes: straight polylines through given
 * points, and circles or a heart-like curve around a centre. Each add method computes a list of
 * GesturePoint values stamped with time 100, wraps them in one GestureStroke and appends it to
 * mGesture. Successive calls therefore add strokes to the same gesture, unless a curve method
 * starts a fresh one. getGesture returns the result, or null before any add call.
 */
package com.oppo.gestureguide.custom.construct;

import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;

import java.util.ArrayList;

public class GestureBean {

	/**
	 * Height that addCircleHeart subtracts y from, which flips the curve vertically.
	 */
	public static final int UNIT = 500;
	public static final int BASIC_COUNT = 10;

	private Gesture mGesture = null;

	public GestureBean() {

	}

	public Gesture getGesture() {
		return mGesture;
	}

	/**
	 * array holds x,y pairs, so n pairs give n-1 segments, each sampled as BASIC_COUNT + 1 points
	 * spaced by the integer-truncated tenth of its delta; corners can therefore repeat. Example:
	 * (0,0) to (100,50) gives steps 10 and 5 and points (0,0), (10,5) through (100,50), and
	 * because this is the last segment, (110,55) is added. With a delta of 105, the step is still
	 * 10, so the segment ends at 100.
	 */
	public void addBasic(int[] array) {
		if (mGesture == null) {
			mGesture = new Gesture();
		}
		ArrayList<GesturePoint> points = new ArrayList<GesturePoint>();
		for (int i = 0; i < array.length / 2 - 1; i++) {

			int disX = (array[(i + 1) * 2] - array[i * 2]) / BASIC_COUNT;
			int disY = (array[(i + 1) * 2 + 1] - array[i * 2 + 1]) / BASIC_COUNT;

			for (int j = 0; j < BASIC_COUNT + 1; j++) {

				int x = array[i * 2] + j * disX;
				int y = array[i * 2 + 1] + j * disY;

				GesturePoint gp = new GesturePoint(x, y, 100);
				points.add(gp);

				if (i == array.length / 2 - 2 && j == BASIC_COUNT) {
					int lastX = array[i * 2] + (j + 1) * disX;
					int lastY = array[i * 2 + 1] + (j + 1) * disY;
					GesturePoint g = new GesturePoint(lastX, lastY, 100);
					points.add(g);
				}

			}
		}
		GestureStroke gs = new GestureStroke(points);
		mGesture.addStroke(gs);
	}

	/**
	 * array is {centreX, centreY, radius}. Steps of 2π/40 over i = 0..41 give 42 points covering
	 * 41/40 of a turn, so the end overlaps the start. With centre (250,250) and radius 100, i = 0
	 * gives (150,250) and i = 10 gives (250,150).
	 */
	public void addCircle(int[] array) {
		// Unlike addBasic, this also replaces the current Gesture and drops its strokes when the
		// array does not hold exactly three values.
		if (mGesture == null || array == null || array.length != 3) {
			mGesture = new Gesture();
		}
		ArrayList<GesturePoint> points = new ArrayList<GesturePoint>();
		for (int i = 0; i <= 41; i++) {
			int x = array[0]
					+ (int) (array[2] * Math.cos((i * 2 * Math.PI / 40.0) - Math.PI));
			int y = array[1]
					+ (int) (array[2] * Math.sin((i * 2 * Math.PI / 40.0) - Math.PI));
			GesturePoint g = new GesturePoint(x, y, 100);
			points.add(g);
		}
		GestureStroke gs = new GestureStroke(points);
		mGesture.addStroke(gs);
	}
	
	/**
	 * Swaps sin and cos: the same input starts at (250,150) and reaches (150,250) at i = 10.
	 */
	public void addCircle_1(int[] array) {
        if (mGesture == null || array == null || array.length != 3) {
            mGesture = new Gesture();
        }
        ArrayList<GesturePoint> points = new ArrayList<GesturePoint>();
        for (int i = 0; i <= 41; i++) {
            int x = array[0]
                    + (int) (array[2] * Math.sin((i * 2 * Math.PI / 40.0) - Math.PI));
            int y = array[1]
                    + (int) (array[2] * Math.cos((i * 2 * Math.PI / 40.0) - Math.PI));
            GesturePoint g = new GesturePoint(x, y, 100);
            points.add(g);
        }
        GestureStroke gs = new GestureStroke(points);
        mGesture.addStroke(gs);
    }
	
	/**
	 * The -π/2 offset starts at (150,250) and reaches (250,350) at i = 10.
	 */
	public void addCircle_2(int[] array) {
        if (mGesture == null || array == null || array.length != 3) {
            mGesture = new Gesture();
        }
        ArrayList<GesturePoint> points = new ArrayList<GesturePoint>();
        for (int i = 0; i <= 41; i++) {
            int x = array[0]
                    + (int) (array[2] * Math.sin((i * 2 * Math.PI / 40.0) - Math.PI/2));
            int y = array[1]
                    + (int) (array[2] * Math.cos((i * 2 * Math.PI / 40.0) - Math.PI/2));
            GesturePoint g = new GesturePoint(x, y, 100);
            points.add(g);
        }
        GestureStroke gs = new GestureStroke(points);
        mGesture.addStroke(gs);
    }
	
	/**
	 * With no offset, the curve starts at (250,350) and reaches (350,250) at i = 10.
	 */
	public void addCircle_3(int[] array) {
        if (mGesture == null || array == null || array.length != 3) {
            mGesture = new Gesture();
        }
        ArrayList<GesturePoint> points = new ArrayList<GesturePoint>();
        for (int i = 0; i <= 41; i++) {
            int x = array[0]
                    + (int) (array[2] * Math.sin((i * 2 * Math.PI / 40.0)));
            int y = array[1]
                    + (int) (array[2] * Math.cos((i * 2 * Math.PI / 40.0)));
            GesturePoint g = new GesturePoint(x, y, 100);
            points.add(g);
        }
        GestureStroke gs = new GestureStroke(points);
        mGesture.addStroke(gs);
    }
	
	/**
	 * The +π/2 offset starts at (350,250) and reaches (250,150) at i = 10.
	 */
	public void addCircle_4(int[] array) {
        if (mGesture == null || array == null || array.length != 3) {
            mGesture = new Gesture();
        }
        ArrayList<GesturePoint> points = new ArrayList<GesturePoint>();
        for (int i = 0; i <= 41; i++) {
            int x = array[0]
                    + (int) (array[2] * Math.sin((i * 2 * Math.PI / 40.0) + Math.PI/2));
            int y = array[1]
                    + (int) (array[2] * Math.cos((i * 2 * Math.PI / 40.0) + Math.PI/2));
            GesturePoint g = new GesturePoint(x, y, 100);
            points.add(g);
        }
        GestureStroke gs = new GestureStroke(points);
        mGesture.addStroke(gs);
    }

	/**
	 * Takes 52 points with the angle falling from -π/2 by 2π/50 per step. The radius is (sinθcosθ
	 * + 1)/(sinθ + cosθ) times array[2], truncated to an int. At i = 0, r = -array[2], so the
	 * point is (array[0], 500 - array[1] - array[2]).
	 */
	public void addCircleHeart(int[] array) {

		if (mGesture == null || array == null || array.length != 3) {
			mGesture = new Gesture();
		}
		ArrayList<GesturePoint> points = new ArrayList<GesturePoint>();
		for (int i = 0; i <= 51; i++) {
			double x_angle = (i * (-2) * Math.PI / 50.0) - Math.PI / 2;
			int r = (int) ((Math.sin(x_angle) * Math.cos(x_angle) + 1) / (Math
					.sin(x_angle) + Math.cos(x_angle))
					* array[2]);
			int x = array[0] + (int) (r * Math.cos(x_angle));
			int y = GestureBean.UNIT
					- (array[1] + (int) (r * Math.sin(x_angle)));
			GesturePoint g = new GesturePoint(x, y, 100);
			points.add(g);
		}
		GestureStroke gs = new GestureStroke(points);
		mGesture.addStroke(gs);
	}

}

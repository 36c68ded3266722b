/*
 * Measures how much a gesture's strokes turn. The constructor walks every triple of consecutive
 * points once. The getters then return the summed score, the count of turns above 60 degrees, and
 * the largest turn in radians.
 */
package com.oppo.gesture.util;

import android.gesture.Gesture;
import android.gesture.GestureStroke;

import java.util.ArrayList;

public class GestureAngleUtil {
	private static final double LARGE_ANGLE_DIVIDE = Math.PI / 3;

	private double mScore = 0;
	private int mLargeCount = 0;
	private double mLargeAngle = -1;

	public GestureAngleUtil(Gesture gesture) {
		getComplexScore(gesture);
	}

	public double getScore() {
		return mScore;
	}

	public double getLargeAngle() {
		return mLargeAngle;
	}

	public int getLargeAngleCount() {
		return mLargeCount;
	}

	private void getComplexScore(Gesture gesture) {

		if (gesture != null) {

			double score = 0;

			ArrayList<GestureStroke> strokes = gesture.getStrokes();

			for (GestureStroke gs : strokes) {
				float[] p = gs.points;

				int length = p.length;

				// A stroke of n points gives n-2 triples, so a stroke with fewer than three points
				// adds nothing. With no triples at all, mLargeAngle stays -1.
				for (int i = 0; i < length / 2 - 2; i++) {
					double angle = getAngle(p[i * 2], p[i * 2 + 1],
							p[(i + 1) * 2], p[(i + 1) * 2 + 1], p[(i + 2) * 2],
							p[(i + 2) * 2 + 1]);

					score += (1 - Math.cos(angle));

					if (angle > LARGE_ANGLE_DIVIDE) {
						mLargeCount++;
					}

					if (angle > mLargeAngle) {
						mLargeAngle = angle;
					}
				}

			}

			mScore = score;
		}
	}

	/**
	 * Computes the turning angle at (x2,y2) between segments 1-2 and 2-3 with the law of cosines:
	 * 0 for a straight line, PI for a reversal. Example (0,0),(1,0),(1,1): disAA 1, disCC 1, disBB
	 * 2, cos 0, angle PI/2, which adds 1 to the score.
	 */
	private double getAngle(float x1, float y1, float x2, float y2, float x3,
			float y3) {
		float disAA = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);

		float disCC = (x3 - x2) * (x3 - x2) + (y3 - y2) * (y3 - y2);

		float disBB = (2 * x2 - x1 - x3) * (2 * x2 - x1 - x3) + (2
				* y2 - y1 - y3)
				* (2 * y2 - y1 - y3);

		double cosA = (disAA + disCC - disBB)
				/ (2 * Math.sqrt(disAA) * Math.sqrt(disCC));

		if (cosA < -1)
			cosA = -1;
		else if (cosA > 1 || Double.isNaN(cosA)) // a repeated point: no turn
			cosA = 1;

		return Math.acos(cosA);
	}
}

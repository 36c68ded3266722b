/*
 * Matches drawn gestures against template libraries built in memory on each call, using
 * GestureLibrary.recognize and accepting only the top prediction when its score reaches a fixed
 * threshold. resultForBlack tests a gesture only against built-in circle and V shapes.
 * resultForComm first asks recognizeByHanwang for a verdict. Otherwise it compares the flattened
 * gesture with the loader's saved gestures of the same stroke count, plus built-in circles for one
 * action, and stores the winning name in matchedName.
 */
package com.oppo.gesture.util;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.gesture.Prediction;

import com.oppo.gesture.construct.GestureBean;
import com.oppo.gesture.construct.PaintBean;
import com.oppo.gesture.database.ActionBean;

import java.util.ArrayList;
import java.util.List;

public class GestureRecogniseUtil {
	public static final int oType = 1;
	public static final int vType = 2;
	/**
	 * Name of the last accepted match from resultForComm. A failed match leaves the previous value
	 * in place, and as a shared static it is not tied to any one call.
	 */
	public static String matchedName;

	/**
	 * Returns oType when the best match is one of the five circle templates and vType for the V
	 * template. It returns -1 for a null gesture, no prediction, a top score under 3, or any other
	 * name.
	 */
	public static int resultForBlack(Context context, Gesture gesture) {
		int result = -1;
		if (gesture != null) {
			// save and load return false, so the library lives only in memory and is rebuilt on
			// every call.
			GestureLibrary blackGestureLibrary = new GestureLibrary() {

				@Override
				public boolean save() {
					return false;
				}

				@Override
				public boolean load() {
					return false;
				}
			};

			GestureBean bean = new GestureBean();
			bean.addCircle(PaintBean.CIRCLE);
			GestureBean bean_1 = new GestureBean();
			bean_1.addCircle_1(PaintBean.CIRCLE);
			GestureBean bean_2 = new GestureBean();
			bean_2.addCircle_2(PaintBean.CIRCLE);
			GestureBean bean_3 = new GestureBean();
			bean_3.addCircle_3(PaintBean.CIRCLE);
			GestureBean bean_4 = new GestureBean();
			bean_4.addCircle_4(PaintBean.CIRCLE);
			GestureBean beanN = new GestureBean();
			beanN.addBasic(PaintBean.WORD_V);

			blackGestureLibrary.addGesture("0", bean.getGesture());
			blackGestureLibrary.addGesture("0", bean_1.getGesture());
			blackGestureLibrary.addGesture("0", bean_2.getGesture());
			blackGestureLibrary.addGesture("0", bean_3.getGesture());
			blackGestureLibrary.addGesture("0", bean_4.getGesture());
			blackGestureLibrary.addGesture("v", beanN.getGesture());
			ArrayList<Prediction> predictions = blackGestureLibrary
					.recognize(gesture);
			if (predictions.size() > 0) {
				Prediction prediction = predictions.get(0);
				if (prediction.score >= 3) {
					if (prediction.name.equals("0"))
						result = oType;
					else if (prediction.name.equals("v"))
						result = vType;
				}
			}
		}

		return result;
	}

	public static boolean resultForComm(Context context, Gesture gesture,
			GestureLibrary loader, List<ActionBean> actionBeanList, boolean isRight) {
		boolean result = false;
		if (gesture != null) {
			// A flag of 1 or 0 decides the result directly; any other value falls through to
			// template matching.
			int flag = recognizeByHanwang(context, gesture, loader, actionBeanList, isRight);
			if (flag == 1) {
				return true;
			} else if (flag == 0) {
				return false;
			}
		} else {
			return result;
		}

		int strokesCount = gesture.getStrokesCount();

		GestureLibrary templateLibrary = new GestureLibrary() {

			@Override
			public boolean save() {
				return false;
			}

			@Override
			public boolean load() {
				return false;
			}
		};

		for (String entityName : loader.getGestureEntries()) {
			ArrayList<Gesture> gestures = loader.getGestures(entityName);

			for (Gesture g : gestures) {
				// Keeps only templates with the input's stroke count. Each is flattened into one
				// stroke by getGesture, so the input and the templates are compared in the same
				// form.
				if (g.getStrokesCount() == strokesCount) {
					templateLibrary.addGesture(entityName, getGesture(g));
				}
			}
		}

		if (strokesCount == 1) {
			// add circle templates for the first action bound to the character '0' (code 48)
			for (ActionBean actionBean : actionBeanList) {
				if (actionBean != null 
						&& actionBean.hanwangCode == 48
						&& actionBean.hanwangScore >= 75) {
					GestureBean bean = new GestureBean();
					bean.addCircle(PaintBean.CIRCLE);
					GestureBean bean_1 = new GestureBean();
					bean_1.addCircle_1(PaintBean.CIRCLE);
					GestureBean bean_2 = new GestureBean();
					bean_2.addCircle_2(PaintBean.CIRCLE);
					GestureBean bean_3 = new GestureBean();
					bean_3.addCircle_3(PaintBean.CIRCLE);
					GestureBean bean_4 = new GestureBean();
					bean_4.addCircle_4(PaintBean.CIRCLE);
					
					templateLibrary.addGesture(actionBean.entryName, bean.getGesture());
					templateLibrary.addGesture(actionBean.entryName, bean_1.getGesture());
					templateLibrary.addGesture(actionBean.entryName, bean_2.getGesture());
					templateLibrary.addGesture(actionBean.entryName, bean_3.getGesture());
					templateLibrary.addGesture(actionBean.entryName, bean_4.getGesture());
					// Stops after the first qualifying action, so the circles are added under one
					// entry name only.
					break;
				}
			}
		}

		ArrayList<Prediction> predictions = templateLibrary
				.recognize(getGesture(gesture));

		if (predictions.size() > 0) {
			Prediction prediction = predictions.get(0);

			// Input with two or more strokes passes with a score above 2; single-stroke input
			// needs at least 4.
			if (prediction.score >= 4 || (strokesCount >= 2 && prediction.score > 2)) {
				result = true;
				matchedName = prediction.name;
			}
		}

		return result;
	}

	/**
	 * -1. not know 1.yes 0.no
	 */
	private static int recognizeByHanwang(Context context, Gesture gesture, GestureLibrary loader,
			List<ActionBean> actionBeanList, boolean isRight) {
		return -1;
	}

	/**
	 * Joins every stroke's points, in order, into one new stroke, giving each point timestamp 10.
	 * For example, strokes of 3 and 4 points become one 7-point stroke that links the end of the
	 * first to the start of the second. Returns null for null input.
	 */
	private static Gesture getGesture(Gesture gesture) {
		Gesture temp = null;
		if (gesture == null) {
			return null;
		}
		
		ArrayList<GesturePoint> points = new ArrayList<GesturePoint>();

		ArrayList<GestureStroke> strokes = gesture.getStrokes();

		for (GestureStroke gs : strokes) {
			float[] p = gs.points;

			int length = p.length;

			for (int i = 0; i < length / 2; i++) {
				points.add(new GesturePoint(p[i * 2], p[i * 2 + 1], 10));
			}
		}

		GestureStroke one = new GestureStroke(points);

		temp = new Gesture();
		temp.addStroke(one);
		
		return temp;
	}
}

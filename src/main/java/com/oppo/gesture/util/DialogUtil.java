/*
 * Maps gesture entry names, the strings "1" through "13", to Android resource ids for a dialog
 * title, a tip text, a second tip text and a guide animation. The four static maps are filled once
 * in the class initializer and are never changed afterwards, so no setup call is needed before a
 * lookup. Each getter does a single map lookup and returns -1 instead of throwing when the name
 * has no entry.
 */
package com.oppo.gesture.util;

import com.oppo.gesture.R;

import java.util.HashMap;

public class DialogUtil {
	/**
	 * Entry name to the string resource id returned by getTitleId; a capacity of 13 matches the
	 * number of keys put below.
	 */
	private static final HashMap<String, Integer> mBlackGestureTitlesMap = new HashMap<String, Integer>(13);
	/**
	 * Entry name to the string resource id returned by getTipsId, with the same thirteen keys as
	 * the title map.
	 */
	private static final HashMap<String, Integer> mBlackGestureTipsMap = new HashMap<String, Integer>(13);
	
	/**
	 * Entry name to the string resource id returned by getBlackTipsId, with the same key set as
	 * the other maps.
	 */
	private static final HashMap<String, Integer> mBlackGestureTestTipsMap = new HashMap<String, Integer>(13);
	/**
	 * Entry name to the animation resource id returned by getAnimationId, with the same key set.
	 */
	private static final HashMap<String, Integer> mBlackGestureAnimationMap = new HashMap<String, Integer>(13);
	
	static {
		// All four maps receive the same thirteen keys, so a name found in one is found in all of
		// them. A new entry needs a put in each map, or one getter will return -1 for it.
		mBlackGestureTitlesMap.put("1", R.string.bright_title);
		mBlackGestureTitlesMap.put("3", R.string.dialog_title_arror_up);
		mBlackGestureTitlesMap.put("2", R.string.dialog_title_arror_down);
		mBlackGestureTitlesMap.put("5", R.string.dialog_title_arror_left);
		
		mBlackGestureTitlesMap.put("4", R.string.dialog_title_arror_right);
		mBlackGestureTitlesMap.put("6", R.string.dialog_title_circle);
		mBlackGestureTitlesMap.put("7", R.string.blank_screen_music_title);
		mBlackGestureTitlesMap.put("11", R.string.dialog_title_slide_up);
		
		mBlackGestureTitlesMap.put("10", R.string.dialog_title_slide_down);
		mBlackGestureTitlesMap.put("9", R.string.dialog_title_slide_left);
		mBlackGestureTitlesMap.put("8", R.string.dialog_title_slide_right);
		mBlackGestureTitlesMap.put("12", R.string.dialog_title_m);
		mBlackGestureTitlesMap.put("13", R.string.dialog_title_w);
		
		mBlackGestureTipsMap.put("1", R.string.dialog_tips_double_touch);
		mBlackGestureTipsMap.put("3", R.string.dialog_tips_arror_up);
		mBlackGestureTipsMap.put("2", R.string.dialog_tips_arror_down);
		mBlackGestureTipsMap.put("5", R.string.dialog_tips_arror_left);
		
		mBlackGestureTipsMap.put("4", R.string.dialog_tips_arror_right);
		mBlackGestureTipsMap.put("6", R.string.dialog_tips_circle);
		mBlackGestureTipsMap.put("7", R.string.dialog_tips_double_down);
		mBlackGestureTipsMap.put("11", R.string.dialog_tips_slide_up);
		
		mBlackGestureTipsMap.put("10", R.string.dialog_tips_slide_down);
		mBlackGestureTipsMap.put("9", R.string.dialog_tips_slide_left);
		mBlackGestureTipsMap.put("8", R.string.dialog_tips_slide_right);
		mBlackGestureTipsMap.put("12", R.string.dialog_tips_m);
		mBlackGestureTipsMap.put("13", R.string.dialog_tips_w);
		
		mBlackGestureTestTipsMap.put("1", R.string.dialog_black_double_touch);
		mBlackGestureTestTipsMap.put("3", R.string.dialog_black_arror_up);
		mBlackGestureTestTipsMap.put("2", R.string.dialog_black_arror_down);
		mBlackGestureTestTipsMap.put("5", R.string.dialog_black_arror_left);
		
		mBlackGestureTestTipsMap.put("4", R.string.dialog_black_arror_right);
		mBlackGestureTestTipsMap.put("6", R.string.dialog_black_circle);
		mBlackGestureTestTipsMap.put("7", R.string.dialog_black_double_down);
		mBlackGestureTestTipsMap.put("11", R.string.dialog_black_slide_up);
		
		mBlackGestureTestTipsMap.put("10", R.string.dialog_black_slide_down);
		mBlackGestureTestTipsMap.put("9", R.string.dialog_black_slide_left);
		mBlackGestureTestTipsMap.put("8", R.string.dialog_black_slide_right);
		mBlackGestureTestTipsMap.put("12", R.string.dialog_black_m);
		mBlackGestureTestTipsMap.put("13", R.string.dialog_black_w);
		
		
		mBlackGestureAnimationMap.put("1", R.anim.gesture_guide_double_touch);
		mBlackGestureAnimationMap.put("3", R.anim.gesture_guide_arror_up);
		mBlackGestureAnimationMap.put("2", R.anim.gesture_guide_arror_down);
		mBlackGestureAnimationMap.put("5", R.anim.gesture_guide_arror_left);

		mBlackGestureAnimationMap.put("4", R.anim.gesture_guide_arror_right);
		mBlackGestureAnimationMap.put("6", R.anim.gesture_guide_o);
		mBlackGestureAnimationMap.put("7", R.anim.gesture_guide_double_down);
		mBlackGestureAnimationMap.put("11", R.anim.gesture_guide_swip_up);
		
		mBlackGestureAnimationMap.put("10", R.anim.gesture_guide_swip_down);
		mBlackGestureAnimationMap.put("9", R.anim.gesture_guide_swip_left);
		mBlackGestureAnimationMap.put("8", R.anim.gesture_guide_swip_right);
		mBlackGestureAnimationMap.put("12", R.anim.gesture_guide_m);
		mBlackGestureAnimationMap.put("13", R.anim.gesture_guide_w);
	}
	
	/**
	 * Unknown names give -1, and so does null, which HashMap accepts as a key. Callers must check
	 * for -1 before passing the value to a resource lookup. For example, "6" gives
	 * R.string.dialog_title_circle and "14" gives -1.
	 */
	public static int getTitleId(String entryName) {
		Integer reValue = mBlackGestureTitlesMap.get(entryName);
		return reValue != null ? reValue : -1;
	}

	/**
	 * Same lookup rule as getTitleId, against the tips map.
	 */
	public static int getTipsId(String entryName) {
		Integer reValue = mBlackGestureTipsMap.get(entryName);
		return reValue != null ? reValue : -1;
	}
	
	/**
	 * Same lookup rule as getTitleId, against mBlackGestureTestTipsMap.
	 */
	public static int getBlackTipsId(String entryName) {
		Integer reValue = mBlackGestureTestTipsMap.get(entryName);
		return reValue != null ? reValue : -1;
	}
	
	/**
	 * Same lookup rule, returning an R.anim id, or -1 when the name is absent.
	 */
	public static int getAnimationId(String entryName) {
		Integer reValue = mBlackGestureAnimationMap.get(entryName);
		return reValue != null ? reValue : -1;
	}
}

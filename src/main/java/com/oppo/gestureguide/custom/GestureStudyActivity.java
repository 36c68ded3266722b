/*
 * A screen that teaches one touch gesture, or a chain of gestures, on a black drawing surface.
 * onCreate reads the entry name from the launching intent and calls showGestureStudyContent, which
 * shows a tip and a looping hint animation, sets up the BlackGestureView and starts a 10-second
 * timeout. The view reports each finished stroke to onResult, which checks it against in-memory
 * gesture templates. A match vibrates and plays a trace animation from the drawn points; when that
 * animation ends, the screen either finishes with RESULT_OK or moves to the next step of the
 * double-down, vee-right, vee-left sequence. onResume and onPause switch a system setting off and
 * back on while the screen is in front.
 */
package com.oppo.gestureguide.custom;

import android.app.Activity;
import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.Prediction;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oppo.app.OppoSmartWakeImpl;
import com.oppo.gesture.R;
import com.oppo.gesture.util.GestureDataUtil;
import com.oppo.gestureguide.custom.construct.GestureBean;
import com.oppo.gestureguide.custom.construct.GestureCreator;
import com.oppo.gestureguide.custom.construct.PaintBean;
import com.oppo.gestureguide.custom.view.BlackGestureView;

import java.util.ArrayList;

/**
 * Receives gesture callbacks from the BlackGestureView in the layout and reports back to its
 * caller through setResult: RESULT_OK on success, RESULT_FIRST_USER on timeout or cancel.
 */
public class GestureStudyActivity extends Activity implements BlackGestureView.BlackGestureListener {
	/**
	 * In the platform vibrate pattern format: wait 0 ms, vibrate 10 ms, pause 20 ms, vibrate 30
	 * ms. Repeat index -1 plays it once.
	 */
	private static final long[] DEFAULT_VIBRATE_PATTERN = { 0, 10, 20, 30 };
	public static final String ENTRY_NAME = "entry_name";
	private String mEntryName;
	private ImageView mGuideImage;
	private Vibrator mVibrator;
	private TextView mTextView;
	private Handler mHandler;// 设计超时返回，同时隐藏先关提示
	/**
	 * System setting key read in onResume and written back in onPause.
	 */
	public static final String DOULBE_DOWN_VOLUME = "oppo_double_finger_control_volume_enabled";
	/**
	 * Becomes false when the best circle match is one of the "add" templates. It is passed to the
	 * trace animation as 1 or 0.
	 */
	private boolean isClockWise = true;// SM -wise方向
	/**
	 * Holds whether the setting was on when the screen resumed, so onPause can put it back.
	 */
	private boolean mNeedOpen = false;
	/**
	 * Minimum stroke length in pixels for a drawn gesture to be tested at all. onCreate replaces
	 * the 300 default.
	 */
	private float mLength = 300;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		mHandler = new Handler();
		setContentView(R.layout.gesture_study_layout);
		mTextView = (TextView) findViewById(R.id.study_text);
		mGuideImage = (ImageView) findViewById(R.id.study_image);
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		showGestureStudyContent(getIntent().getStringExtra(ENTRY_NAME));
		// Scales the threshold to the screen. For example, density 2.0 gives 200 * 2.0 = 400 px,
		// so shorter strokes only get the try-again tip.
		float scale = getResources().getDisplayMetrics().density;
        mLength = 200 * scale;
	}

	/**
	 * Marks the second double-down step. It is false on the first pass and set by the next button
	 * in showStudyContinueLayout. It changes both the tip text and the continue text.
	 */
	boolean readyPlay = false;

	/**
	 * Called once from onCreate and again for each later step of the sequence. Each call posts a
	 * new timeout, so any earlier one has to be removed first, as showStudyContinueLayout does.
	 */
	private void showGestureStudyContent(String entryName) {
		mEntryName = entryName;
		String tipText = getResources().getString(
				getTipsId(mEntryName));
        // Builds the step counter. The first double-down pass keeps step 0, the second gives 1,
        // vee right gives 2 and vee left gives 3, all shown out of 4. Any other entry gets -1 and
        // no counter.
        int step = 0;

        if (GestureCreator.GESTURE_NAME_DOUBLE_DOWN.equals(mEntryName)) {
            if (readyPlay) {
                tipText = getResources().getString(R.string.activity_tips_double_down_stop);
                step = 1;
            }

        } else if (GestureCreator.GESTURE_NAME_VEE_RIGHT.equals(mEntryName)) {
            step = 2;
        } else if (GestureCreator.GESTURE_NAME_VEE_LEFT.equals(mEntryName)) {
            step = 3;
        } else {
            step = -1;
        }

        if (step != -1) {
            tipText = tipText + "(" + step + "/4" +getResources().getString(R.string.activity_study_step_proportion)+")";
        }
		mTextView.setText(tipText);
		mTextView.setVisibility(View.VISIBLE);
		mGuideImage
				.setBackgroundResource(getImageId(mEntryName));
		AnimationDrawable anim = (AnimationDrawable) mGuideImage
				.getBackground();
		// The background must be an AnimationDrawable; getImageId provides animation resources for
		// every known name.
		anim.start();
		BlackGestureView bgv = (BlackGestureView) findViewById(R.id.study_gesture);
		bgv.setVisibility(View.VISIBLE);
		bgv.setBlackGestureListener(this);
		bgv.setGestureType(getType(mEntryName));
		// Gives up after 10 seconds without a finished step: mRunnable sets RESULT_FIRST_USER and
		// finishes.
		mHandler.postDelayed(mRunnable, 10000);
		
	}

	@Override
	protected void onResume() {
		// A missing setting counts as off, so onPause will write 0.
		try {
			mNeedOpen = Settings.System.getInt(getContentResolver(), DOULBE_DOWN_VOLUME) != 0;
		} catch (SettingNotFoundException e) {
			mNeedOpen = false;
		}
		// Turns the feature off while this screen is in front, so two-finger swipes reach the
		// gesture view.
		if(mNeedOpen){
			Settings.System.putInt(getContentResolver(), DOULBE_DOWN_VOLUME, 0);
		}
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Writes back the state read in onResume: 1 if it was on, otherwise 0.
		Settings.System.putInt(getContentResolver(), DOULBE_DOWN_VOLUME, mNeedOpen?1:0);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Drops a pending timeout so it cannot call finish after the screen has been destroyed.
		mHandler.removeCallbacks(mRunnable);
		super.onDestroy();
	}

	// 1:单笔手势
	// 2:双指下滑
	// 3:双击
	public static int getType(String entryName) {
		// Only double touch and double down need special view handling. Every other name,
		// including null, is treated as a single stroke.
		if (GestureCreator.GESTURE_NAME_DOUBLE_TOUCH.equals(entryName)) {
			return BlackGestureView.GESTURE_TYPE_DOUBLE_TOUCH;
		} else if (GestureCreator.GESTURE_NAME_DOUBLE_DOWN.equals(entryName)) {
			return BlackGestureView.GESTURE_TYPE_DOUBLE_DOWN;
		} else {
			return BlackGestureView.GESTURE_TYPE_SINGLE;
		}
	}

	/**
	 * Returns -1 for an unmatched name. Only the double-down play tip is listed here; the stop tip
	 * is chosen in showGestureStudyContent.
	 */
	public static int getTipsId(String entryName) {
		int tipId = -1;
		if (GestureCreator.GESTURE_NAME_DOUBLE_TOUCH.equals(entryName)) {
			tipId = R.string.activity_tips_double_touch;
		} else if (GestureCreator.GESTURE_NAME_VEE_UP.equals(entryName)) {
			tipId = R.string.activity_tips_arror_up;
		} else if (GestureCreator.GESTURE_NAME_VEE_DOWN.equals(entryName)) {
			tipId = R.string.activity_tips_arror_down;
		} else if (GestureCreator.GESTURE_NAME_VEE_LEFT.equals(entryName)) {
			tipId = R.string.activity_tips_arror_left;
		} else if (GestureCreator.GESTURE_NAME_VEE_RIGHT.equals(entryName)) {
			tipId = R.string.activity_tips_arror_right;
		} else if (GestureCreator.GESTURE_NAME_CIRCLE.equals(entryName)) {
			tipId = R.string.activity_tips_circle;
		} else if (GestureCreator.GESTURE_NAME_DOUBLE_DOWN.equals(entryName)) {
			tipId = R.string.activity_tips_double_down_play;
		} else if (GestureCreator.GESTURE_NAME_SWIP_UP.equals(entryName)) {
			tipId = R.string.activity_tips_slide_up;
		} else if (GestureCreator.GESTURE_NAME_SWIP_DOWN.equals(entryName)) {
			tipId = R.string.activity_tips_slide_down;
		} else if (GestureCreator.GESTURE_NAME_SWIP_LEFT.equals(entryName)) {
			tipId = R.string.activity_tips_slide_left;
		} else if (GestureCreator.GESTURE_NAME_SWIP_RIGHT.equals(entryName)) {
			tipId = R.string.activity_tips_slide_right;
		} else if (GestureCreator.GESTURE_NAME_M.equals(entryName)) {
			tipId = R.string.activity_tips_m;
		} else if (GestureCreator.GESTURE_NAME_W.equals(entryName)) {
			tipId = R.string.activity_tips_w;
		}
		return tipId;
	}

	
	/**
	 * Maps each entry name to its large frame animation, and gives -1 when nothing matches.
	 */
	public static int getImageId(String entryName) {
		int imgId = -1;
		if (GestureCreator.GESTURE_NAME_DOUBLE_TOUCH.equals(entryName)) {
			imgId = R.anim.gesture_animation_double_touch_large;
		} else if (GestureCreator.GESTURE_NAME_VEE_UP.equals(entryName)) {
			imgId = R.anim.gesture_animation_arror_up_large;
		} else if (GestureCreator.GESTURE_NAME_VEE_DOWN.equals(entryName)) {
			imgId = R.anim.gesture_animation_arror_down_large;
		} else if (GestureCreator.GESTURE_NAME_VEE_LEFT.equals(entryName)) {
			imgId = R.anim.gesture_animation_arror_left_large;
		} else if (GestureCreator.GESTURE_NAME_VEE_RIGHT.equals(entryName)) {
			imgId = R.anim.gesture_animation_arror_right_large;
		} else if (GestureCreator.GESTURE_NAME_CIRCLE.equals(entryName)) {
			imgId = R.anim.gesture_animation_cricle_large;
		} else if (GestureCreator.GESTURE_NAME_DOUBLE_DOWN.equals(entryName)) {
			imgId = R.anim.gesture_animation_double_down_large;
		} else if (GestureCreator.GESTURE_NAME_SWIP_UP.equals(entryName)) {
			imgId = R.anim.gesture_animation_swip_up_large;
		} else if (GestureCreator.GESTURE_NAME_SWIP_DOWN.equals(entryName)) {
			imgId = R.anim.gesture_animation_swip_down_large;
		} else if (GestureCreator.GESTURE_NAME_SWIP_LEFT.equals(entryName)) {
			imgId = R.anim.gesture_animation_swip_left_large;
		} else if (GestureCreator.GESTURE_NAME_SWIP_RIGHT.equals(entryName)) {
			imgId = R.anim.gesture_animation_swip_right_large;
		} else if (GestureCreator.GESTURE_NAME_M.equals(entryName)) {
			imgId = R.anim.gesture_animation_m_large;
		} else if (GestureCreator.GESTURE_NAME_W.equals(entryName)) {
			imgId = R.anim.gesture_animation_w_large;
		}
		return imgId;
	}

	@Override
	public void onStartGesture() {
		// 开始手势。清除动画
		mGuideImage.setBackgroundResource(R.drawable.transparent_background);
		// Swapping in a transparent background hides the looping hint as soon as drawing starts.
		mGuideImage.clearAnimation();
	}

	/**
	 * Checks the finished input by view type. Single strokes are matched against
	 * getGestureLibrary, double down requires both fingers to match one downward template, and
	 * double touch relies only on the view's isDoubleTap flag. Success leads to resultComplete, or
	 * finishes directly for double touch. Failure shows the try-again tip.
	 */
	@Override
	public void onResult(int gestureType, boolean isDoubleTap,

	Gesture mainGesture,

	Gesture lessGesture) {
		// 单个手势不管是单次还是左右手同时。
		if (gestureType == BlackGestureView.GESTURE_TYPE_SINGLE) {
			GestureLibrary gl = getGestureLibrary();
			// Strokes that are too short fail without running the recognizer.
			if (mainGesture != null && mainGesture.getLength() > mLength) {
				ArrayList<Prediction> preds = gl.recognize(mainGesture);
				// If recognize returns null or an empty list, nothing changes and the current tip
				// stays.
				if (null != preds && preds.size() > 0) {
					Prediction p = preds.get(0);
					// Only the top prediction counts. It must reach the score mark and be either
					// the entry's own template or the entry name plus "add". Since the library
					// registers "6add", that second form matches only when the entry name is "6".
					if (p.score >= getScoreMark(mEntryName)
							&& (p.name.equals(mEntryName) || p.name
									.equals(mEntryName + "add"))) {
						if (p.name.equals(mEntryName + "add")) {
							isClockWise = false;
						}
						resultComplete(mainGesture, lessGesture);
					} else {
						mTextView.setText(R.string.activity_tips_try_again);
					}
				}
			} else {
				mTextView.setText(R.string.activity_tips_try_again);
			}
		} else if (gestureType == BlackGestureView.GESTURE_TYPE_DOUBLE_DOWN) {
			// 主副手势管理
			if (mainGesture != null && mainGesture.getLength() > mLength) {
				// An in-memory library holding just one template, built from
				// PaintBean.DOWN_WARD_1. Its save and load return false because nothing is read
				// from or written to storage.
				GestureLibrary gl = new GestureLibrary() {
					
					@Override
					public boolean save() {
						return false;
					}
					
					@Override
					public boolean load() {
						return false;
					}
				};
				GestureBean gb = new GestureBean();
				gb.addBasic(PaintBean.DOWN_WARD_1);
				gl.addGesture(GestureCreator.GESTURE_NAME_DOUBLE_DOWN, gb.getGesture());
				ArrayList<Prediction> preds1 = gl.recognize(mainGesture);
				ArrayList<Prediction> preds2 = gl.recognize(lessGesture);
				// Both lists must be non-empty. If either is empty, the tip is left unchanged.
				if (null != preds1 && preds1.size() > 0 && null != preds2
						&& preds2.size() > 0) {
					Prediction p = preds1.get(0);
					Prediction p2 = preds2.get(0);
					// Each finger's top prediction must be the double-down template and score at
					// least getScoreMark. One good finger is not enough.
					if (p.score >= getScoreMark(mEntryName)
							&& p.name.equals(mEntryName)
							&& p2.score >= getScoreMark(mEntryName)
							&& p2.name.equals(mEntryName)) {

						resultComplete(mainGesture, lessGesture);
					} else {
						mTextView.setText(R.string.activity_tips_try_again);
					}
				}
			} else {
				mTextView.setText(R.string.activity_tips_try_again);
			}
		} else if (gestureType == BlackGestureView.GESTURE_TYPE_DOUBLE_TOUCH) {
			// Only the tap flag from the view decides success here, and no template is checked.
			if (isDoubleTap) {

				// Vibrates only when the device has a vibrator and haptic feedback is not
				// disabled. A missing setting defaults to 1, meaning enabled.
				if (mVibrator.hasVibrator()
						&& Settings.System.getInt(getContentResolver(),
								Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) != 0) {
					mVibrator.vibrate(DEFAULT_VIBRATE_PATTERN, -1);
				}

				setResult(RESULT_OK);
				finish();
			} else {
				mTextView.setText(R.string.activity_tips_try_again);
			}
		}
	}

	/**
	 * The threshold on Prediction.score is 3, lowered to 2 when the entry is M or W. The value is
	 * read from mEntryName rather than from the argument.
	 */
	private double getScoreMark(String name) {
		double score = 3;
		if (GestureCreator.GESTURE_NAME_M.equals(mEntryName)
				|| GestureCreator.GESTURE_NAME_W.equals(mEntryName)) {
			score = 2;
		}
		return score;
	}

	/**
	 * The timeout action posted in showGestureStudyContent and removed on step change or destroy.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			setResult(Activity.RESULT_FIRST_USER);
			finish();
		}
	};

	/**
	 * Gives the same haptic check as the double-touch path. The animation is then posted to the
	 * handler, so it starts after the current callback returns.
	 */
	private void resultComplete(final Gesture gesture1, final Gesture gesture2) {
		if (mVibrator.hasVibrator()
				&& Settings.System.getInt(getContentResolver(),
						Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) != 0) {
			mVibrator.vibrate(DEFAULT_VIBRATE_PATTERN, -1);
		}

		// The final fields carry the two gestures into the posted runnable.
		mHandler.post(new Runnable() {

			@Override
			public void run() {

				showAnimation(gesture1, gesture2, mEntryName);
			}
		});
	}

	/**
	 * Chooses the point extraction for the drawn shape. Vees pass their direction constant, the
	 * four swipes share one extractor, and double down combines both fingers.
	 */
	private Point[] getPoints(Gesture gesture1, Gesture gesture2, String name) {
		Point[] result;
		if (GestureCreator.GESTURE_NAME_VEE_DOWN.equals(name)) {
			result = GestureDataUtil.getArrorPoints(gesture1, GestureCreator.GESTURE_DOWN_VEE);
		} else if (GestureCreator.GESTURE_NAME_VEE_UP.equals(name)) {
			result = GestureDataUtil.getArrorPoints(gesture1, GestureCreator.GESTURE_UP_VEE);
		} else if (GestureCreator.GESTURE_NAME_VEE_LEFT.equals(name)) {
			result = GestureDataUtil.getArrorPoints(gesture1, GestureCreator.GESTURE_LEFT_VEE);
		} else if (GestureCreator.GESTURE_NAME_VEE_RIGHT.equals(name)) {
			result = GestureDataUtil.getArrorPoints(gesture1, GestureCreator.GESTURE_RIGHT_VEE);
		} else if (GestureCreator.GESTURE_NAME_CIRCLE.equals(name)) {
			result = GestureDataUtil.getCriclePoints(gesture1);
		} else if (GestureCreator.GESTURE_NAME_SWIP_UP.equals(name)) {
			result = GestureDataUtil.getSigleOnePoints(gesture1);
		} else if (GestureCreator.GESTURE_NAME_SWIP_DOWN.equals(name)) {
			result = GestureDataUtil.getSigleOnePoints(gesture1);
		} else if (GestureCreator.GESTURE_NAME_SWIP_LEFT.equals(name)) {
			result = GestureDataUtil.getSigleOnePoints(gesture1);
		} else if (GestureCreator.GESTURE_NAME_SWIP_RIGHT.equals(name)) {
			result = GestureDataUtil.getSigleOnePoints(gesture1);
		} else if (GestureCreator.GESTURE_NAME_M.equals(name)) {
			result = GestureDataUtil.getMPoints(gesture1);
		} else if (GestureCreator.GESTURE_NAME_W.equals(name)) {
			result = GestureDataUtil.getWPoints(gesture1);
		} else if (GestureCreator.GESTURE_NAME_DOUBLE_DOWN.equals(name)) {
			result = GestureDataUtil.getSigleDoublePoints(gesture1, gesture2);
		} else {
			// Unknown names fall back to circle point extraction.
			result = GestureDataUtil.getCriclePoints(gesture1);
		}
		return result;
	}

	private void showAnimation(Gesture gesture1, Gesture gesture2,
			String entryName) {

		// The entry name must be a decimal integer string, because parseInt throws
		// NumberFormatException otherwise. The number becomes the animation mode.
		int mode = Integer.parseInt(entryName);
		OppoSmartWakeImpl smartWakeAnim = new OppoSmartWakeImpl(this, mode);
		smartWakeAnim.setOnAnimationEndListener(new AnimationEndListener());
		// 1:顺时针 0:逆时针
		smartWakeAnim.setGesturePoints(getPoints(gesture1, gesture2, entryName),
				isClockWise ? 1 : 0);
		// Playback ends in AnimationEndListener, which decides the next step.
		smartWakeAnim.show();
	}

	/**
	 * Releases the animation object, then routes by entry name. Double down and vee right offer a
	 * next step, vee left ends the sequence with RESULT_OK, and everything else finishes at once
	 * with RESULT_OK.
	 */
	private class AnimationEndListener implements
			OppoSmartWakeImpl.onAnimationEndListener {

		@Override
		public void onAnimationEnd(OppoSmartWakeImpl smartWakeImpl) {
			smartWakeImpl.destroy();
			// Both double-down passes come through here, and readyPlay tells
			// showStudyContinueLayout which one this is.
			if (GestureCreator.GESTURE_NAME_DOUBLE_DOWN.equals(mEntryName)
					|| GestureCreator.GESTURE_NAME_VEE_RIGHT.equals(mEntryName)) {
				showStudyContinueLayout();
			} else if (GestureCreator.GESTURE_NAME_VEE_LEFT.equals(mEntryName)) {
				setResult(RESULT_OK);
				showStudyOverLayout();

			} else {
				setResult(RESULT_OK);
				finish();
			}

		}

	}

	/**
	 * Stops the timeout while the buttons wait for the user, and hides the drawing surface so no
	 * gestures are taken.
	 */
	private void showStudyContinueLayout() {
		mHandler.removeCallbacks(mRunnable);
		mTextView.setVisibility(View.GONE);// 隐藏提示语句
		final TextView studyOk = (TextView) findViewById(R.id.study_ok);
		final LinearLayout studyContinue = (LinearLayout) findViewById(R.id.study_continue);
		Button button_next = (Button) findViewById(R.id.study_next);
		Button button_cancel = (Button) findViewById(R.id.study_cancel);
		BlackGestureView bgv = (BlackGestureView) findViewById(R.id.study_gesture);
		bgv.setVisibility(View.INVISIBLE);

		studyOk.setVisibility(View.VISIBLE);
		// The continue text is chosen from the step just done: double down pass one, double down
		// pass two, or vee right.
		if (GestureCreator.GESTURE_NAME_DOUBLE_DOWN.equals(mEntryName)) {
			if (readyPlay) {
				studyOk.setText(R.string.activity_study_music_step_two);
			} else {
				studyOk.setText(R.string.activity_study_music_step_one);
			}
		} else if (GestureCreator.GESTURE_NAME_VEE_RIGHT.equals(mEntryName)) {
			studyOk.setText(R.string.activity_study_music_step_three);
		}

		studyContinue.setVisibility(View.VISIBLE);
		// Order of steps: double down, then double down again with readyPlay true, then vee right,
		// then vee left. Each showGestureStudyContent call makes the surface visible again and
		// starts a fresh timeout.
		button_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				studyOk.setVisibility(View.GONE);
				studyContinue.setVisibility(View.GONE);
				// The first tap sets readyPlay before redisplaying, so the tip switches to the
				// stop text and the counter to 1.
				if (GestureCreator.GESTURE_NAME_DOUBLE_DOWN.equals(mEntryName)) {
					if (!readyPlay) {
						readyPlay = true;
						showGestureStudyContent(GestureCreator.GESTURE_NAME_DOUBLE_DOWN);
					} else {
						showGestureStudyContent(GestureCreator.GESTURE_NAME_VEE_RIGHT);
					}

				} else if (GestureCreator.GESTURE_NAME_VEE_RIGHT.equals(mEntryName)) {
					showGestureStudyContent(GestureCreator.GESTURE_NAME_VEE_LEFT);
				}
			}
		});
		// Cancelling at any step reports RESULT_FIRST_USER, the same result as a timeout.
		button_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_FIRST_USER);
				finish();
			}
		});

	}

	/**
	 * The final screen: it removes the timeout, shows the step-four text, and finishes two seconds
	 * later. The isFinishing check stops a second finish if the screen is already closing.
	 */
	private void showStudyOverLayout() {
		mHandler.removeCallbacks(mRunnable);
		mTextView.setVisibility(View.GONE);// 隐藏提示语句
		TextView studyOk = (TextView) findViewById(R.id.study_ok);
		LinearLayout studyContinue = (LinearLayout) findViewById(R.id.study_continue);
		studyOk.setVisibility(View.VISIBLE);
		studyOk.setText(R.string.activity_study_music_step_four);
		studyContinue.setVisibility(View.GONE);
		// The 2-second runnable is not removed in onDestroy, which is why it checks isFinishing.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isFinishing()) {
					finish();
				}

			}
		}, 2000);
	}

	/**
	 * Builds an in-memory library for single strokes. Circle templates are always present, and
	 * other templates are added only for the current entry. A stroke can therefore win as a circle
	 * and fail the name check in onResult.
	 */
	private GestureLibrary getGestureLibrary() {
		GestureLibrary gl = new GestureLibrary() {
			
			@Override
			public boolean save() {
				return false;
			}
			
			@Override
			public boolean load() {
				return false;
			}
		};
		// Four circle variants registered under one name give the recognizer several samples for
		// the "add" match.
		GestureBean gb1 = new GestureBean();
		gb1.addCircle_1(PaintBean.CIRCLE);
		GestureBean gb2 = new GestureBean();
		gb2.addCircle_2(PaintBean.CIRCLE);
		GestureBean gb3 = new GestureBean();
		gb3.addCircle_3(PaintBean.CIRCLE);
		GestureBean gb4 = new GestureBean();
		gb4.addCircle_4(PaintBean.CIRCLE);
		// Adding the same name more than once stores several gestures under that entry.
		gl.addGesture("6add", gb1.getGesture());
		gl.addGesture("6add", gb2.getGesture());
		gl.addGesture("6add", gb3.getGesture());
		gl.addGesture("6add", gb4.getGesture());
		// The regular circle template sits alongside the "add" ones, so onResult can tell which
		// kind of circle won.
		gl.addGesture(GestureCreator.GESTURE_NAME_CIRCLE, getGestureByName(GestureCreator.GESTURE_NAME_CIRCLE));

		// Each of these blocks adds only the current entry's own template.
		if (GestureCreator.GESTURE_NAME_M.equals(mEntryName)) {
			gl.addGesture(GestureCreator.GESTURE_NAME_M, getGestureByName(GestureCreator.GESTURE_NAME_M));
		}
		if (GestureCreator.GESTURE_NAME_W.equals(mEntryName)) {
			gl.addGesture(GestureCreator.GESTURE_NAME_W, getGestureByName(GestureCreator.GESTURE_NAME_W));
		}
		if (GestureCreator.GESTURE_NAME_VEE_UP.equals(mEntryName)) {
			gl.addGesture(GestureCreator.GESTURE_NAME_VEE_UP, getGestureByName(GestureCreator.GESTURE_NAME_VEE_UP));
		}
		if (GestureCreator.GESTURE_NAME_VEE_DOWN.equals(mEntryName)) {
			gl.addGesture(GestureCreator.GESTURE_NAME_VEE_DOWN, getGestureByName(GestureCreator.GESTURE_NAME_VEE_DOWN));
		}
		if (GestureCreator.GESTURE_NAME_VEE_LEFT.equals(mEntryName)) {
			gl.addGesture(GestureCreator.GESTURE_NAME_VEE_LEFT, getGestureByName(GestureCreator.GESTURE_NAME_VEE_LEFT));
		}

		if (GestureCreator.GESTURE_NAME_VEE_RIGHT.equals(mEntryName)) {
			gl.addGesture(GestureCreator.GESTURE_NAME_VEE_RIGHT, getGestureByName(GestureCreator.GESTURE_NAME_VEE_RIGHT));
		}
		// Opposite swipes are registered together, so an up stroke drawn for a down entry scores
		// as up and fails the name check.
		if (GestureCreator.GESTURE_NAME_SWIP_UP.equals(mEntryName)
				|| GestureCreator.GESTURE_NAME_SWIP_DOWN.equals(mEntryName)) {
			gl.addGesture(GestureCreator.GESTURE_NAME_SWIP_UP, getGestureByName(GestureCreator.GESTURE_NAME_SWIP_UP));
			gl.addGesture(GestureCreator.GESTURE_NAME_SWIP_DOWN, getGestureByName(GestureCreator.GESTURE_NAME_SWIP_DOWN));
		}

		if (GestureCreator.GESTURE_NAME_SWIP_LEFT.equals(mEntryName)
				|| GestureCreator.GESTURE_NAME_SWIP_RIGHT.equals(mEntryName)) {
			gl.addGesture(GestureCreator.GESTURE_NAME_SWIP_LEFT, getGestureByName(GestureCreator.GESTURE_NAME_SWIP_LEFT));
			gl.addGesture(GestureCreator.GESTURE_NAME_SWIP_RIGHT, getGestureByName(GestureCreator.GESTURE_NAME_SWIP_RIGHT));
		}

		return gl;
	}

	/**
	 * Delegates to GestureCreator for the stored template of a given name.
	 */
	public Gesture getGestureByName(String name) {
		return GestureCreator.getGestureByName(name);
	}

}

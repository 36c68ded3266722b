/*
 * Guides the practice of one of several phone-call gestures. onCreate reads the "gestureId" extra
 * into GESTURE_ACTION and registers mGestureReceiver, and each onResume calls gestureStartAction:
 * it broadcasts ACTION_GESTURE_TELEPHONE with the gesture, shows the matching image and prompt
 * toast, starts a looping ringtone or repeating vibration for mute, answer and change, and arms a
 * ten-second timeout. An ACTION_DIAL_FORGESTUREGUIDE broadcast means the gesture was made, so
 * gestureAfterAction shows the after-state and returnToTheList finishes with RESULT_OK two seconds
 * later. The timeout finishes with RESULT_NOT_HAVE_A_TRY and sets notHaveATry, which onPause reads
 * to choose between plain cleanup and ending the try itself.
 */
package com.oppo.gestureguide.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.oppo.gesture.R;
import com.oppo.gesture.util.GestureSettingUtil;
import com.oppo.gestureguide.ToastWrapper;
import com.oppo.media.MediaPlayer;

import java.io.IOException;

public class OppoGestureGuideActivity extends Activity {
	public static final String TAG = "jsmith";
	private ImageView imageView;
	private MediaPlayer mMediaPlayer = null;
	private AudioManager audioManager = null;
	private Vibrator vibrator = null;
	/**
	 * Derived from GESTURE_ACTION through getGestureIdByAction in onCreate.
	 */
	private int gestureId = -1;
	private Toast promptToast = null;
	private ToastWrapper mToastWrapper = null;
	/**
	 * Stays -1 when the launching intent lacks "gestureId", and -1 matches no case in the switches
	 * below.
	 */
	private int GESTURE_ACTION = -1;
	private final Handler mHandler = new MainHandler();
	public final int MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY = 2;
	/**
	 * Result code 2 for a try the user did not finish; it differs from RESULT_OK (-1) and
	 * RESULT_CANCELED (0), so the caller can tell the three apart.
	 */
	public final int RESULT_NOT_HAVE_A_TRY = 2;
	public static final String ACTION_DIAL_FORGESTUREGUIDE = "com.gesture.dial.forgestureguide";
	public static final String ACTION_GESTURE_TELEPHONE = "com.gesture.TelephonyGesture";
	/**
	 * Set only by the timeout handler just before finish, so the onPause that follows only cleans
	 * up and leaves the result the handler set.
	 */
	public boolean notHaveATry = false;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.oppo_gesture_try_layout);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_DIAL_FORGESTUREGUIDE);
		// Registered here and unregistered in onDestroy, so the receiver stays active across every
		// resume and pause cycle.
		registerReceiver(mGestureReceiver, filter);
		GESTURE_ACTION = getIntent().getIntExtra("gestureId", -1);
		gestureId = getGestureIdByAction(GESTURE_ACTION);
		imageView = (ImageView) findViewById(R.id.gesture_try_image);
	}

	/**
	 * The 2000 ms delay keeps the after-state on screen before the activity finishes with
	 * RESULT_OK and an intent naming TelephonyGestureSettingsActivity.
	 */
	public void returnToTheList() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(OppoGestureGuideActivity.this,
						TelephonyGestureSettingsActivity.class);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}, 2000);
	}

	/**
	 * Maps 0 to 0 and each of 1, 2 and 3 to 4; any other value, including -1, gives -1. For
	 * example, an action of 2 returns 4.
	 */
	private int getGestureIdByAction(int gesture_action) {
		int returnId = -1;
		switch (gesture_action) {
			case 0:
				returnId = 0;
				break;
			case 1:
				returnId = 4;
				break;
			case 2:
				returnId = 4;
				break;
			case 3:
				returnId = 4;
				break;
			default:
				break;
		}
		return returnId;
	}
	
	/**
	 * Runs on every onResume, so each return to the front restarts the prompt, the sound or
	 * vibration and the ten-second timeout.
	 */
	public void gestureStartAction(int GESTURE_ACTION) {
		mToastWrapper = new ToastWrapper(this);
		// The gesture value travels under "telephonyGestureParam" and is broadcast before any UI
		// is set up.
		Intent intent = new Intent();
		intent.setAction(ACTION_GESTURE_TELEPHONE);
		intent.putExtra("telephonyGestureParam", GESTURE_ACTION);
		sendBroadcast(intent);

		// Removing a pending timeout first keeps a single ten-second window per start.
		if (mHandler.hasMessages(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY)) {
			mHandler.removeMessages(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY);
		}
		mHandler.sendEmptyMessageDelayed(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY, 10000);

		switch (GESTURE_ACTION) {
		// turn mute
			case GestureSettingUtil.GESTURE_TURNMUTE:
				imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_turnmute));
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				try {
					// For mute, answer and change, a nonzero ring volume plays the default
					// ringtone looping on STREAM_RING; a volume of 0 vibrates 500 ms off and 1000
					// ms on, repeated from index 0 until cancelled.
					if(audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0){
						mMediaPlayer = new MediaPlayer();
						Uri mRingTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
						mMediaPlayer.setDataSource(this, mRingTone);
						mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
						mMediaPlayer.setLooping(true);
						mMediaPlayer.prepare();
					}else{
						// The field is kept so gestureAfterAction and gestureAfterActionNotTry can
						// cancel the repeating vibration.
						vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						Vibrator vibrator=(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
						long[] pattern = {500, 1000, 500, 1000}; // OFF/ON/OFF/ON...
						vibrator.vibrate(pattern, 0);
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The player is null on the vibration path, so start runs only when one was
				// created.
				if (mMediaPlayer != null) {
					mMediaPlayer.start();
				}
				promptToast = mToastWrapper.getToast();
				promptToast.setText(getResources().getString(R.string.turnmute_text));
				promptToast.setGravity(Gravity.NO_GRAVITY, 0, 0);
				mToastWrapper.showUntilCancel();
				break;
			// make a call
			case GestureSettingUtil.GESTURE_DIALING:
				// Dialing plays no ringtone or vibration, only the image and the near-ear prompt.
				imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_dialing_people));
				promptToast = mToastWrapper.getToast();
				promptToast.setText(getResources().getString(R.string.near_ear_text));
				promptToast.setGravity(Gravity.NO_GRAVITY, 0, 0);
				mToastWrapper.showUntilCancel();
				break;
			// answer a call
			case GestureSettingUtil.GESTURE_ANSWER: {
				imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_answer_ringing));
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				try {
					if(audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0){
						mMediaPlayer = new MediaPlayer();
						Uri mRingTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
						mMediaPlayer.setDataSource(this, mRingTone);
						mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
						mMediaPlayer.setLooping(true);
						mMediaPlayer.prepare();
					}else{
						vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						Vibrator vibrator=(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
						long[] pattern = {500, 1000, 500, 1000}; // OFF/ON/OFF/ON...
						vibrator.vibrate(pattern, 0);
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (mMediaPlayer != null) {
					mMediaPlayer.start();
				}
				promptToast = mToastWrapper.getToast();
				promptToast.setText(getResources().getString(R.string.near_ear_text));
				promptToast.setGravity(Gravity.NO_GRAVITY, 0, 0);
				mToastWrapper.showUntilCancel();
				break;
			}
			// change or unhold a call
			case GestureSettingUtil.GESTURE_CHANGE: {
				imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_change_unhold));
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				try {
					if(audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0){
						mMediaPlayer = new MediaPlayer();
						Uri mRingTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
						mMediaPlayer.setDataSource(this, mRingTone);
						mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
						mMediaPlayer.setLooping(true);
						mMediaPlayer.prepare();
					}else{
						vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						Vibrator vibrator=(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
						long[] pattern = {500, 1000, 500, 1000}; // OFF/ON/OFF/ON...
						vibrator.vibrate(pattern, 0);
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (mMediaPlayer != null) {
					mMediaPlayer.start();
				}
				promptToast = mToastWrapper.getToast();
				promptToast.setText(getResources().getString(R.string.near_ear_text));
				promptToast.setGravity(Gravity.NO_GRAVITY, 0, 0);
				mToastWrapper.showUntilCancel();
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Ends the prompt and shows the outcome for the gesture. Mute only stops the sound and
	 * vibration; answer, change and dialing give one 100 ms buzz ({0, 100} with repeat -1) and
	 * switch the image, to the talking state for answer and change and to the calling state for
	 * dialing.
	 */
	public void gestureAfterAction(int GESTURE_ACTION, int timeCancel) {
		Log.d(TAG,"kwt gestureAfterAction manager.disable(cb,gestureId)");
		if (mToastWrapper != null) {
			mToastWrapper.cancel();
		}
		switch (GESTURE_ACTION) {
			case GestureSettingUtil.GESTURE_TURNMUTE:
				if(mMediaPlayer != null){
					Log.d(TAG,"kwt mMediaPlayer != null");
					mMediaPlayer.stop();
					mMediaPlayer.release();
					mMediaPlayer = null;
				}
				if (vibrator != null) {
					vibrator.cancel();
				}
				break;
			case GestureSettingUtil.GESTURE_ANSWER: {
				if(mMediaPlayer != null){
					Log.d(TAG,"kwt mMediaPlayer != null");
					mMediaPlayer.stop();
					mMediaPlayer.release();
					mMediaPlayer = null;
				}
				vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				Vibrator vibrator=(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
				long[] pattern = {0, 100}; // OFF/ON/OFF/ON...
				vibrator.vibrate(pattern, -1);
				imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_answer_talking));
				break;
			}
			case GestureSettingUtil.GESTURE_DIALING: {
				// Dialing never created a player, so this case only buzzes and swaps the image.
				vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				Vibrator vibrator=(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
				long[] pattern = {0, 100}; // OFF/ON/OFF/ON...
				vibrator.vibrate(pattern, -1);
				imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_dialing_calling));
				break;
			}
			case GestureSettingUtil.GESTURE_CHANGE:
				if(mMediaPlayer != null){
					Log.d(TAG,"kwt mMediaPlayer != null");
					mMediaPlayer.stop();
					mMediaPlayer.release();
					mMediaPlayer=null;
				}
				vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				Vibrator vibrator=(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
				long[] pattern = {0, 100}; // OFF/ON/OFF/ON...
				vibrator.vibrate(pattern, -1);
				imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_answer_talking));
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the player if no earlier pause or after-action path did so.
		if(mMediaPlayer != null){
			Log.d(TAG,"kwt mMediaPlayer != null");
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		// Pairs with the registration in onCreate.
		unregisterReceiver(mGestureReceiver);
	}

	private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Ten seconds with no ACTION_DIAL_FORGESTUREGUIDE broadcast: stop the prompt, set
                // result 2 with an intent naming TelephonyGestureSettingsActivity, and finish.
                case MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY: {
                	gestureAfterActionNotTry();
                	Intent intent = new Intent();
                	intent.setClass(OppoGestureGuideActivity.this,TelephonyGestureSettingsActivity.class);
                	setResult(RESULT_NOT_HAVE_A_TRY,intent);
                	// Must be set before finish, because the onPause that finishing triggers reads
                	// it to skip the else branch that would set the result again.
                	notHaveATry = true;
                	finish();
                }
            }
        }
    }
	
	private BroadcastReceiver mGestureReceiver = new BroadcastReceiver(){  
		@Override  
		public void onReceive(Context context, Intent intent) {  
			String action = intent.getAction();
			// The gesture was made: the after-state plays at once and returnToTheList finishes the
			// activity two seconds later.
			if(ACTION_DIAL_FORGESTUREGUIDE.equals(action)){
				gestureAfterAction(GESTURE_ACTION, 1);
				returnToTheList();
			}  
		}     
	};
	
	/**
	 * Only stops the toast, player and vibration; the player is released later by onPause or
	 * onDestroy.
	 */
	public void gestureAfterActionNotTry() {
		Log.d(TAG,"kwt gestureAfterActionNotTry manager.disable(cb,gestureId)");
		if (mToastWrapper != null) {
			mToastWrapper.cancel();
		}
		if(mMediaPlayer != null){
			mMediaPlayer.stop();
		}
		if (vibrator != null) {
			vibrator.cancel();
		}
	
	}


	public void onResume() {
		super.onResume();
			Log.d(TAG,"kwt onResume");
			// Resuming starts the demonstration over with the stored GESTURE_ACTION.
			gestureStartAction(GESTURE_ACTION);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The timeout is dropped so it cannot fire while the activity is not in front.
		if (mHandler.hasMessages(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY)) {
			mHandler.removeMessages(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY);
		}
		// After a timeout only the toast and the player are cleaned up. Any other pause ends the
		// try through gestureAfterAction and finishes with RESULT_NOT_HAVE_A_TRY.
		if(notHaveATry){
			Log.d(TAG, "kwt onPause manager.disable(cb,gestureId");
			if (mToastWrapper != null) {
				mToastWrapper.cancel();
			}
			if(mMediaPlayer != null){
				Log.d(TAG,"kwt mMediaPlayer != null");
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			
		}else{
			gestureAfterAction(GESTURE_ACTION, 0);
			setResult(RESULT_NOT_HAVE_A_TRY);
			this.finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.v(TAG, " enter onStop! ");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// Home-as-up just finishes; the following onPause settles the result.
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	
}

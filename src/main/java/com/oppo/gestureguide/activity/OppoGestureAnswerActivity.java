/*
 * Runs a timed practice of the answer-a-call gesture. onCreate reads the "gestureId" extra and
 * calls gestureStartAction, which broadcasts ACTION_START, simulates an incoming call with a
 * looping ringtone or a repeating vibration plus a prompt toast, and arms a ten-second timeout on
 * mHandler. A OPPO_ACTION_Demonstration_PICK_UP broadcast reaching MyReceiver counts as success:
 * the ringing gives way to a short buzz and the talking image, and two seconds later the activity
 * finishes with RESULT_OK. If the timeout fires first, or the activity is paused without a
 * recorded success, the demonstration is torn down and the activity finishes with RESULT_CANCELED.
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

public class OppoGestureAnswerActivity extends Activity {
	public static final String ACTION_START = "com.oppo.intent.action.SKYGESTURE_GESTURE_ANSWER_START";
	public static final String ACTION_END = "com.oppo.intent.action.SKYGESTURE_GESTURE_ANSWER_END";
	public static final String OPPO_ACTION_Demonstration_PICK_UP = "oppo_action_demonstration_pick_up";
	
	private ImageView imageView;
	private String TAG ="alee";
	private MediaPlayer mMediaPlayer = null;
	private AudioManager audioManager = null;
	private Vibrator vibrator = null;
	private Toast promptToast = null;
	private ToastWrapper mToastWrapper = null;
	/**
	 * Gesture type taken from the launching intent; it stays -1 when the extra is missing, which
	 * matches no switch case, so nothing is shown or played.
	 */
	private int GESTURE_ACTION = -1;
	private final Handler mHandler = new MainHandler();
	/**
	 * The what code of the timeout message, posted 10000 ms after gestureStartAction and handled
	 * by MainHandler.
	 */
	public final int MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY = 2;
	/**
	 * Set only by MyReceiver; onPause reads it to choose between the delayed RESULT_OK and an
	 * immediate RESULT_CANCELED.
	 */
	private boolean isTrySuccess;
	public final int RESULT_NOT_HAVE_A_TRY = 2;
	public MyReceiver mReceiver = null;
	/**
	 * Built once in onCreate and reused: startIntent is broadcast when the demonstration begins,
	 * endIntent when it ends for the answer gesture.
	 */
	private Intent startIntent = null;
	private Intent endIntent = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.oppo_gesture_try_layout);

		// Registered before gestureStartAction runs so a pick-up during the demonstration is
		// caught; onDestroy unregisters it.
		mReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(OPPO_ACTION_Demonstration_PICK_UP);
		registerReceiver(mReceiver, filter);
		GESTURE_ACTION = getIntent().getIntExtra("gestureId", -1);
		imageView = (ImageView) findViewById(R.id.gesture_try_image);
		
		// Both intents must exist before gestureStartAction, which broadcasts startIntent right
		// away.
		startIntent = new Intent();
		startIntent.setAction(ACTION_START);
		endIntent = new Intent();
		endIntent.setAction(ACTION_END);
		gestureStartAction(GESTURE_ACTION);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.w(TAG, "onDestroy ");
		if(mMediaPlayer != null){
			Log.d(TAG,"kwt mMediaPlayer != null");
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		unregisterReceiver(mReceiver);
	}

	/**
	 * Waits 2000 ms so the talking image and buzz stay visible before the activity finishes with
	 * RESULT_OK and an intent naming TelephonyGestureSettingsActivity.
	 */
	public void getureTrySuccess() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(OppoGestureAnswerActivity.this,TelephonyGestureSettingsActivity.class);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}, 2000);
	}
	
	private void getureNotTry() {
		setResult(RESULT_CANCELED);
		finish();
	}

	public void gestureStartAction(int GESTURE_ACTION) {
		mToastWrapper = new ToastWrapper(this);	
		Log.d(TAG,"kwt gestureStartAction");
		// Removing any pending timeout first keeps a single ten-second window, restarted on each
		// call.
		if(mHandler.hasMessages(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY)){
			Log.d(TAG,"kwt gestureStartAction MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY");
			mHandler.removeMessages(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY);
		}
		mHandler.sendEmptyMessageDelayed(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY,10000);
		sendBroadcast(startIntent);
		switch (GESTURE_ACTION) {
		// answer a call
			case GestureSettingUtil.GESTURE_GESTURE_ANSWER:
				imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_answer_ringing));
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				try {
					// A ring volume of 0 switches from the ringtone to vibration.
					if(audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0){
						mMediaPlayer = new MediaPlayer();
						Uri mRingTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
						mMediaPlayer.setDataSource(this, mRingTone);
						mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
						mMediaPlayer.setLooping(true);
						mMediaPlayer.prepare();
					}else{
						// The field is assigned so gestureAfterActionNotTry can cancel this
						// vibration; the pattern waits 500 ms, vibrates 1000 ms, and repeat index
						// 0 loops it from the start until cancelled.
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
				promptToast.setText(getResources().getString(R.string.gesture_answer_text));
				promptToast.setGravity(Gravity.NO_GRAVITY, 0, 0);
				mToastWrapper.showUntilCancel();
				break;
			default:
				break;
		}
	}

	/**
	 * Timeout path: sends endIntent, hides the toast and stops sound and vibration; the player is
	 * only stopped here and is released later in onPause or onDestroy.
	 */
	public void gestureAfterActionNotTry() {
		switch (GESTURE_ACTION) {
		// answer a call
		case GestureSettingUtil.GESTURE_GESTURE_ANSWER:
			sendBroadcast(endIntent);
			break;

		default:
			break;
		}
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

	/**
	 * Success path: the pattern {0, 100} with repeat -1 means no delay, then one 100 ms buzz,
	 * played once, before the image switches to the talking state.
	 */
	public void gestureAfterAction(int GESTURE_ACTION) {
		if (mToastWrapper != null) {
			mToastWrapper.cancel();
		}
		switch (GESTURE_ACTION) {
		// answer a call
			case GestureSettingUtil.GESTURE_GESTURE_ANSWER:
				sendBroadcast(endIntent);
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
	public void onPause(){
		super.onPause();
		// The player is released first, so the gestureAfterAction call below finds it null and
		// skips the release.
		if(mMediaPlayer != null){
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		// Both branches end the activity: a recorded success posts the delayed RESULT_OK,
		// otherwise RESULT_CANCELED is set and the activity finishes at once.
		if(isTrySuccess){
			gestureAfterAction(GESTURE_ACTION);
			getureTrySuccess();
		}else{
			gestureAfterAction(GESTURE_ACTION);
			getureNotTry();
		}
	}

	/**
	 * Home-as-up just finishes; the following onPause decides the result.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	
	private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            
                // Reached when ten seconds pass with no pick-up broadcast.
                case MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY: {
                	gestureAfterActionNotTry();
                	getureNotTry();
                }
            }
        }
    }
	
	
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.w(TAG, "MyReceiver onReceive  action : "+action);
			if(action.equals(OPPO_ACTION_Demonstration_PICK_UP)) {			
				isTrySuccess = true;
				// Dropping the timeout keeps it from finishing with RESULT_CANCELED during the
				// two-second success delay.
				mHandler.removeMessages(MSG_CODE_TEN_SECONDS_NOT_HAVE_A_TRY);
				gestureAfterAction(GESTURE_ACTION);
				getureTrySuccess();
			}
		}

	}
}

/*
 * Handles one gesture passed in the launching intent and then finishes without showing a screen.
 * Command 1 stores the gesture with its action, and command 2 matches it and broadcasts the
 * boolean "result".
 */
package com.oppo.gesture.activity;

import android.app.Activity;
import android.content.Intent;
import android.gesture.Gesture;
import android.os.Bundle;

import com.oppo.gesture.util.GestureOperate;
import com.oppo.gesture.util.GestureUtil;

public class MainDealAcitvity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GestureOperate go = new GestureOperate(this);

		// Loads the gesture library and the stored action list, which both commands below read.
		go.onCreate();
		Intent intent = getIntent();
		Gesture gesture = intent.getParcelableExtra("gesture");
		int command = intent.getIntExtra("command", -1);
		if (null != gesture) {
			if (command == 1) {
				go.addActionBean(intent, gesture);
			} else if (command == 2) {
				Intent i = new Intent();
				boolean result = go.recognizeResult(gesture);
				if (result) {
					// 关闭通知栏
					GestureUtil.closeNotification();
					GestureUtil.closeStatusBar();
				}
				i.putExtra("result", result);
				sendIntent(i);

			}
		}
		// Reached on every path, including a missing gesture or an unknown command.
		finish();
	}
	
	private void sendIntent(Intent i) {
		i.setAction("com.oppo.gesture");
		sendBroadcast(i);
	}
	
}

/*
 * Carries out gesture commands sent as broadcasts with the RECEIVER_TAG action, without a visible
 * screen. An "isUp" extra only closes the notification and status bar. Otherwise, command 1 stores
 * a new gesture. Command 2 recognizes a gesture, runs the matched entry's action and broadcasts
 * the result. Command 3 runs a stored entry's action by name, with no gesture. Actions are looked
 * up through ActionBeanHelper and run through Action.getAction.
 */
package com.oppo.gesture.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;

import com.oppo.gesture.action.Action;
import com.oppo.gesture.database.ActionBean;
import com.oppo.gesture.database.ActionBeanHelper;
import com.oppo.gesture.util.GestureOperate;
import com.oppo.gesture.util.GestureRecogniseUtil;
import com.oppo.gesture.util.GestureUtil;

public class MainDealReceiver extends BroadcastReceiver {

	public static final String RECEIVER_TAG = "com.oppo.gesture.activity.MainDealReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}

		String actionString = intent.getAction();
		// Broadcasts with any other action are ignored.
		if (RECEIVER_TAG.equals(actionString)) {
			boolean isUp = intent.getBooleanExtra("isUp", false);
			if (isUp) {
				// 关闭通知栏
				GestureUtil.closeNotification();
				GestureUtil.closeStatusBar();

			} else {
				GestureOperate go = new GestureOperate(
						context.getApplicationContext());
				go.onCreate();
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
							// The matched name is read from a static field of GestureRecogniseUtil
							// right after recognizeResult returns.
							dealAction(context, GestureRecogniseUtil.matchedName);
						} else {
							seedEndAdd();
						}
						i.putExtra("result", result);
						sendIntent(context, i);
					}
				} else if (command == 3) {
					dealAction(context, intent.getStringExtra("name"));
				}
			}

		}
	}

	private void dealAction(Context context, String name) {
		ActionBeanHelper abh = new ActionBeanHelper(context);
		ActionBean actionBean = abh.queryActionBean(name);
		if (actionBean != null) {
			Action.getAction(context, actionBean).dealAction();
			// The entry is passed to addOrderActionBean only after its action has run. A name with
			// no stored row does nothing.
			abh.addOrderActionBean(actionBean);
		}
	}

	private void seedEndAdd() {

	}
	
	private void sendIntent(Context context, Intent i) {
		i.setAction("com.oppo.gesture");
		context.sendBroadcast(i);
	}

}

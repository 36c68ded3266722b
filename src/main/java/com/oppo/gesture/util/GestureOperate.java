/*
 * Holds the gesture library and the stored action list for the code that receives gestures.
 * onCreate must run first, because it loads the library and reads the action list that
 * addActionBean and recognizeResult use. Adding a gesture saves it, shows a toast, broadcasts a
 * list refresh and opens the gesture list screen. Recognizing delegates to GestureRecogniseUtil.
 */
package com.oppo.gesture.util;

import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.util.Log;
import android.widget.Toast;

import com.oppo.gesture.R;
import com.oppo.gesture.database.ActionBean;
import com.oppo.gesture.database.ActionBeanHelper;
import com.oppo.hwrg.CharacterFilter;
import com.oppo.hwrg.HWReg;

import java.util.List;

public class GestureOperate {

	private Context mContext;

	private GestureLibrary mLibrary;

	/**
	 * Snapshot taken in onCreate; gestures added later through this object are not appended to it.
	 */
	List<ActionBean> mActionBeanList;

	public GestureOperate(Context context) {
		mContext = context;
	}

	public void onCreate() {
		mLibrary = GestureUtil.getLibrary(mContext);
		if (!mLibrary.load()) {

		}

		ActionBeanHelper abh = new ActionBeanHelper(mContext);
		mActionBeanList = abh.queryActionBeanList();
	}

	public void addActionBean(Intent intent, Gesture gesture) {
		if (null == gesture) {
			Log.e("addAction", "addAction null");
		} else {
			ActionBean actionBean = new ActionBean();
			// Entry name, type, tag and info all come from intent extras, and a missing
			// action_type becomes -1.
			actionBean.entryName = intent.getStringExtra("entry_name");
			actionBean.actionType = intent.getIntExtra("action_type", -1);
			HWReg hwReg = HWReg.getInstance(mContext.getApplicationContext());
			if (hwReg.isAvailable()) {
				short[] buffer = new short[20];
				int count = hwReg.read(GestureUtil.getGestureShort(gesture),
						buffer);
				actionBean.hanwangCode = CharacterFilter.filter(buffer[0]);
				if (count >= 0 && (count < 20)) {
					actionBean.hanwangScore = buffer[count];
				}
			}

			HWReg.instanceDestroy();

			actionBean.keyTag = intent.getStringExtra("key_tag");
			actionBean.keyInfo = intent.getStringExtra("key_info");
			// The gesture is saved to the library and the row is inserted before the refresh
			// broadcast and the list screen start.
			mLibrary.addGesture(actionBean.entryName, gesture);
			mLibrary.save();

			ActionBeanHelper actionBeanHelper = new ActionBeanHelper(mContext);

			actionBeanHelper.saveActionBean(actionBean);

			Toast toast = Toast.makeText(mContext,
					mContext.getString(R.string.add_sucess), Toast.LENGTH_SHORT);
			toast.show();
			Intent i = new Intent("com.oppo.gesture.activity.GestureListActivity.receiver");
			mContext.sendBroadcast(i);
			Intent in = new Intent();
			// Required because mContext can be the application context passed by the receiver, and
			// starting an activity from a non-activity context needs a new task.
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			in.setClassName("com.oppo.gesture",
					"com.oppo.gesture.activity.GestureListActivity");
			mContext.startActivity(in);

		}

	}

	public boolean recognizeResult(Gesture gesture) {
		return GestureRecogniseUtil.resultForComm(mContext, gesture, mLibrary,
				mActionBeanList, true);
	}
}

/*
 * Seeds the database with up to three default gestures: a circle that opens the image-capture
 * intent action, a V for FLASH_LIGHT_TAG and a W for WEIXIN_TAG. The last two are stored only when
 * getActivityName finds a launchable activity for their package. Each default builds its shape
 * with GestureBean and builds an ActionBean, then hands both to GestureCreator with the caller's
 * database.
 */
package com.oppo.gesture.construct;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.oppo.gesture.database.ActionBean;

public class GestureHelper {

	public static final String FLASH_LIGHT_TAG = "com.oppo.flashlight";

    public static final String WEIXIN_TAG = "com.tencent.mm";

    /**
     * Each helper uses a fixed entry name from "1" to "3". That name keys both the gesture library
     * entry and the action row.
     */
    public static void saveinitial(Context context, SQLiteDatabase db) {
        saveCamera(context, db);
        saveFlashLight(context, db);
        saveWeixin(context, db);
    }
	
	private static void saveCamera(Context context, SQLiteDatabase db) {
		// create gesture
		GestureBean gn = new GestureBean();
		gn.addCircle(PaintBean.CIRCLE);
		// create ActionBean
		ActionBean ab = new ActionBean();
		ab.actionType = ActionBean.ACTION_TYPE_OPEN_APP;
		ab.entryName = "1";
		ab.keyTag = "Webcam";
		// Here keyInfo holds an intent action, whereas the other defaults store a package name or
		// an activity class name.
		ab.keyInfo = MediaStore.ACTION_IMAGE_CAPTURE;
		GestureCreator gestureCreator = new GestureCreator(context, db);
		gestureCreator.saveGesture(ab, gn.getGesture());
	}
	
	private static void saveFlashLight(Context context, SQLiteDatabase db) {
		// The activity name serves only as a presence check; the stored keyInfo is the package
		// name.
		String info = getActivityName(context, FLASH_LIGHT_TAG);

		if (!TextUtils.isEmpty(info)) {
			// create gesture
			GestureBean gn = new GestureBean();
			gn.addBasic(PaintBean.WORD_V);
			// create ActionBean
			ActionBean ab = new ActionBean();
			ab.actionType = ActionBean.ACTION_TYPE_OPEN_APP;
			ab.entryName = "2";
			ab.keyTag = "Flashlight";
			ab.keyInfo = FLASH_LIGHT_TAG;
			GestureCreator gestureCreator = new GestureCreator(context, db);
			gestureCreator.saveGesture(ab, gn.getGesture());
		}
	}
	
	private static void saveWeixin(Context context, SQLiteDatabase db) {
		String info = getActivityName(context, WEIXIN_TAG);

		if (!TextUtils.isEmpty(info)) {
			// create gesture
			GestureBean gn = new GestureBean();
			gn.addBasic(PaintBean.WORD_W);
			// create ActionBean
			ActionBean ab = new ActionBean();
			ab.actionType = ActionBean.ACTION_TYPE_OPEN_APP;
			ab.entryName = "3";
			ab.keyTag = WEIXIN_TAG;
			// Unlike the flashlight entry, this one stores the package as keyTag and the launcher
			// activity's class name as keyInfo.
			ab.keyInfo = info;
			GestureCreator gestureCreator = new GestureCreator(context, db);
			gestureCreator.saveGesture(ab, gn.getGesture());
		}
	}
	
    public  static String getActivityName(Context context, String packageName) {
        String name = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            // If the package has no launch intent, getComponent is called on null. That exception,
            // like an unknown package, is caught and null is returned.
            ActivityInfo activityInfo = packageManager.getActivityInfo(intent.getComponent(), 0);
            if (null != activityInfo) {
                name = activityInfo.name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }
}

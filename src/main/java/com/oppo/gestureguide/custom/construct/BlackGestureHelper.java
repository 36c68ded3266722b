/*
 * Seeds the action table with default gesture-to-action rows, each keyed by a gesture name from
 * GestureCreator. saveinitial runs the eight save methods in a fixed order on the database it is
 * given, and each one builds an ActionBean and writes it through saveActionBean. Three of them
 * first ask the package manager for a package's launch activity and skip their row when none is
 * found. As a result, one call adds between five and eight rows, depending on what is installed.
 */
package com.oppo.gestureguide.custom.construct;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oppo.gesture.database.ActionBean;

public class BlackGestureHelper {

    /**
     * Package names passed to getActivityName; the open-app rows also store them as key_tag.
     */
    public static final String WEIXIN_APP_TAG = "com.tencent.mm";
    public static final String FLASH_LIGHT_TAG = "com.oppo.flashlight";
    public static final String REMOTECTRL_TAG = "com.oppo.remotectrl";


    public static void saveinitial(Context context, SQLiteDatabase db) {
        saveScreenOn(context, db);
        saveCamera(context, db);
        saveFlashLight(context, db);
        saveMusicStart(context, db);
        saveMusicPrevious(context, db);
        saveMusicNext(context, db);
        saveWeixin(context, db);
        saveRemotectrl(context, db);
    }

    /**
     * Special actions store the same token in key_tag and key_info; this row maps double touch to
     * wake.
     */
    private static void saveScreenOn(Context context, SQLiteDatabase db) {
        ActionBean ab = new ActionBean();
        ab.actionType = ActionBean.ACTION_TYPE_SPECIAL;
        ab.entryName = GestureCreator.GESTURE_NAME_DOUBLE_TOUCH;
        ab.keyTag = "wake";
        ab.keyInfo = "wake";
        saveActionBean(ab, db);
    }

    private static void saveCamera(Context context, SQLiteDatabase db) {
        ActionBean ab = new ActionBean();
        ab.actionType = ActionBean.ACTION_TYPE_SPECIAL;
        ab.entryName = GestureCreator.GESTURE_NAME_CIRCLE;
        ab.keyTag = "com.oppo.camera";
        ab.keyInfo = "com.oppo.camera";
        saveActionBean(ab, db);
    }

    /**
     * The package is checked only for presence; unlike the open-app rows, key_info holds the
     * package name rather than the resolved activity name.
     */
    private static void saveFlashLight(Context context, SQLiteDatabase db) {
        String info = getActivityName(context, FLASH_LIGHT_TAG);
        if (!TextUtils.isEmpty(info)) {
            ActionBean ab = new ActionBean();
            ab.actionType = ActionBean.ACTION_TYPE_SPECIAL;
            ab.entryName = GestureCreator.GESTURE_NAME_VEE_DOWN;
            ab.keyTag = "com.oppo.flashlight";
            ab.keyInfo = "com.oppo.flashlight";
            saveActionBean(ab, db);
        }
    }

    private static void saveMusicStart(Context context, SQLiteDatabase db) {
        ActionBean ab = new ActionBean();
        ab.actionType = ActionBean.ACTION_TYPE_SPECIAL;
        ab.entryName = GestureCreator.GESTURE_NAME_DOUBLE_DOWN;
        ab.keyTag = "music_start";
        ab.keyInfo = "music_start";
        saveActionBean(ab, db);
    }

    private static void saveMusicPrevious(Context context, SQLiteDatabase db) {
        ActionBean ab = new ActionBean();
        ab.actionType = ActionBean.ACTION_TYPE_SPECIAL;
        ab.entryName = GestureCreator.GESTURE_NAME_VEE_LEFT;
        ab.keyTag = "music_previous";
        ab.keyInfo = "music_previous";
        saveActionBean(ab, db);
    }

    private static void saveMusicNext(Context context, SQLiteDatabase db) {
        ActionBean ab = new ActionBean();
        ab.actionType = ActionBean.ACTION_TYPE_SPECIAL;
        ab.entryName = GestureCreator.GESTURE_NAME_VEE_RIGHT;
        ab.keyTag = "music_next";
        ab.keyInfo = "music_next";
        saveActionBean(ab, db);
    }

    /**
     * Values are bound as arguments rather than joined into the SQL text, so the strings are
     * stored as given. The column order entry_name, action_type, key_tag, key_info must match the
     * order of the array.
     */
    private static void saveActionBean(ActionBean actionBean, SQLiteDatabase db) {

        StringBuffer insertBuffer = new StringBuffer("");
        insertBuffer.append("insert into action (entry_name,action_type,key_tag,key_info) values ");
        insertBuffer.append("(?,?,?,?)");
        String sql = insertBuffer.toString();
        db.execSQL(sql, new Object[] {
                actionBean.entryName, actionBean.actionType,
                actionBean.keyTag, actionBean.keyInfo });
    }

    /**
     * Resolves the package's launch intent to its activity class name. Any exception, including
     * the one raised when the package has no launch intent, is printed and yields null, which the
     * callers treat as not installed.
     */
    public static String getActivityName(Context context, String packageName) {
        String activityName = null;
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            ActivityInfo ai = pm.getActivityInfo(intent.getComponent(), 0);
            if (ai != null) {
                activityName = ai.name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activityName;
    }

    /**
     * Open-app rows keep the package in key_tag and the resolved activity class name in key_info.
     */
    private static void saveWeixin(Context context, SQLiteDatabase db) {
        String info = getActivityName(context, WEIXIN_APP_TAG);
        if (!TextUtils.isEmpty(info)) {
            ActionBean ab = new ActionBean();
            ab.actionType = ActionBean.ACTION_TYPE_OPEN_APP;
            ab.entryName = GestureCreator.GESTURE_NAME_W;
            ab.keyTag = WEIXIN_APP_TAG;
            ab.keyInfo = info;
            saveActionBean(ab, db);
        }
    }

    /**
     * Follows the same pattern as saveWeixin, mapping the up-vee gesture to the REMOTECTRL_TAG
     * package.
     */
    private static void saveRemotectrl(Context context, SQLiteDatabase db) {
        String info = getActivityName(context, REMOTECTRL_TAG);
        if (!TextUtils.isEmpty(info)) {
            ActionBean ab = new ActionBean();
            ab.actionType = ActionBean.ACTION_TYPE_OPEN_APP;
            ab.entryName = GestureCreator.GESTURE_NAME_VEE_UP;
            ab.keyTag = REMOTECTRL_TAG;
            ab.keyInfo = info;
            saveActionBean(ab, db);
        }
    }

}

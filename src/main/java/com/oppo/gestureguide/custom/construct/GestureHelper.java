/*
 * Seeds the action table with default gesture bindings, each row tying a SKY_ gesture name from
 * GestureCreator to an action type and a target. saveinitial runs the five save methods in order.
 * Two of them first ask PackageManager for the package's launch activity and skip the insert when
 * none is found, so three to five rows are written. Every row goes through saveActionBean as one
 * parameterized insert.
 */
package com.oppo.gestureguide.custom.construct;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.oppo.gesture.database.ActionBean;

/**
 * 把初始的手势action 信息保存到手势数据库
 */
public class GestureHelper {
    public final static String WEIXIN_APP_TAG = "com.tencent.mm";
    public final static String FLASH_LIGHT_TAG = "com.oppo.flashlight";

    /**
     * No transaction is opened here, so an exception from one execSQL stops the remaining saves
     * while rows already inserted stay unless the caller rolls back.
     */
    public static void saveinitial(Context context, SQLiteDatabase database) {
        //保存5种手势信息
        saveScreenOn(context, database);// 解锁亮屏
        saveCamera(context, database);// 相机
        saveFlashLight(context, database); // 闪光灯
        saveMusicNext(context, database); // 录像
        saveWeixin(context, database); // 微信
    }

    private static void saveScreenOn(Context context,
            SQLiteDatabase database) {
        ActionBean actionBean = new ActionBean();
        actionBean.actionType = ActionBean.ACTION_TYPE_SPECIAL;
        actionBean.entryName = GestureCreator.SKY_GESTURE_NAME_Z;
        // Special actions store the same string in keyTag and keyInfo; only saveWeixin puts a
        // different value, the activity class name, in keyInfo.
        actionBean.keyTag = "unlock";
        actionBean.keyInfo = "unlock";
        saveActionBean(actionBean, database);
    }

    private static void saveFlashLight(Context context,
            SQLiteDatabase database) {
        // A null or empty name means the package is not installed or has no launchable activity,
        // and the row is left out.
        String activeName = getActivityName(context, FLASH_LIGHT_TAG);
        if (!TextUtils.isEmpty(activeName)) {
            ActionBean actionBean = new ActionBean();
            actionBean.actionType = ActionBean.ACTION_TYPE_SPECIAL;
            actionBean.entryName = GestureCreator.SKY_GESTURE_NAME_V;
            actionBean.keyTag = FLASH_LIGHT_TAG;
            actionBean.keyInfo = FLASH_LIGHT_TAG;
            saveActionBean(actionBean, database);
        }
    }

    private static void saveCamera(Context context, SQLiteDatabase database) {
        ActionBean actionBean = new ActionBean();
        actionBean.actionType = ActionBean.ACTION_TYPE_SPECIAL;
        actionBean.entryName = GestureCreator.SKY_GESTURE_NAME_CIRCLE;
        actionBean.keyTag = "com.oppo.camera";
        actionBean.keyInfo = "com.oppo.camera";
        saveActionBean(actionBean, database);
    }

    private static void saveMusicNext(Context context, SQLiteDatabase database) {
        ActionBean actionBean = new ActionBean();
        actionBean.actionType = ActionBean.ACTION_TYPE_SPECIAL;
        actionBean.entryName = GestureCreator.SKY_GESTURE_NAME_M;
        // Binds the M gesture to the platform's video camera intent action string rather than to a
        // package name.
        actionBean.keyTag = MediaStore.INTENT_ACTION_VIDEO_CAMERA;
        actionBean.keyInfo = MediaStore.INTENT_ACTION_VIDEO_CAMERA;
        saveActionBean(actionBean, database);
    }

    private static void saveWeixin(Context context, SQLiteDatabase database) {
        String activeName = getActivityName(context, WEIXIN_APP_TAG);
        if (!TextUtils.isEmpty(activeName)) {
            ActionBean actionBean = new ActionBean();
            actionBean.actionType = ActionBean.ACTION_TYPE_OPEN_APP;
            actionBean.entryName = GestureCreator.SKY_GESTURE_NAME_W;
            actionBean.keyTag = WEIXIN_APP_TAG;
            // keyTag holds the package and keyInfo the fully qualified launch activity name, with
            // ACTION_TYPE_OPEN_APP instead of the special type.
            actionBean.keyInfo = activeName;
            saveActionBean(actionBean, database);
        }
    }

    /**
     *    内部保存action 信息
     * 
     * @param actionBean
     * @param database
     */
    private static void saveActionBean(ActionBean actionBean,
            SQLiteDatabase database) {
        StringBuffer bufferSQL = new StringBuffer("");
        bufferSQL
                .append("insert into action (entry_name,action_type,key_tag,key_info) values ");
        // 设置数值
        bufferSQL.append("(?,?,?,?)");
        // 执行添加
        String createSQL = bufferSQL.toString();
        // Values bind to the ? placeholders by position, so the array must follow the column order
        // entry_name, action_type, key_tag, key_info. Binding keeps quotes inside the values from
        // changing the statement.
        database.execSQL(createSQL, new Object[] { actionBean.entryName,
                actionBean.actionType, actionBean.keyTag, actionBean.keyInfo });
    }

    public static String getActivityName(Context context, String packageName) {
        String activityName = null;
        try {
            PackageManager pManager = context.getPackageManager();
            // getLaunchIntentForPackage returns null when the package is missing or has no
            // launcher entry, so getComponent throws. That exception, like NameNotFoundException
            // from getActivityInfo, is caught, and the method returns null.
            Intent intent = pManager.getLaunchIntentForPackage(packageName);
            ActivityInfo activityInfo = pManager.getActivityInfo(intent.getComponent(), 0);
            if (activityInfo != null) {
                activityName = activityInfo.name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activityName;
    }
}

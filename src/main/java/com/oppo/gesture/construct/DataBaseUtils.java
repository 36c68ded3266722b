/*
 * Seeds default gesture-to-action rows: each public save method draws a fixed shape with
 * GestureBean from PaintBean coordinates, fills an ActionBean, and hands both to saveGesture.
 * saveGesture adds the shape to the library from GestureUtil, asks HWReg for a code and score when
 * it is available, and saves the library. It then binds the bean into the caller's prepared insert
 * statement. The flashlight and messaging entries are written only when getActivityName resolves a
 * launchable activity for their package.
 */
package com.oppo.gesture.construct;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteStatement;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.oppo.gesture.database.ActionBean;
import com.oppo.gesture.util.GestureUtil;
import com.oppo.hwrg.CharacterFilter;
import com.oppo.hwrg.HWReg;

public class DataBaseUtils {
    public static final String WEIXIN_APP_TAG = "com.tencent.mm";// 微信

    public static final String FLASH_LIGHT_TAG = "com.oppo.flashlight";

    public static final String REMOTECTRL_TAG = "com.oppo.remotectrl";

    /**
     * Seeds entry "1", a circle of radius 250 around (250,250), with no check for an installed
     * app; its key info is the image capture intent action, not a package.
     */
    public static void saveCameraActionBean(Context context, SQLiteStatement insert) {

        GestureBean gn = new GestureBean();
        gn.addCircle(PaintBean.CIRCLE);

        ActionBean ab = new ActionBean();
        ab.actionType = ActionBean.ACTION_TYPE_OPEN_APP;
        ab.entryName = "1";
        ab.keyTag = "Webcam";
        ab.keyInfo = MediaStore.ACTION_IMAGE_CAPTURE;
        saveGesture(context, ab, gn.getGesture(), insert);

    }

    public static void saveFlashLightActionBean(Context context, SQLiteStatement insert) {

        String info = DataBaseUtils.getActivityName(context, FLASH_LIGHT_TAG);

        if (!TextUtils.isEmpty(info)) {

            GestureBean gb = new GestureBean();
            gb.addBasic(PaintBean.WORD_V);

            ActionBean ab = new ActionBean();
            ab.actionType = ActionBean.ACTION_TYPE_OPEN_APP;
            ab.entryName = "2";
            ab.keyTag = "Flashlight";
            // Key info is the package name here, whereas the messaging entry stores the resolved
            // activity class name.
            ab.keyInfo = FLASH_LIGHT_TAG;

            saveGesture(context, ab, gb.getGesture(), insert);
        }
    }

    public static void saveWeixinActionBean(Context context, SQLiteStatement insert) {

        String info = DataBaseUtils.getActivityName(context, WEIXIN_APP_TAG);
        if (!TextUtils.isEmpty(info)) {
            GestureBean gb = new GestureBean();
            gb.addBasic(PaintBean.WORD_W);

            ActionBean ab = new ActionBean();
            ab.actionType = ActionBean.ACTION_TYPE_OPEN_APP;
            ab.entryName = "3";
            ab.keyTag = WEIXIN_APP_TAG;
            ab.keyInfo = info;

            saveGesture(context, ab, gb.getGesture(), insert);
            // Closes the shared statement after its row is written, so any other insert through
            // the same statement must run before this call.
            insert.close();
        }

    }

    private static void saveGesture(Context context, ActionBean actionBean, Gesture gesture,
            SQLiteStatement insert) {
        if (gesture != null) {
            GestureLibrary library = GestureUtil.getLibrary(context);

            if (!library.load()) {

            }

            HWReg hwReg = HWReg.getInstance(context.getApplicationContext());
            if (hwReg.isAvailable()) {
                // The recognizer fills up to 20 shorts. The code comes from slot 0 and the score
                // from the slot at the returned count, read only when that index lies inside the
                // buffer; otherwise the score keeps its -1 default.
                short[] buffer = new short[20];

                int count = hwReg.read(GestureUtil.getGestureShort(gesture), buffer);
                actionBean.hanwangCode = CharacterFilter.filter(buffer[0]);
                if (count >= 0 && count < buffer.length) {
                    actionBean.hanwangScore = buffer[count];
                }
            }
            HWReg.instanceDestroy();

            // The library entry is keyed by entryName, the same value bound as column 1, which
            // links the stored shape to its row.
            library.addGesture(actionBean.entryName, gesture);

            library.save();

            saveActionBean(context, actionBean, insert);
        }
    }

    private static void saveActionBean(Context context, ActionBean actionBean,
            SQLiteStatement insert) {
        // Clearing first stops values of a previous row from leaking into this insert when the
        // statement is reused.
        insert.clearBindings();
        insert.bindString(1, actionBean.entryName);
        insert.bindLong(2, actionBean.actionType);
        insert.bindLong(3, actionBean.hanwangScore);
        insert.bindLong(4, actionBean.hanwangCode);
        insert.bindString(5, actionBean.keyTag);
        insert.bindString(6, actionBean.keyInfo);
        insert.executeInsert();
    }

    /**
     * Any exception yields null; for example, a package without a launch intent gives a null
     * intent, and getComponent then throws.
     */
    public static String getActivityName(Context context, String packageName) {
        String name = null;

        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            ActivityInfo ai = pm.getActivityInfo(intent.getComponent(), 0);
            if (ai != null) {
                name = ai.name;
            }
        } catch (Exception e) {

        }

        return name;
    }

    public static void upgradeBlackDb() {
    }

}

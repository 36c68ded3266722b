/*
 * Reads the gesture app's settings through its content provider and can launch that app.
 * getGestureSetting must run first; until then the getters report open, right-hand and not
 * installed. A null cursor counts as the app being absent, and a missing row keeps the open and
 * right-hand defaults.
 */
package com.oppo.gesture.external;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

public class GestureSetting {

    public static final String URI = "content://com.oppo.gesture/setting";

    private Context mContext;

    private boolean mIsOpen = true;
    private boolean mIsRight = true;

    private boolean mHasInstall = false;

    private static final int OPEN_TYPE_OPEN = 1;
    private static final int OPEN_TYPE_CLOSE = 0;

    private static final int SELECT_TYPE_LEFT = 1;
    private static final int SELECT_TYPE_RIGHT = 2;

    private static final String OPEN_TYPE = "open_type";
    private static final String SELECT_TYPE = "select_type";

    public GestureSetting(Context context) {
        this.mContext = context;
    }

    public boolean hasInstalled() {
        return mHasInstall;
    }

    public boolean hasOpen() {
        return mIsOpen;
    }

    public boolean openRight() {
        return mIsRight;
    }

    public boolean startGesture() {
        return start();
    }

    /**
     * getLaunchIntentForPackage returns null when the package or its launch activity is absent;
     * the exception that follows is caught, so false means no launch took place.
     */
    private boolean start() {
        boolean ret = false;
        PackageManager pm = mContext.getPackageManager();
        try {
            Intent intent = pm.getLaunchIntentForPackage("com.oppo.gesture");
            // NEW_TASK lets the activity start from a context that need not be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mContext.startActivity(intent);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void getGestureSetting() {
        String selection = "id = 1";

        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = cr.query(Uri.parse(URI), null, selection, null, null);
        // Any non-null cursor, even one with no rows, marks the app as installed.
        mHasInstall = cursor != null;

        int openType = OPEN_TYPE_OPEN;
        int selectType = SELECT_TYPE_RIGHT;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            openType = cursor.getInt(cursor.getColumnIndex(OPEN_TYPE));
            selectType = cursor.getInt(cursor.getColumnIndex(SELECT_TYPE));
        }

        if (cursor != null) {
            cursor.close();
        }

        // Only the exact values 0 and 1 change the flags, so any other stored value reads as open
        // and right-hand.
        mIsOpen = true;
        mIsRight = true;
        if (openType == OPEN_TYPE_CLOSE) {
            mIsOpen = false;
        }
        if (selectType == SELECT_TYPE_LEFT) {
            mIsRight = false;
        }
    }
}

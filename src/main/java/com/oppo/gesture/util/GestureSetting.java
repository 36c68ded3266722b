/*
 * Reads the gesture feature's on/off state and left/right choice from a content provider, and can
 * launch the com.oppo.gesture package's main activity. The flags default to open and right and
 * change only when getGestureSetting runs, so callers should call it before relying on hasOpen or
 * openRight.
 */
package com.oppo.gesture.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

public class GestureSetting {
    private static final String OPEN_TYPE = "open_type";
    private static final String SELECT_TYPE = "select_type";

    private static final int OPEN_TYPE_CLOSE = 0;
    private static final int OPEN_TYPE_OPEN = 1;

    private static final int SELECT_TYPE_LEFT = 1;
    private static final int SELECT_TYPE_RIGHT = 2;

    public static final String URI = "content://com.oppo.gesture/setting";

    // default is open
    private boolean mIsOpen = true;
    // default is right
    private boolean mIsRight = true;
    private boolean mHasInstall = false;
    private Context mContext;

    public GestureSetting(Context context) {
        mContext = context;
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
     * getLaunchIntentForPackage returns null when the package has no launch activity; the
     * resulting exception is caught, and start returns false. FLAG_ACTIVITY_NEW_TASK is needed
     * when starting an activity from a non-Activity context.
     */
    private boolean start() {
        boolean result = false;
        PackageManager packageManager = mContext.getPackageManager();
        try {
            Intent intent = packageManager
                    .getLaunchIntentForPackage("com.oppo.gesture");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mContext.startActivity(intent);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Queries the row with id = 1; with no cursor or no rows, both flags keep their defaults.
     * Otherwise only open_type 0 turns the feature off and only select_type 1 selects left, so any
     * other stored value reads as open and right.
     */
    public void getGestureSetting() {
        String selection = "id = 1";
        ContentResolver cr = mContext.getContentResolver();
        Cursor cur = cr.query(Uri.parse(URI), null, selection, null, null);
        int openType = OPEN_TYPE_OPEN;
        int selectType = SELECT_TYPE_RIGHT;

        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            openType = cur.getInt(cur
                    .getColumnIndex(GestureSetting.OPEN_TYPE));
            selectType = cur.getInt(cur.getColumnIndex(GestureSetting.SELECT_TYPE));
        }
        // The cursor is closed whenever the query returned one, including an empty cursor.
        if (cur != null) {
            cur.close();
        }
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

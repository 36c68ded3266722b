/*
 * Holds values shared by the gesture service: a log tag, content URIs built from one base path,
 * and setting ids.
 */
package com.oppo.gesture.construct;

import android.net.Uri;

public class Constants {
    public static final String TAG = "OppoGestureService";

    public static final String BLACK_ACTION_BASEURI = "content://com.oppo.gestureguide/black";

    /**
     * Each URI appends a child path to the base, here /action.
     */
    public static final Uri BLACK_ACTION_URI = Uri.parse(Constants.BLACK_ACTION_BASEURI
            + "/action");

    public static final Uri SETTING_BLACK_URI = Uri.parse(Constants.BLACK_ACTION_BASEURI
            + "/setting");
    
    public static final Uri SHAREPREFERENCE_SETTING_BLACK_URI = Uri.parse(Constants.BLACK_ACTION_BASEURI
            + "/setting_sharepreference");

    public static final int SETTING_GESTURE_ID = 1;

    public static final int SETTING_BLACK_GESTURE_ID = 1;
    
}

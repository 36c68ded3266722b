/*
 * Content URIs for the gesture action and setting tables under the com.oppo.gesture authority.
 */
package com.oppo.gesture.database;

import android.net.Uri;

public class UriConstant {

    public static final Uri ACTION_URI = Uri.parse("content://com.oppo.gesture/action");
    public static final Uri SETTING_URI = Uri.parse("content://com.oppo.gesture/setting");

}

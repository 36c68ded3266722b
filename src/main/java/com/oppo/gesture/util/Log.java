/*
 * Filters calls to android.util.Log by a minimum priority, with tagless overloads that log under
 * "OppoGesture". The threshold and the develop flag are fixed once in the static initializer from
 * two system properties: if either reads "true" in any case, everything from VERBOSE passes,
 * otherwise only WARN and ERROR do. developMode(false) can later raise the threshold to WARN but
 * never lowers it, and it does not change what isDevelopMode reports.
 */
package com.oppo.gesture.util;

import android.os.SystemProperties;

public class Log
{
    private final static String TAG = "OppoGesture";
    /**
     * Both initial values are always overwritten by the static block below.
     */
    private static int level = android.util.Log.VERBOSE;
    private static boolean isDevolopMode = true;
    static
    {
        String qeOff = SystemProperties.get("persist.sys.assert.panic");
        String qeOffMtk = SystemProperties.get("persist.sys.assert.enable");
        // This line bypasses the filter, so the raw property values are logged once when the class
        // loads.
        android.util.Log.i("LogMsg",qeOff+" mtk "+qeOffMtk);
        // Putting the literal first means a null value simply compares false instead of throwing.
        if ("true".equalsIgnoreCase(qeOff) || "true".equalsIgnoreCase(qeOffMtk)) {
            level = android.util.Log.VERBOSE;
            isDevolopMode = true;
        } else { 
            level = android.util.Log.WARN;
            isDevolopMode = false;
        }
    }

    public static boolean isDevelopMode()
    {
        return isDevolopMode;
    }

    /**
     * Passing true does nothing, so develop mode cannot be turned back on here.
     */
    public static void developMode(boolean enable)
    {
        if(!enable)
           level = android.util.Log.WARN;
    }

    public static void v(String tag, String msg)
    {
       // Android priorities rise from VERBOSE through DEBUG, INFO and WARN to ERROR, so a
       // threshold of WARN lets only the w and e overloads through.
       if (level <= android.util.Log.VERBOSE)
           android.util.Log.v(tag, msg);
    }
    
    public static void v(String msg)
    {
        if (level <= android.util.Log.VERBOSE)
            android.util.Log.v(TAG, msg);
    }

    public static void d(String tag, String msg)
    {
        if (level <= android.util.Log.DEBUG)
            android.util.Log.d(tag, msg);
    }

    public static void d(String msg)
    {
        if (level <= android.util.Log.DEBUG)
            android.util.Log.d(TAG, msg);
    }

    public static void i(String tag, String msg)
    {
        if (level <= android.util.Log.INFO)
            android.util.Log.i(tag, msg);
    }

    public static void i(String msg)
    {
        if (level <= android.util.Log.INFO)
            android.util.Log.i(TAG, msg);
    }

    public static void w(String tag, String msg)
    {
        if (level <= android.util.Log.WARN)
            android.util.Log.w(tag, msg);
    }

    public static void w(String msg)
    {
        if (level <= android.util.Log.WARN)
            android.util.Log.w(TAG, msg);
    }

    public static void e(String tag, String msg)
    {
        if (level <= android.util.Log.ERROR)
            android.util.Log.e(tag, msg);
    }

    public static void e(String msg)
    {
        if (level <= android.util.Log.ERROR)
            android.util.Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr)
    {
        if (level <= android.util.Log.ERROR)
            android.util.Log.e(TAG, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr)
    {
        if (level <= android.util.Log.ERROR)
            android.util.Log.e(tag, msg, tr);
    }

}

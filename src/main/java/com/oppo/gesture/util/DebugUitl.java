/*
 * Holds a compile-time debug switch, set to false here.
 */
package com.oppo.gesture.util;

public class DebugUitl {
    /*开关，请注意不要把测试代码提交到手机上*/
    public static final boolean DEBUG = false;
}

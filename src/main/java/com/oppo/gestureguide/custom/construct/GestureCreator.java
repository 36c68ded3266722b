/*
 * Builds an in-memory set of predefined gestures from fixed point data, so drawn strokes can be
 * matched against it. Each gesture is keyed by a numeric string name. getGestureByName turns a
 * name into a Gesture by feeding PaintBean arrays to a GestureBean, and getGestureLibrary calls it
 * once per name to fill a library that never reads from or writes to storage. The int constants
 * and GESTURE_SORTS repeat the same numbers as ints.
 */
package com.oppo.gestureguide.custom.construct;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.text.TextUtils;

public class GestureCreator {
    
    // -- 保存的面的手势在gesturebuilder软件中的位置和手势的含义的编号
    public static final String GESTURE_NAME_DOUBLE_TOUCH = "1";
    /**
     * getGestureByName compares names with equals, so each string must stay distinct within this
     * set; the int constants below carry the same numbers, e.g. GESTURE_M is 12 and GESTURE_NAME_M
     * is "12".
     */
    public static final String GESTURE_NAME_M = "12";// 和GESTURE_M对应，gestureboard手势编号
    public static final String GESTURE_NAME_W = "13";// 和GESTURE_W对应，gestureboard手势编号
    
    public static final String GESTURE_NAME_SWIP_UP = "11";
    public static final String GESTURE_NAME_SWIP_DOWN = "10";
    public static final String GESTURE_NAME_SWIP_LEFT = "9";
    public static final String GESTURE_NAME_SWIP_RIGHT = "8";
    public static final String GESTURE_NAME_CIRCLE = "6";
    public static final String GESTURE_NAME_VEE_DOWN = "2";
    public static final String GESTURE_NAME_VEE_UP = "3";
    public static final String GESTURE_NAME_VEE_LEFT = "5";
    public static final String GESTURE_NAME_VEE_RIGHT = "4";
    public static final String GESTURE_NAME_DOUBLE_DOWN = "7";
    
    // -- 保存的Sky天空面的手势在gesturebuilder软件中的位置和手势的含义的编号
    public static final String SKY_GESTURE_NAME_V = "6";
    /**
     * The SKY_ names reuse strings from the set above: SKY_GESTURE_NAME_V is "6", the same as
     * GESTURE_NAME_CIRCLE. getGestureByName goes by the string alone, so passing this "5" builds
     * the left vee shape of the other set.
     */
    public static final String SKY_GESTURE_NAME_Z = "5";
    public static final String SKY_GESTURE_NAME_M = "8";
    public static final String SKY_GESTURE_NAME_W = "9";
    public static final String SKY_GESTURE_NAME_CIRCLE = "7";
    public static final String SKY_GESTURE_NAME_SWIP_LEFT = "11";
    public static final String SKY_GESTURE_NAME_SWIP_RIGHT = "10";
    
    /** 表示的宫格编号就是gesture在gesture board 里面的index **/
    public static final int GESTURE_DOUBLE_TAP = 1;
    public static final int GESTURE_DOWN_VEE = 2;
    public static final int GESTURE_UP_VEE = 3;
    public static final int GESTURE_RIGHT_VEE = 4;
    public static final int GESTURE_LEFT_VEE = 5;
    public static final int GESTURE_CIRCLE = 6;
    public static final int GESTURE_M = 12;
    public static final int GESTURE_W = 13;
    public static final int GESTURE_DOUBLE_SWIP = 7;
    public static final int GESTURE_SWIP_UP = 11;
    public static final int GESTURE_SWIP_DOWN = 10;
    public static final int GESTURE_SWIP_LEFT = 9;
    public static final int GESTURE_SWIP_RIGHT = 8;
    
    //gesture总共有多少个
    public static final int GESTURE_COUNT = 13;//有13 个gesture
    public static final int SKY_GESTURE_COUNT = 5;
    
    private GestureLibrary mLibrary;
    private Context mContext;
    private SQLiteDatabase mSQLiteDatabase;

    /**
     * Only stores the arguments; the static methods below use neither field.
     */
    public GestureCreator(Context context, SQLiteDatabase database){
        mContext = context;
        mSQLiteDatabase = database;
    }

    // -- 做界面显示用的时候应该是按照面板上面位置的顺序排列
    public static final int[] GESTURE_SORTS = {
            GESTURE_DOUBLE_TAP,
            GESTURE_LEFT_VEE,
            GESTURE_RIGHT_VEE,
            GESTURE_DOUBLE_SWIP,
            GESTURE_CIRCLE,
            GESTURE_DOWN_VEE,
            GESTURE_UP_VEE,
            GESTURE_SWIP_UP,
            GESTURE_SWIP_DOWN,
            GESTURE_SWIP_LEFT,
            GESTURE_SWIP_RIGHT,
            GESTURE_M,
            GESTURE_W,
            
            };
    
    /**
     * Returns a new library on every call. save and load are overridden to return false, so the
     * library holds only the gestures added here and nothing is persisted or loaded. It adds 13
     * gestures, the same number as GESTURE_COUNT and the length of GESTURE_SORTS. Each add pairs a
     * name with the Gesture built for that same name, so any prediction this library returns is
     * named by one of the GESTURE_NAME_ strings.
     */
    public static GestureLibrary getGestureLibrary() {
        GestureLibrary gestureLibrary = new GestureLibrary(){

            @Override
            public boolean save() {
                return false;
            }

            @Override
            public boolean load() {
                return false;
            }
        };
        
        // Add order does not affect lookup, since entries are keyed by name; GESTURE_NAME_CIRCLE
        // gets its shape through the fallback branch of getGestureByName.
        gestureLibrary.addGesture(GESTURE_NAME_DOUBLE_TOUCH, getGestureByName(GESTURE_NAME_DOUBLE_TOUCH));
        gestureLibrary.addGesture(GESTURE_NAME_VEE_UP, getGestureByName(GESTURE_NAME_VEE_UP));
        gestureLibrary.addGesture(GESTURE_NAME_VEE_DOWN, getGestureByName(GESTURE_NAME_VEE_DOWN));
        gestureLibrary.addGesture(GESTURE_NAME_VEE_LEFT, getGestureByName(GESTURE_NAME_VEE_LEFT));
        gestureLibrary.addGesture(GESTURE_NAME_VEE_RIGHT, getGestureByName(GESTURE_NAME_VEE_RIGHT));
        gestureLibrary.addGesture(GESTURE_NAME_CIRCLE, getGestureByName(GESTURE_NAME_CIRCLE));
        gestureLibrary.addGesture(GESTURE_NAME_DOUBLE_DOWN, getGestureByName(GESTURE_NAME_DOUBLE_DOWN));
        gestureLibrary.addGesture(GESTURE_NAME_SWIP_UP, getGestureByName(GESTURE_NAME_SWIP_UP));
        gestureLibrary.addGesture(GESTURE_NAME_SWIP_DOWN, getGestureByName(GESTURE_NAME_SWIP_DOWN));
        gestureLibrary.addGesture(GESTURE_NAME_SWIP_LEFT, getGestureByName(GESTURE_NAME_SWIP_LEFT));
        gestureLibrary.addGesture(GESTURE_NAME_SWIP_RIGHT, getGestureByName(GESTURE_NAME_SWIP_RIGHT));
        gestureLibrary.addGesture(GESTURE_NAME_M, getGestureByName(GESTURE_NAME_M));
        gestureLibrary.addGesture(GESTURE_NAME_W, getGestureByName(GESTURE_NAME_W));
        return gestureLibrary;
    }
    
    /**
     * 根据Name得到定义好的gesture点
     * @param actionName
     * @return
     */
    public static Gesture getGestureByName(String actionName){
        // Stays null for a null or empty name, the only case that skips building.
        Gesture gesture = null;
        if (!TextUtils.isEmpty(actionName)) {
            GestureBean gestureBean = new GestureBean();
            // Double touch, with two circles, and double down, with two basic strokes, are the
            // only cases that put two parts into one GestureBean; every other case adds one.
            if (GESTURE_NAME_DOUBLE_TOUCH.equals(actionName)) {
                gestureBean.addCircle(PaintBean.DOUBLE_TOUCH_1);
                gestureBean.addCircle(PaintBean.DOUBLE_TOUCH_2);
            } else if (GESTURE_NAME_VEE_DOWN.equals(actionName)) {
                gestureBean.addBasic(PaintBean.WORD_V);
            } else if (GESTURE_NAME_VEE_UP.equals(actionName)) {
                gestureBean.addBasic(PaintBean.WORD_V_UP);
            } else if (GESTURE_NAME_VEE_LEFT.equals(actionName)) {
                gestureBean.addBasic(PaintBean.WORD_V_LEFT);
            } else if (GESTURE_NAME_VEE_RIGHT.equals(actionName)) {
                gestureBean.addBasic(PaintBean.WORD_V_RIGHT);
            } else if (GESTURE_NAME_DOUBLE_DOWN.equals(actionName)) {
                gestureBean.addBasic(PaintBean.DOWN_WARD_1);
                gestureBean.addBasic(PaintBean.DOWN_WARD_2);
            } else if (GESTURE_NAME_SWIP_UP.equals(actionName)) {
                gestureBean.addBasic(PaintBean.WORD_SWIP_UP);
            } else if (GESTURE_NAME_SWIP_DOWN.equals(actionName)) {
                gestureBean.addBasic(PaintBean.WORD_SWIP_DOWN);
            } else if (GESTURE_NAME_SWIP_LEFT.equals(actionName)) {
                gestureBean.addBasic(PaintBean.WORD_SWIP_LEFT);
            } else if (GESTURE_NAME_SWIP_RIGHT.equals(actionName)) {
                gestureBean.addBasic(PaintBean.WORD_SWIP_RIGHT);
            } else if (GESTURE_NAME_M.equals(actionName)) {
                gestureBean.addBasic(PaintBean.WORD_M);
            } else if (GESTURE_NAME_W.equals(actionName)) {
                gestureBean.addBasic(PaintBean.WORD_W);
            } else {
                gestureBean.addCircle(PaintBean.CIRCLE);
            }
            gesture = gestureBean.getGesture();
        }
        return gesture;
    }
}

/*
 * Holds the open state and left or right mode of the settings row, where -1 means a field is
 * unset. isEmpty is true if either field is unset, and the helpers skip writes in that case.
 * getValues packs both fields with id fixed to 1.
 */
package com.oppo.gesture.database;

import android.content.ContentValues;

public class SettingBean {

    public static final String OPEN_TYPE = "open_type";
    public static final String SELECT_TYPE = "select_type";

    public static final int OPEN_TYPE_OPEN = 1;
    public static final int OPEN_TYPE_CLOSE = 0;

    public static final int SELECT_TYPE_LEFT = 1;
    public static final int SELECT_TYPE_RIGHT = 2;

    public int openType = -1;// 1-open,0-close
    public int selectType = -1;// 1-left mode，2-right mode

    public boolean isEmpty() {
        // A single unset field is enough; for example openType 1 with selectType -1 counts as
        // empty.
        if (openType == -1 || selectType == -1) {
            return true;
        }
        return false;
    }

    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        // The id is always 1, so every write targets the single settings row.
        values.put("id", 1);
        values.put(SettingBean.OPEN_TYPE, openType);
        values.put(SettingBean.SELECT_TYPE, selectType);
        return values;
    }
}

/*
 * Holds one gesture's binding (name, action type, tag and info string) and turns it into
 * ContentValues keyed by the four column-name constants for writing to a database.
 */
package com.oppo.gesture.action;

import android.content.ContentValues;
import android.text.TextUtils;

/**
 * 此类提供用来获取ContentValues的方法
 */
public class BlackActionBean {
    public static final String ENTRY_NAME = "entry_name";
    public static final String ACTION_TYPE = "action_type";
    public static final String ACTION_KEY_TAG = "key_tag";
    public static final String ACTION_KEY_INFO = "key_info";
    /**
     * 拨打号码的action
     */
    public static final int ACTION_TYPE_CALL = 1;
    /**
     * 发信息的action
     */
    public static final int ACTION_TYPE_SEND_MESSAGE = 2;
    /**
     * 用户添加URL的action
     */
    public static final int ACTION_TYPE_OPEN_URL = 3;
    /**
     * 打开应用程序的action
     */
    public static final int ACTION_TYPE_OPEN_APP = 4;
    /**
     * 特殊类型的action
     */
    public static final int ACTION_TYPE_SPECIAL = 5;
    
    /**
     * 手势的名字
     */
    public String entryName;
    /**
     * 手势的类型
     */
    public int actionType;
    /**
     * 手势的tag
     */
    public String keyTag;
    /**
     * 手势跟configuration对应的信息
     */
    public String keyInfo;

    /**
     * 判断bean的内容是否为空
     * @return
     */
    public boolean isEmpty() {
        // The bean counts as empty when any string field is null or zero-length or actionType is
        // zero or negative; for example, a bean with type 3 but no keyInfo is empty.
        return TextUtils.isEmpty(entryName) || actionType <= 0
                || TextUtils.isEmpty(keyTag) || TextUtils.isEmpty(keyInfo);
    }
    
    /**
     * 此方法用来返回对应的ContentValues
     * @return ContentValues
     */
    public ContentValues getValues(){
        // Each put keys a field by its column constant, so a null string field is written as a
        // null column value.
        ContentValues values = new ContentValues();
        values.put(ENTRY_NAME, entryName);
        values.put(ACTION_TYPE, actionType);
        values.put(ACTION_KEY_TAG, keyTag);
        values.put(ACTION_KEY_INFO, keyInfo);
        return values;
    }

    /**
     * 此方法用来返回对应的ContentValues
     * @return ContentValues
     */
    public ContentValues getResetValues(){
        // Builds the same four columns from the current fields as getValues does.
        ContentValues values = new ContentValues();
        values.put(ENTRY_NAME, entryName);
        values.put(ACTION_TYPE, actionType);
        values.put(ACTION_KEY_TAG, keyTag);
        values.put(ACTION_KEY_INFO, keyInfo);
        return values;
    }
}

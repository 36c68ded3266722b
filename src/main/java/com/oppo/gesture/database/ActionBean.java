/*
 * Carries one gesture action row between code and the content provider. Its public fields mirror
 * the columns named by the string constants, and the ACTION_TYPE_ values are numeric action kinds.
 * Each get...Values method copies a different subset of fields into ContentValues for inserts or
 * updates. isEmpty decides whether a bean is complete enough to write.
 */
package com.oppo.gesture.database;

import android.content.ContentValues;
import android.text.TextUtils;

public class ActionBean {

    public static final int ACTION_TYPE_CALL = 1;

    public static final int ACTION_TYPE_SEND_MESSAGE = 2;

    public static final int ACTION_TYPE_OPEN_URL = 3;

    public static final int ACTION_TYPE_OPEN_APP = 4;
    
    public static final int ACTION_TYPE_SPECIAL = 5;
    
    public static final int ACTION_TYPE_SOCIAL = 6;

    public static final String ENTRY_NAME = "entry_name";

    public static final String ACTION_TYPE = "action_type";

    public static final String ACTION_KEY_TAG = "key_tag";

    public static final String ACTION_KEY_INFO = "key_info";
    
    public static final String HANWANG_SCORE = "hanwang_score";
    
    public static final String HANWANG_CODE = "hangwang_code";

    public static final String ORDER_MAIN = "order_main";
    
    public static final String ORDER_AID = "order_aid";

    public String entryName;

    public int actionType;

    /**
     * -1 marks a value not yet filled; the score can stay -1 when no recognizer result is read.
     */
    public int hanwangScore = -1;
    
    public int hanwangCode = -1;

    public String keyTag;

    public String keyInfo;
    
    /**
     * Stays -1 until ActionBeanHelper.saveActionBean stamps it with 1.
     */
    public int orderMain = -1;
    
    public String orderAid;

    /**
     * Only entry name, action type, key tag and key info count. A bean with actionType 0 or any
     * blank string is empty, and the helper's save, update, reset and order methods skip it;
     * score, code and order fields are never checked.
     */
    public boolean isEmpty() {

        if (TextUtils.isEmpty(entryName) || actionType <= 0 || TextUtils.isEmpty(keyTag)
                || TextUtils.isEmpty(keyInfo)) {
            return true;
        }

        return false;
    }

    /**
     * Writes just the four identity columns, with no recognition or order values.
     */
    public ContentValues getBlackValues() {
        ContentValues values = new ContentValues();

        values.put(ActionBean.ENTRY_NAME, this.entryName);
        values.put(ActionBean.ACTION_TYPE, this.actionType);
        values.put(ActionBean.ACTION_KEY_TAG, this.keyTag);
        values.put(ActionBean.ACTION_KEY_INFO, this.keyInfo);

        return values;
    }

    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        
        values.put(ActionBean.ENTRY_NAME, this.entryName);
        values.put(ActionBean.ACTION_TYPE, this.actionType);
        values.put(ActionBean.HANWANG_SCORE, this.hanwangScore);
        values.put(ActionBean.HANWANG_CODE, this.hanwangCode);
        values.put(ActionBean.ACTION_KEY_TAG, this.keyTag);
        values.put(ActionBean.ACTION_KEY_INFO, this.keyInfo);
        values.put(ActionBean.ORDER_MAIN, this.orderMain);
        values.put(ActionBean.ORDER_AID, this.orderAid);
        
        return values;
    }
    
    /**
     * Same as getValues minus the hanwang score and code, so an update with it leaves those stored
     * columns as they were.
     */
    public ContentValues getResetValues() {
        ContentValues values = new ContentValues();
        
        values.put(ActionBean.ENTRY_NAME, this.entryName);
        values.put(ActionBean.ACTION_TYPE, this.actionType);
        values.put(ActionBean.ACTION_KEY_TAG, this.keyTag);
        values.put(ActionBean.ACTION_KEY_INFO, this.keyInfo);
        values.put(ActionBean.ORDER_MAIN, this.orderMain);
        values.put(ActionBean.ORDER_AID, this.orderAid);
        
        return values;
    }
    
    /**
     * Leaves out entry name, type and keys; ActionBeanHelper.resetGestureBean uses it with the
     * entry name as the match condition.
     */
    public ContentValues getHanwangValues() {
        ContentValues values = new ContentValues();

        values.put(ActionBean.HANWANG_SCORE, this.hanwangScore);
        values.put(ActionBean.HANWANG_CODE, this.hanwangCode);
        values.put(ActionBean.ORDER_MAIN, this.orderMain);
        values.put(ActionBean.ORDER_AID, this.orderAid);
        
        return values;
    }

}

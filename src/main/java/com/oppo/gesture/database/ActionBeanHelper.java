/*
 * Runs inserts, queries, updates and deletes on gesture action rows through the ContentResolver at
 * UriConstant.ACTION_URI, converting between ActionBean and ContentValues or Cursor rows. Updates,
 * deletes and single-row queries match rows with the selection "entry_name = ?" and the name as
 * its argument. Every write method returns true only on a positive result from the provider. Each
 * one also sends a change notification on ACTION_URI afterwards, even when the bean was rejected
 * or nothing was written.
 */
package com.oppo.gesture.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ActionBeanHelper {

    public static final String EQUAL_STRING = " = ";

    private ContentResolver mContentResolver;

    private Context mContext;

    public ActionBeanHelper(Context context) {
        this.mContext = context;
        this.mContentResolver = mContext.getContentResolver();
    }

    /**
     * Stamps the bean with orderMain 1 and orderAid as the current milliseconds in text before
     * checking isEmpty, so a rejected bean is still changed. Success means the returned URI's last
     * path segment is a positive number, e.g. 12 gives true. A null URI becomes "0" and false, and
     * a non-numeric segment would make parseInt throw.
     */
    public boolean saveActionBean(ActionBean actionBean) {
        boolean result = false;
        if (actionBean != null) {
            actionBean.orderMain = 1;
            actionBean.orderAid = System.currentTimeMillis() + "";
        }
        if (actionBean != null && !actionBean.isEmpty()) {
            ContentValues values = actionBean.getValues();
            Uri uri = this.mContentResolver.insert(UriConstant.ACTION_URI, values);

            String idStr = uri != null ? uri.getLastPathSegment() : "0";
            int id = Integer.parseInt(idStr);
            if (id > 0) {
                result = true;
            }
        }
        mContext.getContentResolver().notifyChange(UriConstant.ACTION_URI, null);
        return result;
    }

    /**
     * Blank names are skipped; the result is true when the provider reports at least one deleted
     * row.
     */
    public boolean deleteActionBean(String entryName) {
        boolean result = false;

        if (!TextUtils.isEmpty(entryName)) {
            StringBuffer sb = new StringBuffer();
            sb.append(ActionBean.ENTRY_NAME).append(EQUAL_STRING).append("?");
            int number = this.mContentResolver.delete(UriConstant.ACTION_URI, sb.toString(),
                    new String[] { entryName });
            if (number > 0) {
                result = true;
            }
        }
        mContext.getContentResolver().notifyChange(UriConstant.ACTION_URI, null);
        return result;
    }

    /**
     * Writes all eight columns from getValues, so stored score, code and order values are replaced
     * by the bean's, including -1 defaults if they were never filled. The entry name is both the
     * match key and a written value, so this cannot rename a row.
     */
    public boolean updateActionBean(ActionBean actionBean) {
        boolean result = false;

        if (actionBean != null && !actionBean.isEmpty()) {

            ContentValues values = actionBean.getValues();

            StringBuffer sb = new StringBuffer();
            sb.append(ActionBean.ENTRY_NAME).append(EQUAL_STRING).append("?");

            int number = this.mContentResolver.update(UriConstant.ACTION_URI, values,
                    sb.toString(), new String[] { actionBean.entryName });
            if (number > 0) {
                result = true;
            }
        }
        mContext.getContentResolver().notifyChange(UriConstant.ACTION_URI, null);
        return result;
    }
    
    /**
     * Like updateActionBean but without the hanwang score and code, which keep their stored
     * values.
     */
    public boolean resetActionBean(ActionBean actionBean) {
        boolean result = false;

        if (actionBean != null && !actionBean.isEmpty()) {

            ContentValues values = actionBean.getResetValues();

            StringBuffer sb = new StringBuffer();
            sb.append(ActionBean.ENTRY_NAME).append(EQUAL_STRING).append("?");

            int number = this.mContentResolver.update(UriConstant.ACTION_URI, values,
                    sb.toString(), new String[] { actionBean.entryName });
            if (number > 0) {
                result = true;
            }
        }
        mContext.getContentResolver().notifyChange(UriConstant.ACTION_URI, null);
        return result;
    }

    /**
     * Bumps order_main from the bean's in-memory value rather than the stored one, e.g. orderMain
     * 3 writes 4 whatever the row holds. It sets order_aid to the current time as a long, whereas
     * saveActionBean writes it as text. The bean itself is not updated.
     */
    public boolean addOrderActionBean(ActionBean actionBean) {
        boolean result = false;
        if (actionBean != null && !actionBean.isEmpty()) {
            ContentValues values = new ContentValues();

            values.put(ActionBean.ORDER_MAIN, actionBean.orderMain + 1);
            values.put(ActionBean.ORDER_AID, System.currentTimeMillis());

            StringBuffer sb = new StringBuffer();
            sb.append(ActionBean.ENTRY_NAME).append(EQUAL_STRING).append("?");

            int number = this.mContentResolver.update(UriConstant.ACTION_URI, values,
                    sb.toString(), new String[] { actionBean.entryName });
            if (number > 0) {
                result = true;
            }
        }
        
        mContext.getContentResolver().notifyChange(UriConstant.ACTION_URI, null);
        return result;
    }

    /**
     * Skips the isEmpty check; only a null bean is rejected. String.valueOf turns a null entryName
     * into the text "null", which then becomes the match value.
     */
    public boolean resetGestureBean(ActionBean actionBean) {
        boolean result = false;

        if (actionBean != null) {
            ContentValues values = actionBean.getHanwangValues();
            
            StringBuffer sb = new StringBuffer();
            sb.append(ActionBean.ENTRY_NAME).append(EQUAL_STRING).append("?");

            int number = this.mContentResolver.update(UriConstant.ACTION_URI, values,
                    sb.toString(), new String[] { String.valueOf(actionBean.entryName) });
            if(number > 0) {
                result = true;
            }
        }
        
        mContext.getContentResolver().notifyChange(UriConstant.ACTION_URI, null);
        return result;
    }

    /**
     * Reads only the first matching row and returns null for a blank name or no match; the cursor
     * is closed on both paths.
     */
    public ActionBean queryActionBean(String entryName) {
        Cursor cur = null;
        ActionBean action = null;
        if (!TextUtils.isEmpty(entryName)) {
            StringBuffer sb = new StringBuffer();
            sb.append(ActionBean.ENTRY_NAME).append(EQUAL_STRING).append("?");
            cur = this.mContentResolver.query(UriConstant.ACTION_URI, null,
                    sb.toString(), new String[] { entryName }, null);
            if (cur != null && cur.getCount() > 0) {

                cur.moveToFirst();

                action = new ActionBean();
                // Columns are looked up by name, so their order in the provider's projection does
                // not matter here.
                action.entryName = cur.getString(cur.getColumnIndex(ActionBean.ENTRY_NAME));
                action.actionType = cur.getInt(cur.getColumnIndex(ActionBean.ACTION_TYPE));
                action.hanwangCode = cur.getInt(cur.getColumnIndex(ActionBean.HANWANG_CODE));
                action.hanwangScore = cur.getInt(cur.getColumnIndex(ActionBean.HANWANG_SCORE));
                action.keyTag = cur.getString(cur.getColumnIndex(ActionBean.ACTION_KEY_TAG));
                action.keyInfo = cur.getString(cur.getColumnIndex(ActionBean.ACTION_KEY_INFO));
                action.orderMain = cur.getInt(cur.getColumnIndex(ActionBean.ORDER_MAIN));
                action.orderAid = cur.getString(cur.getColumnIndex(ActionBean.ORDER_AID));
            }
        }

        if (cur != null) {
            cur.close();
        }

        return action;
    }

    /**
     * Returns every row in the provider's default order, with no selection; the result is an empty
     * list rather than null when the cursor is null or has no rows.
     */
    public List<ActionBean> queryActionBeanList() {
        Cursor cur = null;
        ActionBean action = null;
        List<ActionBean> actionList = new ArrayList<ActionBean>();

        cur = this.mContentResolver.query(UriConstant.ACTION_URI, null, null, null, null);

        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            // A do-while fits because moveToFirst has already placed the cursor on a row, which
            // the count check guarantees exists.
            do {
                action = new ActionBean();
                action.entryName = cur.getString(cur.getColumnIndex(ActionBean.ENTRY_NAME));
                action.actionType = cur.getInt(cur.getColumnIndex(ActionBean.ACTION_TYPE));
                action.hanwangCode = cur.getInt(cur.getColumnIndex(ActionBean.HANWANG_CODE));
                action.hanwangScore = cur.getInt(cur.getColumnIndex(ActionBean.HANWANG_SCORE));
                action.keyTag = cur.getString(cur.getColumnIndex(ActionBean.ACTION_KEY_TAG));
                action.keyInfo = cur.getString(cur.getColumnIndex(ActionBean.ACTION_KEY_INFO));
                action.orderMain = cur.getInt(cur.getColumnIndex(ActionBean.ORDER_MAIN));
                action.orderAid = cur.getString(cur.getColumnIndex(ActionBean.ORDER_AID));

                actionList.add(action);
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }

        return actionList;
    }

}

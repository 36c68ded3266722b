/*
 * Stores, changes, deletes and reads gesture action records at Constants.BLACK_ACTION_URI through
 * a ContentResolver, and sets or reads three on/off switches at
 * Constants.SHAREPREFERENCE_SETTING_BLACK_URI. The record methods pick a record by binding the
 * entry_name value into the selection "entry_name = ?". The read methods copy entry_name,
 * action_type, key_tag and key_info into new ActionBean objects and close their cursor before
 * returning. After a write, observers of BLACK_ACTION_URI are notified, including writes made at
 * the switch URI.
 */
package com.oppo.gesture.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.oppo.gesture.construct.Constants;

import java.util.ArrayList;
import java.util.List;

public class BlackActionBeanHelper {

    /**
     * Placed between a column name and the "?" placeholder to build the selection "entry_name =
     * ?".
     */
    public static final String EQUAL_STRING = " = ";
    private Context mContext;
    private ContentResolver mContentResolver;

    public BlackActionBeanHelper(Context context) {
        mContext = context;
        mContentResolver = mContext.getContentResolver();
    }

    /**
     * @param actionBean
     *            ActionBean配置项
     * @return true：保存成功，false：保存失败
     */
    public boolean saveActionBean(ActionBean actionBean) {
        boolean flag = false;
        if (actionBean != null && !actionBean.isEmpty()) {
            ContentValues values = actionBean.getBlackValues();
            // insert returns the URI of the new row, whose last segment is parsed as its id; for
            // example ".../5" gives 5 and true, while a null URI falls back to "0" and false, and
            // a last segment that is not a number makes parseInt throw.
            Uri uri = mContentResolver.insert(Constants.BLACK_ACTION_URI, values);
            String idStr = uri != null ? uri.getLastPathSegment() : "0";
            int id = Integer.parseInt(idStr);
            if (id > 0) {
                flag = true;
            }
        }
        // This notify runs on every call, including a null or empty bean or a failed insert.
        mContext.getContentResolver().notifyChange(Constants.BLACK_ACTION_URI, null);
        return flag;
    }

    /**
     * 
     * @param entryName
     *            唯一标识
     * @return true：删除成功，false：删除失败
     */
    public boolean deleteActionBean(String entryName) {
        boolean flag = false;
        if (!TextUtils.isEmpty(entryName)) {
            StringBuffer sb = new StringBuffer();
            sb.append("entry_name").append(EQUAL_STRING).append("?");
            // The name is bound to the placeholder rather than joined into the selection text, and
            // delete returns the count of removed rows, so observers are notified only when at
            // least one row matched.
            int number = mContentResolver.delete(Constants.BLACK_ACTION_URI, sb.toString(), new String[] { entryName });
            if (number > 0) {
                flag = true;
                mContext.getContentResolver().notifyChange(Constants.BLACK_ACTION_URI, null);
            }
        }
        return flag;
    }

    /**
     * 
     * @param actionBean
     *            ActionBean配置项
     * @return true：修改成功，false：修改失败
     */
    public boolean updateActionBean(ActionBean actionBean) {
        boolean flag = false;
        if (actionBean != null && !actionBean.isEmpty()) {
            ContentValues values = actionBean.getBlackValues();
            StringBuffer sb = new StringBuffer();
            sb.append("entry_name").append(EQUAL_STRING).append("?");
            // The key comes from the bean's own entryName, and String.valueOf turns a null name
            // into the text "null".
            int number = mContentResolver.update(Constants.BLACK_ACTION_URI, values, sb.toString(),
                    new String[] { String.valueOf(actionBean.entryName) });
            if (number > 0) {
                flag = true;
                mContext.getContentResolver().notifyChange(Constants.BLACK_ACTION_URI, null);
            }
        }
        return flag;
    }

    /**
     * Takes the same steps as updateActionBean, writing getBlackValues over the row whose
     * entry_name matches.
     */
    public boolean resetActionBean(ActionBean actionBean) {
        boolean flag = false;
        if (actionBean != null && !actionBean.isEmpty()) {
            ContentValues values = actionBean.getBlackValues();
            StringBuffer sb = new StringBuffer();
            sb.append("entry_name").append(EQUAL_STRING).append("?");
            int number = mContentResolver.update(Constants.BLACK_ACTION_URI, values, sb.toString(),
                    new String[] { String.valueOf(actionBean.entryName) });
            if (number > 0) {
                flag = true;
                mContext.getContentResolver().notifyChange(Constants.BLACK_ACTION_URI, null);
            }
        }
        return flag;
    }

    /**
     * 
     * @param entryName
     *            唯一标识
     * @return ActionBean 配置项对象 or null （未找到时）
     */
    public ActionBean queryActionBean(String entryName) {
        ActionBean action = null;
        if (!TextUtils.isEmpty(entryName)) {
            StringBuffer sb = new StringBuffer();
            sb.append("entry_name").append(EQUAL_STRING).append("?");
            Cursor cur = mContentResolver.query(Constants.BLACK_ACTION_URI, null, sb.toString(),
                    new String[] { entryName }, null);

            // Only the first matching row is read; columns are found by name, and getColumnIndex
            // gives -1 for a column the provider does not return.
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                action = new ActionBean();
                action.entryName = cur.getString(cur.getColumnIndex("entry_name"));
                action.actionType = cur.getInt(cur.getColumnIndex("action_type"));
                action.keyTag = cur.getString(cur.getColumnIndex("key_tag"));
                action.keyInfo = cur.getString(cur.getColumnIndex("key_info"));
            }
            if (cur != null) {
                cur.close();
            }
        }
        return action;
    }

    /**
     * 
     * @return 手势配置项列表
     */
    public List<ActionBean> queryActionBeanList() {
        // The list is never null: a null or empty cursor yields an empty list.
        List<ActionBean> actionList = new ArrayList<ActionBean>();
        Cursor cur = mContentResolver.query(Constants.BLACK_ACTION_URI, null, null, null, null);

        if (cur != null && cur.getCount() > 0) {
            // The count check guarantees a first row, so the do-while can read before it calls
            // moveToNext.
            cur.moveToFirst();
            do {
                ActionBean action = new ActionBean();
                action.entryName = cur.getString(cur.getColumnIndex("entry_name"));
                action.actionType = cur.getInt(cur.getColumnIndex("action_type"));
                action.keyTag = cur.getString(cur.getColumnIndex("key_tag"));
                action.keyInfo = cur.getString(cur.getColumnIndex("key_info"));
                actionList.add(action);
            } while (cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
        return actionList;
    }

    /*
     * set switcher
     */
    public boolean setScreenOnAction(boolean on) {
        boolean flag = false;
        ContentValues values = new ContentValues();
        // The null selection updates every row at the switch URI; the success notice goes to
        // BLACK_ACTION_URI, not to the URI that was written.
        values.put("double_touch", on);
        int number = mContentResolver.update(Constants.SHAREPREFERENCE_SETTING_BLACK_URI, values, null, null);
        if (number > 0) {
            flag = true;
            mContext.getContentResolver().notifyChange(Constants.BLACK_ACTION_URI, null);
        }
        return flag;
    }

    public boolean setCameraAction(boolean on) {
        boolean flag = false;
        ContentValues values = new ContentValues();
        // The camera switch is stored in the column gesture_0.
        values.put("gesture_0", on);
        int number = mContentResolver.update(Constants.SHAREPREFERENCE_SETTING_BLACK_URI, values, null, null);
        if (number > 0) {
            flag = true;
            mContext.getContentResolver().notifyChange(Constants.BLACK_ACTION_URI, null);
        }
        return flag;
    }

    public boolean setMusicAction(boolean on) {
        boolean flag = false;
        ContentValues values = new ContentValues();
        values.put("gesture_music", on);
        int number = mContentResolver.update(Constants.SHAREPREFERENCE_SETTING_BLACK_URI, values, null, null);
        if (number > 0) {
            flag = true;
            mContext.getContentResolver().notifyChange(Constants.BLACK_ACTION_URI, null);
        }
        return flag;
    }

    /**
     * query screenOn\camera\music switcher status。
     */
    public boolean[] getDefaultSwicth() {
        Cursor cur = mContentResolver.query(Constants.SHAREPREFERENCE_SETTING_BLACK_URI, null, null, null, null);
        // Each switch stays true when the provider returns no row.
        boolean screenOn = true;
        boolean camera = true;
        boolean music = true;
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            // Columns are read by position 0, 1 and 2, so this relies on the provider's column
            // order; only 1 counts as on, so a row (1, 0, 1) gives {true, false, true}.
            if (cur.getInt(0) == 1) {
                screenOn = true;
            } else {
                screenOn = false;
            }
            if (cur.getInt(1) == 1) {
                camera = true;
            } else {
                camera = false;
            }
            if (cur.getInt(2) == 1) {
                music = true;
            } else {
                music = false;
            }
        }
        if (cur != null) {
            cur.close();
        }
        // The result order is screen-on, camera, music, and callers index into it by that order.
        boolean[] result = { screenOn, camera, music };
        return result;
    }
}

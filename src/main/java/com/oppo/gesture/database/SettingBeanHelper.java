/*
 * Reads and writes the settings row through UriConstant.SETTING_URI, mapping open_type and
 * select_type to a SettingBean. The update runs only for a bean with both fields set, and it
 * reports whether any row changed. Every update call notifies observers of the URI constant, even
 * when nothing was written. A query returns the row with id 1 or null.
 */
package com.oppo.gesture.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class SettingBeanHelper {

    /**
     * The same address as UriConstant.SETTING_URI, kept as a string and used here only for
     * notification.
     */
    public static final String URI = "content://com.oppo.gesture/setting";
    public static final String EQUAL_STRING = " = ";
    private Context mContext;
    private ContentResolver mContentResolver;

    public SettingBeanHelper(Context context) {
        mContext = context;
        mContentResolver = mContext.getContentResolver();
    }

    /**
     * @param settingBean
     *            SettingBean配置项
     * @return true：修改成功，false：修改失败
     */
    public boolean updateSettingBean(SettingBean settingBean) {
        boolean flag = false;
        if (settingBean != null && !settingBean.isEmpty()) {
            ContentValues values = settingBean.getValues();
            // The null selection updates every row at the URI, and each gets id 1 from getValues.
            int number = mContentResolver.update(UriConstant.SETTING_URI, values, null, null);
            if (number > 0) {
                flag = true;
            }
        }
        // Runs after every call, including a null or empty bean or an update that changed nothing.
        mContext.getContentResolver().notifyChange(Uri.parse(URI), null);
        return flag;
    }

    /**
     * @return SettingBean or null
     */
    public SettingBean querySettingBean() {
        SettingBean settingBean = null;
        StringBuffer sb = new StringBuffer();
        // Selects the row whose id is 1, matching the id that getValues writes.
        sb.append("id").append(EQUAL_STRING).append("1");
        Cursor cur = mContentResolver.query(UriConstant.SETTING_URI, null, sb.toString(), null, null);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            settingBean = new SettingBean();
            settingBean.openType = cur.getInt(cur.getColumnIndex(SettingBean.OPEN_TYPE));
            settingBean.selectType = cur.getInt(cur.getColumnIndex(SettingBean.SELECT_TYPE));
        }
        if (cur != null) {
            cur.close();
        }
        return settingBean;
    }
}

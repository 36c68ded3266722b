/*
 * Saves a new gesture together with its action. The gesture goes into the gesture library under
 * the bean's entry name, and an action row goes into the supplied database. Before storing, the
 * gesture's points are passed to HWReg to fill the bean's code and score fields. The database
 * handle belongs to the caller and is not closed here.
 */
package com.oppo.gesture.construct;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;

import com.oppo.gesture.database.ActionBean;
import com.oppo.gesture.util.GestureUtil;
import com.oppo.hwrg.CharacterFilter;
import com.oppo.hwrg.HWReg;

public class GestureCreator {

	private Context mContext;
	private GestureLibrary mLibrary;
	private SQLiteDatabase mSQLiteDatabase;

	public GestureCreator(Context context, SQLiteDatabase sqliteDatabase) {
		mContext = context;
		mSQLiteDatabase = sqliteDatabase;
	}

	/**
	 * Returns false and stores nothing when the gesture is null; otherwise it returns true.
	 */
	public boolean saveGesture(ActionBean actionBean, Gesture gesture) {
		boolean result = false;
		if (null != gesture) {
			mLibrary = GestureUtil.getLibrary(mContext);
			if (!mLibrary.load()) {

			}
			HWReg hwReg = HWReg.getInstance(mContext.getApplicationContext());

			if (hwReg.isAvailable()) {
				// The first value in the buffer is filtered into the code. The value at index
				// count becomes the score, so buffer[3] is used when read returns 3.
				short[] buffer = new short[20];
				int count = hwReg.read(GestureUtil.getGestureShort(gesture),
						buffer);
				actionBean.hanwangCode = CharacterFilter.filter(buffer[0]);
				// A count outside 0 to 19 would index past the 20-slot buffer, so in that case the
				// score keeps its previous value.
				if (count >= 0 && (count < 20)) {
					actionBean.hanwangScore = buffer[count];
				}
			}
			// The shared instance is released after every save, whether or not it was available.
			HWReg.instanceDestroy();

			mLibrary.addGesture(actionBean.entryName, gesture);
			mLibrary.save();
			saveActionBean(actionBean);
			result = true;
		}
		return result;
	}

	private void saveActionBean(ActionBean actionBean) {
		StringBuffer insertBuffer = new StringBuffer("");
		insertBuffer.append("insert into ");
		insertBuffer.append("action");
		insertBuffer.append(" (");
		insertBuffer.append("entry_name");
		insertBuffer.append(",");
		insertBuffer.append("action_type");
		insertBuffer.append(",");
		insertBuffer.append("hanwang_score");
		insertBuffer.append(",");
		insertBuffer.append("hangwang_code");
		insertBuffer.append(",");
		insertBuffer.append("key_tag");
		insertBuffer.append(",");
		insertBuffer.append("key_info");
		insertBuffer.append(") values ");
		insertBuffer.append("(");
		insertBuffer.append("?,");
		// The numeric fields are written directly into the SQL text, while entry name, tag and
		// info use the three placeholders.
		insertBuffer.append(actionBean.actionType);
		insertBuffer.append(",");
		insertBuffer.append(actionBean.hanwangScore);
		insertBuffer.append(",");
		insertBuffer.append(actionBean.hanwangCode);
		insertBuffer.append(",");
		insertBuffer.append("?");
		insertBuffer.append(",");
		insertBuffer.append("?");
		insertBuffer.append(")");
		String sql = insertBuffer.toString();
		// text values are bound as arguments instead of being spliced into the SQL
		mSQLiteDatabase.execSQL(sql, new Object[] {
				String.valueOf(actionBean.entryName),
				String.valueOf(actionBean.keyTag),
				String.valueOf(actionBean.keyInfo) });

	}
}

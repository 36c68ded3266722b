/*
 * Creates and upgrades the SQLite database that holds gesture actions and one settings row. When
 * the database is first created, onCreate builds the action table and fills it through
 * DataBaseUtils using one compiled insert statement, then builds the setting table and inserts its
 * single row. onUpgrade adds the columns that older schema versions lack, with a
 * GestureUtil.setReadable call before and after the schema changes.
 */
package com.oppo.gesture.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.SystemProperties;

import com.oppo.gesture.construct.DataBaseUtils;
import com.oppo.gesture.util.GestureUtil;

/**
 * Helper for the gesture action database.
 */
public class ActionDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * File name handed to SQLiteOpenHelper; a different name opens a new, empty database, so
	 * onCreate runs again.
	 */
	private static final String ACTION_DB_NAME = "actionDatabase.db";
	private static final String SETTING_TABLE = "setting";
	public static final String COMMON_ACTION_TABLE = "action";
	
	/**
	 * Used by the DataBaseUtils save calls, needClose and GestureUtil.setReadable; needClose
	 * treats null as "do not close".
	 */
	private Context mContext;
	/**
	 * @param context: @link {Context}[context]
	 */
	public ActionDatabaseHelper(Context context){
		// Schema version 4; when a stored database has a lower version, SQLiteOpenHelper calls
		// onUpgrade with that version as oldVersion.
		super(context, ACTION_DB_NAME, null, 4);
		this.mContext = context;
	}
	
	/**
	 * @param sqLiteDatabase: @link{SqLiteDatabase}
	 */
	public void onCreate(SQLiteDatabase sqLiteDatabase){
		createActionTable(sqLiteDatabase);
		initActionTable(sqLiteDatabase);
		initSettingTable(sqLiteDatabase);
	}
	
	/**
	 * @param sqLiteDatabase
	 * @see create action table
	 */
	private void createActionTable(SQLiteDatabase sqLiteDatabase){
		
	       StringBuffer actionBuffer = new StringBuffer("");
	       
	       	actionBuffer.append("create table ").append(COMMON_ACTION_TABLE).append(" (");
			actionBuffer.append("entry_name text,").append("action_type integer,").append("hanwang_score integer,")
					 .append("hangwang_code integer,").append("key_tag text,").append("key_info text,")
					 .append("order_main integer,").append("order_aid text)");
			// The column order here must stay in step with the insert in initActionTable, which
			// names the same eight columns and binds eight values by position.
			sqLiteDatabase.execSQL(actionBuffer.toString());
	}
	
	/**
	 * @param sqLiteDatabase
	 * @see init action table below
	 */
	private void initActionTable(SQLiteDatabase sqLiteDatabase){
		
		String sqlString = "INSERT INTO " + COMMON_ACTION_TABLE + "(entry_name, action_type, hanwang_score, hangwang_code, " +
				"key_tag, key_info, order_main, order_aid) VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
		// A single compiled statement is passed to each DataBaseUtils save call in turn, together
		// with the context, so rows are added in call order: camera, flashlight, then weixin.
		SQLiteStatement statement = sqLiteDatabase.compileStatement(sqlString);
		
		DataBaseUtils.saveCameraActionBean(mContext, statement);
		DataBaseUtils.saveFlashLightActionBean(mContext, statement);
		
		//support weixin action
		DataBaseUtils.saveWeixinActionBean(mContext, statement);
		
	}
	
	/**
	 * @param sqLiteDatabase
	 * @see create setting table and insert the default setting row.
	 */
	private void initSettingTable(SQLiteDatabase sqLiteDatabase){
	
		StringBuffer buffer = new StringBuffer("create table ");
		// The id column autoincrements, but the insert below sets it to 1 explicitly.
		buffer.append(SETTING_TABLE).append(" (id integer primary key autoincrement,").append("open_type integer,").append("select_type integer)");
	    sqLiteDatabase.execSQL(buffer.toString());
	       
		buffer = new StringBuffer("insert into ");
		// Builds a fixed row with id 1 and select_type 1; only open_type varies, so on a build
		// where needClose is true the SQL ends with "values (1,0,1)", and otherwise with "values
		// (1,1,1)".
		buffer.append(SETTING_TABLE).append(" (id,open_type,select_type) values (").append(String.valueOf(1));
		//CTA/CTS builds start closed, others default to open
		if(needClose()){
			buffer.append(",0,1)");
		}else{
			buffer.append(",1,1)");
		}
		sqLiteDatabase.execSQL(buffer.toString());
	}
	
	/**
	 * Returns true only when a context exists and either the package manager reports the named
	 * system feature or the named system property is true; a null context yields false and the
	 * setting row starts open.
	 */
	private boolean needClose(){
		boolean isResult = false;
		if(mContext != null){
			if(mContext.getPackageManager().hasSystemFeature("oppo.cta.support") ||
					SystemProperties.getBoolean("persist.oppo.ctsversion", false)){
				isResult = true;
			}
		}
		
		return isResult;
	}
	
	/**
	 * @param sqLiteDatabase
	 * @param oldVersion
	 * @param newVersion
	 * @see upgrade gesture database
	 */
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion){
		//change the authority to load the database file
		GestureUtil.setReadable(mContext);
		// Each case ends in a break, so exactly one branch runs per call.
		switch(oldVersion){
		// A version 1 table gets four columns, each integer one defaulting to 0 for existing rows.
		case 1:{
			   //upgrade action table
				sqLiteDatabase.execSQL("alter table " + COMMON_ACTION_TABLE + " add hanwang_score" + " integer default(0)");
				sqLiteDatabase.execSQL("alter table " + COMMON_ACTION_TABLE + " add hangwang_code" + " integer default(0)");
				sqLiteDatabase.execSQL("alter table " + COMMON_ACTION_TABLE + " add order_main" + " integer default(0)");
				sqLiteDatabase.execSQL("alter table " + COMMON_ACTION_TABLE + " add order_aid" + " text");
			break;
		}
		// A version 2 table gets only the two order columns.
		case 2:{
			sqLiteDatabase.execSQL("alter table " + COMMON_ACTION_TABLE + " add order_main" + " integer default(0)");
			sqLiteDatabase.execSQL("alter table " + COMMON_ACTION_TABLE + " add order_aid" + " text");
			break;
		}
		// Any other old version, including 3, leaves the schema unchanged.
		default:{
			break;
		}
		}
		//change again the authority to load the database file
		GestureUtil.setReadable(mContext);
	}
}

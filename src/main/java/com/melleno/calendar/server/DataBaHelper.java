/*
 * Opens the day_info SQLite database through one shared helper and creates its single table of
 * per-day records. newInstance caches the first helper in a static field, and modifyDb works
 * through that cached instance. tableIsExist looks in sqlite_master for a table named like the
 * database. onCreate already declares the temp, xinqing and weight columns that modifyDb adds, so
 * on a database created here the first ALTER throws and the remaining two never run.
 */
package com.melleno.calendar.server;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaHelper extends SQLiteOpenHelper {
	public static final String DIR = "/data/data/com.melleno.calendar/databases/";
	public static final String DBNAME = "day_info";
	public static final String PATH = DIR + DBNAME;
	public static DataBaHelper myHelper = null;

	private DataBaHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	private DataBaHelper(Context context, String name) {
		this(context, name, null, 1);
	}

	/**
	 * The first caller's Context is kept in the static field, and later calls ignore their
	 * argument.
	 */
	public static DataBaHelper newInstance(Context context) {
		if (myHelper == null) {
			myHelper = new DataBaHelper(context, DBNAME);
		}
		return myHelper;
	}
	
	public void modifyDb(){
		try{
			SQLiteDatabase db=myHelper.getWritableDatabase();
			String sql="ALTER TABLE day_info ADD temp float";
			db.execSQL(sql);
			sql="ALTER TABLE day_info ADD xinqing integer";
			db.execSQL(sql);
			sql="ALTER TABLE day_info ADD weight float";
			db.execSQL(sql);
		}catch(SQLException e){
			System.out.println("表存在！！！！！");
		}
	}
	

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This column order sets the cursor indices 0 to 11 and the positional insert in
		// RecordDBOperator.
		String sql = "CREATE TABLE IF NOT EXISTS day_info (year integer not null,month integer not null,day integer not null,"
				+ "isStart integer,isEnd integer,isML integer,isPill integer,isTao integer,editString text,temp float,xinqing integer,weight float);";
		db.execSQL(sql);
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public boolean tableIsExist() {
		boolean result = false;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// count(*) always returns exactly one row, so moveToNext succeeds and the count
			// decides the result. Any exception leaves the result false.
			String sql = "select count(*) as c from sqlite_master  where type ='table' and name ='" + DBNAME.trim() + "' ";
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();

		} catch (Exception e) {
		}
		return result;
	}

}

/*
 * Reads and writes day_info rows as MyDay objects through a DataBaHelper. Rows are keyed by year,
 * month and day, and the five flags are stored as integer 1 or 0; readers treat only 1 as true.
 * Readers fetch all columns and read them by position, relying on the table order: year, month,
 * day, isStart, isEnd, isML, isPill, isTao, editString, temp, xinqing, weight. updateRecord first
 * calls getRecord, then updates or inserts. Each method that opens the database closes it before
 * returning normally.
 */
package com.melleno.calendar.server;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melleno.calendar.dao.MyDay;
import com.melleno.calendar.util.CommonUtils;

import java.util.ArrayList;

public class RecordDBOperator {
	@SuppressWarnings("unused")
	private static final String TAG = "RecordDBOperator";

	/**
	 * Returns the month's rows sorted by day, or an empty list when none match. year and month are
	 * compared as stored, so callers must use the same month numbering the writer used.
	 */
	public static ArrayList<MyDay> getAllMonthRecord(DataBaHelper mHelper, int searchYear, int searchMonth) {
		ArrayList<MyDay> allRecords = new ArrayList<MyDay>();
		SQLiteDatabase operator = mHelper.getReadableDatabase();
		String selection = "year = " + searchYear + " and month = " + searchMonth;
		Cursor cursor = operator.query(DataBaHelper.DBNAME, null, selection, null, null, null, "day");
		while (cursor.moveToNext()) {
			MyDay record = new MyDay();
			record.year = cursor.getInt(0);
			record.month = cursor.getInt(1);
			// day is stored as an integer, so the string built here never contains the '*' that
			// getDay strips.
			record.day = cursor.getInt(2) + "";
			if (cursor.getInt(3)==1) {
				record.isStart = true;
			} else {
				record.isStart = false;
			}
			if (cursor.getInt(4)==1) {
				record.isEnd = true;
			} else {
				record.isEnd = false;
			}
			if (cursor.getInt(5)==1) {
				record.isML = true;
			} else {
				record.isML = false;
			}
			if (cursor.getInt(6)==1) {
				record.isPill = true;
			} else {
				record.isPill = false;
			}
			if (cursor.getInt(7)==1) {
				record.isTao = true;
			} else {
				record.isTao = false;
			}
			record.editString=cursor.getString(8);
			record.tempValue=cursor.getFloat(9);
			record.xinqingIndex=cursor.getInt(10);
			record.weightValue=cursor.getFloat(11);
			allRecords.add(record);
		}
		cursor.close();
		operator.close();
		return allRecords;
	}
	
	
	/**
	 * Always returns a MyDay. When no row matches, the result carries the searched date plus the
	 * no-argument constructor's defaults: flags false, states NORMAL, xinqingIndex 0.
	 */
	public static MyDay getDayRecord(DataBaHelper mHelper, int searchYear,int searchMonth,int searchDay){
		MyDay day=new MyDay();
		day.day=searchDay+"";
		day.year=searchYear;
		day.month=searchMonth;
		SQLiteDatabase operator = mHelper.getReadableDatabase();
		Cursor cursor = operator.query(DataBaHelper.DBNAME, null, "year = " + searchYear + " and month = " + searchMonth+" and day = "+searchDay, null, null, null, "day");
		
		if(cursor.moveToNext()){
			day.year = cursor.getInt(0);
			day.month = cursor.getInt(1);
			day.day = cursor.getInt(2) + "";
			if (cursor.getInt(3)==1) {
				day.isStart = true;
			} else {
				day.isStart = false;
			}
			if (cursor.getInt(4)==1) {
				day.isEnd = true;
			} else {
				day.isEnd = false;
			}
			if (cursor.getInt(5)==1) {
				day.isML = true;
			} else {
				day.isML = false;
			}
			if (cursor.getInt(6)==1) {
				day.isPill = true;
			} else {
				day.isPill = false;
			}
			if (cursor.getInt(7)==1) {
				day.isTao = true;
			} else {
				day.isTao = false;
			}
			day.editString=cursor.getString(8);
			day.tempValue=cursor.getFloat(9);
			day.xinqingIndex=cursor.getInt(10);
			day.weightValue=cursor.getFloat(11);
			cursor.close();
			operator.close();
		}else{
			cursor.close();
			operator.close();
		}
		return day;
	}

	/**
	 * Only tests whether a row exists; the full row is fetched and discarded.
	 */
	public static boolean getRecord(DataBaHelper mHelper, int searchYear, int searchMonth, int searchDay) {
		boolean hasRecord = false;
		SQLiteDatabase operator = mHelper.getReadableDatabase();
		String selection = "year = " + searchYear + " and month = " + searchMonth + " and day = " + searchDay;
		Cursor cursor = operator.query(DataBaHelper.DBNAME, null, selection, null, null, null, "day");
		if (cursor.moveToNext()) {
			hasRecord = true;
			cursor.close();
			operator.close();
		} else {
			cursor.close();
			operator.close();
		}
		return hasRecord;
	}

	/**
	 * synchronized on the class, so two concurrent updateRecord calls cannot both find no row and
	 * both insert. The existence check uses the numeric day, so "9*" becomes "9" before
	 * CommonUtils.parseInt and searches day 9.
	 */
	public synchronized static void updateRecord(DataBaHelper mHelper, MyDay day) {
		boolean canUpdate = getRecord(mHelper, day.year, day.month, CommonUtils.parseInt(day.getDay()));
		SQLiteDatabase operator = mHelper.getWritableDatabase();
		if (canUpdate) {
			ContentValues up = new ContentValues();
			up.put("isStart", getInsertDataBaseValue(day.isStart));
			up.put("isEnd", getInsertDataBaseValue(day.isEnd));
			up.put("isML", getInsertDataBaseValue(day.isML));
			up.put("isPill", getInsertDataBaseValue(day.isPill));
			up.put("isTao", getInsertDataBaseValue(day.isTao));
			up.put("editString", day.editString);
			up.put("temp", day.tempValue);
			up.put("xinqing", day.xinqingIndex);
			up.put("weight", day.weightValue);
			String where = "year = ? and month = ? and day = ?";
			// The where arguments are strings. SQLite applies the integer columns' affinity and
			// compares them as numbers, so "9" matches a stored 9.
			String[] whereArgs = { day.year+ "", day.month+"", day.getDay() };
			int count = operator.update(DataBaHelper.DBNAME, up, where, whereArgs);
			if (count > 0) {
				System.out.println("更新成功!");
			} else {
				System.out.println("更新失败!");
			}
		} else {
			// The twelve placeholders are positional, so the values below must stay in the table's
			// column order. A column added to the table makes this statement fail until a value is
			// added here too.
			String sql = "insert into " + DataBaHelper.DBNAME + " values(?,?,?,?,?,?,?,?,?,?,?,?)";
			operator.execSQL(sql, new Object[] { day.year, day.month, CommonUtils.parseInt(day.getDay()), getInsertDataBaseValue(day.isStart),
					getInsertDataBaseValue(day.isEnd), getInsertDataBaseValue(day.isML),getInsertDataBaseValue(day.isPill), getInsertDataBaseValue(day.isTao),day.editString,day.tempValue,day.xinqingIndex,day.weightValue
			});
			System.out.println("插入数据!!");
		}
		operator.close();
	}
	
	/**
	 * Maps true to 1 and false to 0, the encoding the readers test with == 1.
	 */
	private static int getInsertDataBaseValue(boolean b){
		int value=0;
		if(b){
			value=1;
		}
		return value;
	}

}

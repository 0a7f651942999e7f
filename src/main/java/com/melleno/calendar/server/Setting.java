/*
 * Keeps the user's settings in a process-wide singleton, loaded from the "settings"
 * SharedPreferences file on the first newInstance call. Fields are public and edited in memory.
 * Nothing persists until saveSetting writes all six keys back with commit, which writes
 * synchronously. Later newInstance calls return the cached object without rereading preferences.
 */
package com.melleno.calendar.server;

import android.content.Context;
import android.content.SharedPreferences;

import com.melleno.calendar.util.CommonUtils;

public class Setting {
	public int avgPeriodDays;
	public int avgMenstrualDays;
	public String menstrualDate;
	
	public boolean isUsePw;
	public int pw;
	public boolean isFirstUse;
	
	public static final int YEAR=0;
	public static final int MONTH=1;
	public static final int DAY=2;
	
	private Setting(Context ctx){
		SharedPreferences sp=ctx.getSharedPreferences("settings", Context.MODE_PRIVATE);
		avgPeriodDays=sp.getInt("avgPeriodDays", 30);
		avgMenstrualDays=sp.getInt("avgMenstrualDays", 5);
		menstrualDate=sp.getString("menstrualDate", "2012-01-01");
		isUsePw=sp.getBoolean("isUsePw", false);
		isFirstUse=sp.getBoolean("isFirstUse", true);
		// -1 is the value used when no pw was ever saved.
		pw=sp.getInt("pw", -1);
	}
	private static Setting setting;
	public static Setting newInstance(Context ctx){
		if(setting==null){
			setting=new Setting(ctx);
		}
		return setting;
	}
	public void saveSetting(Context ctx){
		SharedPreferences sp=ctx.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = sp.edit();
		edt.putInt("avgPeriodDays", avgPeriodDays);
		edt.putInt("avgMenstrualDays", avgMenstrualDays);
		edt.putString("menstrualDate", menstrualDate);
		edt.putBoolean("isUsePw", isUsePw);
		edt.putInt("pw", pw);
		edt.putBoolean("isFirstUse", isFirstUse);
		edt.commit();
	}
	public int getTimeData(int type){
		// menstrualDate is split on "-" and indexed by YEAR, MONTH or DAY (0, 1, 2). A string with
		// fewer than three dash-separated parts throws ArrayIndexOutOfBoundsException for the
		// missing index.
		String[] cs = menstrualDate.split("-");
		return CommonUtils.parseInt(cs[type]);
	}
}

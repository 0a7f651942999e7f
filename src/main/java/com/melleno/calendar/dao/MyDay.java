/*
 * Holds one calendar day's record: its date, five flags, a note, two measurements, an index and
 * display state codes. Lunar text is computed lazily. getNongli, getNongliDay and getFestivalDay
 * each run initNongLi, which builds a NongLi from year, month and day once and caches its three
 * results. day may carry '*' characters, which getDay strips before any numeric use.
 */
package com.melleno.calendar.dao;

import com.melleno.calendar.util.CommonUtils;

import java.io.Serializable;
import java.util.Calendar;

public class MyDay implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final int NORMAL = 1;
	public static final int PERIOD = 3;
	public static final int NEXTPERIOD = 2;
	public static final int PAINUAN=5;
	public static final int DANGER = 4;
	public static final int PREMONTH = 17;
	public static final int NEXTMONTH = 18;
	public static final int CURRENTMONTH = 19;
	
	public String day;
	public int year;
	public int month;
	public boolean isStart;
	public boolean isEnd;
	public boolean isPill;
	public boolean isTao;
	public boolean isML;
	public boolean isEdit;
	public int xinqingIndex;
	public String editString;
	public float tempValue;
	public float weightValue;
	public int states;
	public int monthStates;
	
	private String nongli;
	private String nongliDay;
	private String festivalDay;
	
	public MyDay(){
		isStart=false;
		isEnd=false;
		isPill=false;
		isTao=false;
		isML=false;
		isEdit=false;
		xinqingIndex = 0;
		tempValue=0;
		weightValue=0;
		states=NORMAL;
		monthStates = CURRENTMONTH;
	}
	
	/**
	 * Fields not passed here keep Java defaults, so states and monthStates are 0, matching none of
	 * the constants above, and tempValue, weightValue and xinqingIndex are 0.
	 */
	public MyDay(String day, int year, int month,boolean isStart,boolean isEnd,boolean isPill,boolean isTao,boolean isML,boolean isEdit,String editString) {
		this.day = day;
		this.year = year;
		this.month = month;
		this.isStart=isStart;
		this.isEnd=isEnd;
		this.isPill=isPill;
		this.isTao=isTao;
		this.isML=isML;
		this.isEdit=isEdit;
		this.editString=editString;
	}

	public String getDay() {
		String returnDay = day;
		// For example "15*" becomes "15". A null day, as the no-argument constructor leaves it,
		// throws NullPointerException here.
		if (day.contains("*"))
			returnDay = day.replace("*", "");
		return returnDay;
	}

	public String getNongli() {
		initNongLi();
		return nongli;
	}
	
	public String getNongliDay() {
		initNongLi();
		return nongliDay;
	}

	public String getFestivalDay() {
		initNongLi();
		return festivalDay;
	}
	
	private void initNongLi(){
		if(nongli == null || nongli.length() <= 0){
		Calendar calendar = Calendar.getInstance();
		int intday = CommonUtils.parseInt(getDay());
		// month is stored one-based here, so month 3 becomes Calendar month 2, March.
		calendar.set(year, month - 1, intday);
		NongLi nongliObjc = new NongLi(calendar);
		nongli = nongliObjc.toString();
		nongliDay = NongLi.getChinaDayString(nongliObjc.day);
		festivalDay = nongliObjc.getFestivalName();
		}
	}
	
	public static String getNongliByCalendar(int year,int month,int day){
		Calendar c = Calendar.getInstance();
		// Unlike initNongLi, this passes month to Calendar.set unchanged, so callers must pass the
		// zero-based Calendar month.
		c.set(year,month,day);
		NongLi nongliObjc = new NongLi(c);
		return nongliObjc.toString();
	}

	@Override
	public String toString() {
		return "MyDay [day=" + day + ", year=" + year + ", month=" + month
				+ ", isStart=" + isStart + ", isEnd=" + isEnd + ", isPill="
				+ isPill + ", isTao=" + isTao + ", isML=" + isML + ", isEdit="
				+ isEdit + ", editString=" + editString + ", states=" + states
				+ ", monthStates=" + monthStates + "]";
	}

}

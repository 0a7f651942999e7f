package com.melleno.calendar.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.MimeTypeMap;

import com.melleno.calendar.dao.MyDay;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 公用方法: the month grid, the cycle's day states and the next cycle, and small view helpers.
 * Months are 1-based ("y-m-d", MyDay.month) except calculateDays' month, which is 0-based like
 * Calendar.MONTH.
 */
public class CommonUtils {

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/**
	 * The whole number in the text, or 0 when there is none.
	 */
	public static int parseInt(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The grid of the month (0-based), Sunday first: the previous month's days filling the first
	 * week, the month's days, then the next month's days filling the last week. Other months'
	 * days carry a '*' after their number.
	 */
	public static ArrayList<MyDay> calculateDays(Calendar c, int year, int month) {
		ArrayList<MyDay> days = new ArrayList<MyDay>();
		c.clear();
		c.set(year, month, 1);
		int lead = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int length = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		c.add(Calendar.DATE, -lead);
		int cells = (lead + length + 6) / 7 * 7;
		for (int i = 0; i < cells; i++) {
			MyDay day = new MyDay();
			day.year = c.get(Calendar.YEAR);
			day.month = c.get(Calendar.MONTH) + 1;
			day.day = c.get(Calendar.DATE) + "";
			if (i < lead) {
				day.day += "*";
				day.monthStates = MyDay.PREMONTH;
			} else if (i >= lead + length) {
				day.day += "*";
				day.monthStates = MyDay.NEXTMONTH;
			}
			days.add(day);
			c.add(Calendar.DATE, 1);
		}
		return days;
	}

	/**
	 * Puts each stored record's flags, note, temperature, mood and weight on the grid day of the
	 * same date.
	 */
	public static void uniteMyDayList(ArrayList<MyDay> days, ArrayList<MyDay> records) {
		for (MyDay record : records) {
			for (MyDay day : days) {
				if (day.year == record.year && day.month == record.month
						&& parseInt(day.getDay()) == parseInt(record.getDay())) {
					day.isStart = record.isStart;
					day.isEnd = record.isEnd;
					day.isML = record.isML;
					day.isPill = record.isPill;
					day.isTao = record.isTao;
					day.editString = record.editString;
					day.tempValue = record.tempValue;
					day.xinqingIndex = record.xinqingIndex;
					day.weightValue = record.weightValue;
				}
			}
		}
	}

	/**
	 * Sets each day's state from the last period's start (menstrualDate), the cycle length and the
	 * period length. Within a cycle: the first days are the period (PERIOD in the first cycle,
	 * NEXTPERIOD after it); the ovulation day, 14 days before the next start, is PAINUAN; the five
	 * days before and four after it are DANGER. Days before the start are NORMAL.
	 */
	public static void setDayStates(ArrayList<MyDay> days, String menstrualDate, int avgPeriodDays,
			int avgMenstrualDays) {
		long start = dayNumber(menstrualDate);
		int ovulation = avgPeriodDays - 14;
		for (MyDay day : days) {
			long passed = dayNumber(day.year, day.month, parseInt(day.getDay())) - start;
			day.states = MyDay.NORMAL;
			if (passed < 0) {
				continue;
			}
			long k = passed % avgPeriodDays;
			if (k < avgMenstrualDays) {
				day.states = passed < avgPeriodDays ? MyDay.PERIOD : MyDay.NEXTPERIOD;
			} else if (k == ovulation) {
				day.states = MyDay.PAINUAN;
			} else if (k >= ovulation - 5 && k <= ovulation + 4) {
				day.states = MyDay.DANGER;
			}
		}
	}

	/**
	 * The first cycle start after the last one (menstrualDate) that falls on or after the given
	 * date (1-based month), as "y-m-d".
	 */
	public static String getNextPeriod(int year, int month, int day, String menstrualDate, int avgPeriodDays) {
		Calendar c = utcCalendar();
		c.setTimeInMillis(nextPeriodDay(year, month, day, menstrualDate, avgPeriodDays) * DAY_MILLIS);
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
	}

	/**
	 * The days from the given date (1-based month) to the next cycle start.
	 */
	public static int getNextDayNumber(int year, int month, int day, String menstrualDate, int avgPeriodDays) {
		return (int) (nextPeriodDay(year, month, day, menstrualDate, avgPeriodDays) - dayNumber(year, month, day));
	}

	private static long nextPeriodDay(int year, int month, int day, String menstrualDate, int avgPeriodDays) {
		long start = dayNumber(menstrualDate);
		long passed = dayNumber(year, month, day) - start;
		long cycles = Math.max(1, (passed + avgPeriodDays - 1) / avgPeriodDays);
		return start + cycles * avgPeriodDays;
	}

	private static long dayNumber(String date) {
		String[] parts = date.split("-");
		return dayNumber(parseInt(parts[0]), parseInt(parts[1]), parseInt(parts[2]));
	}

	/** Days since 1970-01-01 of a date with a 1-based month. */
	private static long dayNumber(int year, int month, int day) {
		Calendar c = utcCalendar();
		c.set(year, month - 1, day);
		return c.getTimeInMillis() / DAY_MILLIS;
	}

	private static Calendar utcCalendar() {
		Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		c.clear();
		return c;
	}

	/** Slides the view in from the right edge. */
	public static void setAnimationRightIn(View view) {
		slide(view, 1f, 0f);
	}

	/** Slides the view out to the right edge, where it stays. */
	public static void setAnimationRightOut(View view) {
		slide(view, 0f, 1f);
	}

	private static void slide(View view, float fromX, float toX) {
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(500);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	/** The drawable drawn into a new bitmap of w x h. */
	public static Bitmap createImage(Drawable drawable, int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Opens the file in the app that views its type (by extension). */
	public static void openFile(File file, Context context) {
		String name = file.getName();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				name.substring(name.lastIndexOf('.') + 1).toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		context.startActivity(intent);
	}
}

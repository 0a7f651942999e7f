package com.melleno.calendar.dao;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.nlf.calendar.util.LunarUtil;

import java.util.Calendar;
import java.util.List;

/**
 * 农历日期: the lunar date and festival of one solar day, worked out by the lunar library.
 */
public class NongLi {

	/** 农历日, 1 to 30 */
	public int day;

	private Lunar lunar;
	private Solar solar;

	/**
	 * Takes the calendar's year, month and day fields, not its instant, so the date stays the
	 * one shown whatever the time zone.
	 */
	public NongLi(Calendar cal) {
		solar = Solar.fromYmd(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH));
		lunar = solar.getLunar();
		day = lunar.getDay();
	}

	/** 初一 … 三十 */
	public static String getChinaDayString(int day) {
		return LunarUtil.DAY[day];
	}

	/** The lunar festival of the day, else the solar holiday, else "". */
	public String getFestivalName() {
		List<String> festivals = lunar.getFestivals();
		if (festivals.isEmpty()) {
			festivals = solar.getFestivals();
		}
		return festivals.isEmpty() ? "" : festivals.get(0);
	}

	/** e.g. 丙午年冬月初九; a leap month reads 闰六月. */
	@Override
	public String toString() {
		return lunar.getYearInGanZhi() + "年" + lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
	}
}

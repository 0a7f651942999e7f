/*
 * Tests NongLi's lunar dates and festivals, and the lunar mode that menu item 4 turns on and off
 * in CalendarView. In lunar mode the header's days-left field shows today's lunar date, and each
 * cell shows its festival or lunar day. Switching back restores the days-left count, hides the
 * lunar text and restores the menu label.
 */
package com.melleno.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.melleno.calendar.dao.NongLi;
import com.melleno.calendar.util.CommonUtils;
import com.melleno.calendar.view.CalendarView;

import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;

/** Lunar mode, and the lunar dates and festivals under it. */
public class LunarTest extends AppTest {

	@Test
	public void menuFlipsTheCalendarToLunarTextAndBack() {
		settings(year + "-" + month + "-1", 28, 5);
		CalendarView cal = calendar().get();
		GridView grid = (GridView) cal.findViewById(R.id.calendar_days);
		View screen = cal.getWindow().getDecorView();
		int date = today.get(Calendar.DATE);
		// The lunar text of today's cell is hidden until lunar mode is on.
		assertEquals(View.GONE, cellView(grid, cell(grid, date)).findViewById(R.id.day_nongli).getVisibility());

		menu(cal, 4);
		NongLi lunar = new NongLi(today);
		assertEquals(lunar.toString(), text(screen, R.id.calendar_nextleft));
		// The pattern is two characters, 年, the month text, 月, then two characters for the day.
		assertTrue(lunar.toString().matches(".{2}年.+月.{2}"));
		View cell = cellView(grid, cell(grid, date));
		assertEquals(View.VISIBLE, cell.findViewById(R.id.day_nongli).getVisibility());
		String festival = lunar.getFestivalName();
		// A festival name, when there is one, takes the place of the lunar day number.
		assertEquals(festival.isEmpty() ? NongLi.getChinaDayString(lunar.day) : festival, text(cell, R.id.day_nongli));
		// The menu label comes from the "txt" entry of the adapter's map for item 4, and it
		// changes with the mode.
		GridView items = (GridView) ((PopupWindow) getField(cal, "menuPop")).getContentView().findViewById(R.id.pop_menu);
		assertEquals("\u65e5\u5386", ((Map<?, ?>) items.getAdapter().getItem(4)).get("txt"));

		menu(cal, 4);
		// The days-left text uses the same settings as the ones saved at the start of the test.
		int left = CommonUtils.getNextDayNumber(year, month, date, year + "-" + month + "-1", 28);
		assertEquals("\u8fd8\u6709" + left + "\u5929", text(screen, R.id.calendar_nextleft));
		assertEquals(View.GONE, cellView(grid, cell(grid, date)).findViewById(R.id.day_nongli).getVisibility());
		assertEquals("\u519c\u5386", ((Map<?, ?>) items.getAdapter().getItem(4)).get("txt"));
	}

	private static NongLi lunar(int y, int m, int d) {
		Calendar c = Calendar.getInstance();
		// The month is 1-based here. Only the date is set; the time of day stays at the current
		// time.
		c.set(y, m - 1, d);
		return new NongLi(c);
	}

	@Test
	public void lunarDatesFestivalsAndLeapMonths() {
		NongLi springFestival = lunar(2026, 2, 17);
		assertEquals("丙午年正月初一", springFestival.toString());
		assertEquals(1, springFestival.day);
		assertEquals("春节", springFestival.getFestivalName());

		NongLi plain = lunar(2026, 12, 17);
		assertEquals("丙午年冬月初九", plain.toString());
		// A day with no festival gives an empty string.
		assertEquals("", plain.getFestivalName());
		assertEquals("国庆节", lunar(2026, 10, 1).getFestivalName());
		// A date inside a leap month gets the 闰 prefix on its month.
		assertEquals("乙巳年闰六月初一", lunar(2025, 7, 25).toString());
		assertEquals("廿一", NongLi.getChinaDayString(21));
		assertEquals("三十", NongLi.getChinaDayString(30));

		// The evening of 2026-02-16 in California is already the 17th in China: the shown date counts.
		Calendar evening = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"));
		evening.set(2026, 1, 16, 20, 0);
		assertEquals("除夕", new NongLi(evening).getFestivalName());
	}
}

/*
 * Drives the month screen of CalendarView and the CommonUtils calculations behind it. The screen
 * tests save settings and day records through the AppTest helpers before calendar() builds the
 * activity, because the grid reads them when it is drawn. They then check cell backgrounds, record
 * icons, the next-cycle header text, and moving between months with the header buttons, grey cells
 * and the popup's today item. The remaining tests call calculateDays, setDayStates, getNextPeriod
 * and getNextDayNumber directly, without any activity.
 */
package com.melleno.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.melleno.calendar.dao.MyDay;
import com.melleno.calendar.util.BitmapCreate;
import com.melleno.calendar.util.CommonUtils;
import com.melleno.calendar.view.CalendarView;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;

/** The month, month navigation, and the grid and cycle rules under them. */
public class CalendarTest extends AppTest {

	/**
	 * Casts to ColorDrawable, so a cell with no background would fail here; the test checks such a
	 * cell with assertNull on getBackground instead.
	 */
	private static int color(View cell) {
		return ((ColorDrawable) cell.getBackground()).getColor();
	}

	private static String header(CalendarView cal) {
		// Spaces are removed so the assertions compare only the year and month text, whatever
		// spacing the layout uses.
		return text(cal.getWindow().getDecorView(), R.id.calendar_info).replace(" ", "");
	}

	@Test
	public void monthShowsStatesRecordIconsAndTheNextCycle() {
		// The cycle starts on the 3rd of the current month, with a 28-day cycle and 5 period days.
		settings(year + "-" + month + "-3", 28, 5);
		// The record is stored before calendar() is called, so the first drawing of the grid
		// already has it.
		MyDay day = record(year, month, 10);
		day.isStart = true;
		day.editString = "note";
		store(day);
		CalendarView cal = calendar().get();
		GridView grid = (GridView) cal.findViewById(R.id.calendar_days);

		// Days 3 and 7 are the first and last of the five period days from the 3rd, so they share
		// one colour, and day 8 has no background.
		assertEquals(0x50F82890, color(cellView(grid, cell(grid, 3))));
		assertEquals(0x50F82890, color(cellView(grid, cell(grid, 7))));
		assertNull(cellView(grid, cell(grid, 8)).getBackground());
		// Days 12 and 17 sit where statesFollowTheCycleFromTheLastStart expects the first DANGER
		// day and the PAINUAN day, shifted by the two-day later start.
		assertEquals(0x5050B0DB, color(cellView(grid, cell(grid, 12))));
		assertEquals(0x50A800F8, color(cellView(grid, cell(grid, 17))));

		View marked = cellView(grid, cell(grid, 10));
		BitmapCreate icons = BitmapCreate.newInstance(app);
		// assertSame needs the adapter and this call to hand out the same bitmap objects. The end
		// slot shows nullImg because only isStart was set.
		assertSame(icons.start, icon(marked, R.id.day_start));
		assertSame(icons.edit, icon(marked, R.id.day_edit));
		assertSame(icons.nullImg, icon(marked, R.id.day_end));

		// The expected next start is the 3rd plus 28 days. Setting both calendars to 12:00 makes
		// the difference close to whole days, and rounding absorbs a one-hour daylight-saving
		// shift. For example, if today is the 10th, the next start is the 31st and 21 days are
		// left.
		Calendar next = Calendar.getInstance();
		next.set(year, month - 1, 3, 12, 0);
		next.add(Calendar.DATE, 28);
		Calendar noon = Calendar.getInstance();
		noon.set(Calendar.HOUR_OF_DAY, 12);
		long left = Math.round((next.getTimeInMillis() - noon.getTimeInMillis()) / 86400000.0);
		View screen = cal.getWindow().getDecorView();
		// Only the text from the first ':' is compared, so the label before it is not fixed. The
		// month is printed 1-based and without padding.
		assertEquals(":" + next.get(Calendar.YEAR) + "-" + (next.get(Calendar.MONTH) + 1) + "-" + next.get(Calendar.DATE),
				text(screen, R.id.calendar_nextinfo).substring(text(screen, R.id.calendar_nextinfo).indexOf(':')));
		assertEquals("\u8fd8\u6709" + left + "\u5929", text(screen, R.id.calendar_nextleft));
	}

	/** Steps with the header's buttons to a month (1-based). */
	private void showMonth(CalendarView cal, int y, int m) {
		GridView grid = (GridView) cal.findViewById(R.id.calendar_days);
		// cell(grid, 1) is day 1 of the shown month, so its MyDay gives the shown year and 1-based
		// month.
		MyDay shown = (MyDay) grid.getAdapter().getItem(cell(grid, 1));
		// Months are counted as y * 12 + m. Going from 2026-1 to 2026-12 gives 11 next clicks;
		// going from 2026-1 to 2025-12 gives -1, which is one previous click.
		int steps = (y * 12 + m) - (shown.year * 12 + shown.month);
		for (int i = 0; i < Math.abs(steps); i++) {
			cal.findViewById(steps > 0 ? R.id.calendar_next : R.id.calendar_pre).performClick();
		}
	}

	@Test
	public void navigationWrapsYearsAndGreyDaysAndTodayMoveTheMonth() {
		settings("2026-1-1", 28, 5);
		CalendarView cal = calendar().get();
		GridView grid = (GridView) cal.findViewById(R.id.calendar_days);
		// Moves to January 2026 whatever today's date is, so the wrap below is tested from a fixed
		// month.
		showMonth(cal, 2026, 1);
		cal.findViewById(R.id.calendar_pre).performClick();
		assertEquals("2025\u5e7412\u6708", header(cal));
		assertEquals(2025, ((MyDay) grid.getAdapter().getItem(cell(grid, 1))).year);
		// From December 2026, next must wrap to January 2027; the first cell's month is checked as
		// 1.
		showMonth(cal, 2026, 12);
		cal.findViewById(R.id.calendar_next).performClick();
		assertEquals("2027\u5e741\u6708", header(cal));
		assertEquals(1, ((MyDay) grid.getAdapter().getItem(cell(grid, 1))).month);

		// The record is stored after the calendar is built, so the pill only shows up if moving
		// months reloads from the database.
		MyDay stored = record(2026, 12, 28);
		stored.isPill = true;
		store(stored);
		// January 2027 starts on a Friday, so the grid starts on Sunday, December 27. Index 1 is
		// December 28, and the '*' marks a day of another month.
		MyDay grey = (MyDay) grid.getAdapter().getItem(1);
		assertEquals("28*", grey.day);
		shadowOf(grid).performItemClick(1);
		assertEquals("2026\u5e7412\u6708", header(cal));
		assertSame(BitmapCreate.newInstance(app).pill, icon(cellView(grid, cell(grid, 28)), R.id.day_pill));
		MyDay january = record(2027, 1, 2);
		january.isTao = true;
		store(january);
		// The December 2026 grid ends on Saturday, January 2, the day stored just above. Clicking
		// that last grey cell moves to January 2027.
		shadowOf(grid).performItemClick(grid.getAdapter().getCount() - 1);
		assertEquals("2027\u5e741\u6708", header(cal));
		assertSame(BitmapCreate.newInstance(app).tao, icon(cellView(grid, cell(grid, 2)), R.id.day_tao));
		showMonth(cal, 2026, 12);

		shadowOf(grid).performItemClick(cell(grid, 5));
		// The popup is read from the private field setPop, because the test cannot reach it
		// through a view id.
		PopupWindow pop = (PopupWindow) getField(cal, "setPop");
		pop.getContentView().findViewById(R.id.pop_today).performClick();
		assertEquals(year + "\u5e74" + month + "\u6708", header(cal));
		assertEquals(month, ((MyDay) grid.getAdapter().getItem(cell(grid, 1))).month);
	}

	@Test
	public void gridsRunFromSundayToSaturdayWithOtherMonthsMarked() {
		// calculateDays takes a 0-based month, so 1 means February. February 2026 begins on a
		// Sunday and ends on Saturday the 28th, so no padding is added.
		ArrayList<MyDay> feb2026 = CommonUtils.calculateDays(Calendar.getInstance(), 2026, 1);
		assertEquals(28, feb2026.size());
		assertEquals("1", feb2026.get(0).day);
		assertEquals("28", feb2026.get(27).day);

		// February 2024 begins on a Thursday, which gives 4 leading days (January 28 to 31), then
		// 29 days, then March 1 and 2 to reach Saturday: 4 + 29 + 2 = 35 cells.
		ArrayList<MyDay> feb2024 = CommonUtils.calculateDays(Calendar.getInstance(), 2024, 1);
		assertEquals(35, feb2024.size());
		MyDay first = feb2024.get(0);
		assertEquals("28*/2024/1/" + MyDay.PREMONTH, first.day + "/" + first.year + "/" + first.month + "/" + first.monthStates);
		assertEquals("1/2/" + MyDay.CURRENTMONTH, feb2024.get(4).day + "/" + feb2024.get(4).month + "/" + feb2024.get(4).monthStates);
		// Index 32 is 4 + 28, which is the 29th. Index 33 is the first day after February.
		assertEquals("29", feb2024.get(32).day);
		MyDay after = feb2024.get(33);
		assertEquals("1*/3/" + MyDay.NEXTMONTH, after.day + "/" + after.month + "/" + after.monthStates);
	}

	@Test
	public void statesFollowTheCycleFromTheLastStart() {
		ArrayList<MyDay> jan = CommonUtils.calculateDays(Calendar.getInstance(), 2026, 0);
		// Here the start date string is 1-based. The next start is January 29 (1 + 28). PAINUAN
		// falls 14 days before it, on the 15th, and DANGER covers the 10th to the 19th around that
		// day.
		CommonUtils.setDayStates(jan, "2026-1-1", 28, 5);
		// The grid starts on Sunday 2025-12-28, so January the nth is at n + 3.
		int[][] expected = { { 0, MyDay.NORMAL }, { 1, MyDay.PERIOD }, { 5, MyDay.PERIOD }, { 6, MyDay.NORMAL },
				{ 9, MyDay.NORMAL }, { 10, MyDay.DANGER }, { 14, MyDay.DANGER }, { 15, MyDay.PAINUAN },
				{ 19, MyDay.DANGER }, { 20, MyDay.NORMAL }, { 28, MyDay.NORMAL }, { 29, MyDay.NEXTPERIOD },
				{ 31, MyDay.NEXTPERIOD } };
		for (int[] e : expected) {
			// An entry of 0 is index 3, which is December 31 of the previous month, still NORMAL.
			assertEquals("January " + e[0], e[1], jan.get(e[0] + 3).states);
		}
	}

	@Test
	public void nextCycleIsTheFirstStartOnOrAfterTheDate() {
		// The month argument is 1-based. On the start date itself, the next start is that same
		// date, 0 days away.
		assertEquals("2026-1-29", CommonUtils.getNextPeriod(2026, 1, 29, "2026-1-1", 28));
		assertEquals(0, CommonUtils.getNextDayNumber(2026, 1, 29, "2026-1-1", 28));
		assertEquals("2026-1-29", CommonUtils.getNextPeriod(2026, 1, 1, "2026-1-1", 28));
		// November 7 plus 28 days is December 5, which is before the 20th. Plus 28 more gives
		// January 2, 2027: 11 days left in December plus 2 makes 13.
		assertEquals("2027-1-2", CommonUtils.getNextPeriod(2026, 12, 20, "2026-11-7", 28));
		assertEquals(13, CommonUtils.getNextDayNumber(2026, 12, 20, "2026-11-7", 28));
	}
}

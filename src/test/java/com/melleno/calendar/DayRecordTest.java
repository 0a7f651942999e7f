/*
 * Drives the day-record screen, SetDayInfoUi. It is opened either from the calendar's popup or
 * directly with year, month and day extras. The tests tap rows of its set_dayinfo_info grid, fill
 * in the temperature, mood and weight dialogs, save through RecordDBOperator, edit the note in
 * EditView, and step to the previous or next day. As these tests use them, row 0 is start, 1 is
 * end, 3 is pill, 5 is the note, 6 is temperature, 7 is mood and 8 is weight. Because enter,
 * pickMood and moods read ShadowDialog.getLatestDialog, each one must follow the tap that opened
 * its dialog.
 */
package com.melleno.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melleno.calendar.dao.MyDay;
import com.melleno.calendar.server.DataBaHelper;
import com.melleno.calendar.server.RecordDBOperator;
import com.melleno.calendar.util.BitmapCreate;
import com.melleno.calendar.view.CalendarView;
import com.melleno.calendar.view.EditView;
import com.melleno.calendar.view.SetDayInfoUi;
import com.melleno.calendar.view.SetDayInfoUi_bak;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The day record, the note editor, and the checks and day steps under them. */
public class DayRecordTest extends AppTest {

	/**
	 * Clicking a day shows the popup kept in setPop; its add item starts SetDayInfoUi, which
	 * follow builds for the test.
	 */
	private SetDayInfoUi openDay(CalendarView cal, int day) {
		GridView grid = (GridView) cal.findViewById(R.id.calendar_days);
		shadowOf(grid).performItemClick(cell(grid, day));
		((PopupWindow) getField(cal, "setPop")).getContentView().findViewById(R.id.pop_add).performClick();
		return follow(cal, SetDayInfoUi.class).get();
	}

	private static void tap(SetDayInfoUi ui, int row) {
		shadowOf((GridView) ui.findViewById(R.id.set_dayinfo_info)).performItemClick(row);
	}

	private static String line(Activity ui, int row) {
		GridView info = (GridView) ui.findViewById(R.id.set_dayinfo_info);
		// Reads the message text of a row's cell, which shows either the saved value or a
		// placeholder.
		return text(cellView(info, row), R.id.dayinfo_msg);
	}

	/** Types into the latest dialog's field and presses its save button. */
	private static void enter(int input, String value, int save) {
		// Takes the most recently shown dialog, so a dialog opened later would be the one filled
		// in.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(input)).setText(value);
		dialog.findViewById(save).performClick();
	}

	@Test
	public void dayRecordIsSavedOnceAndShownOnTheCalendar() {
		settings(year + "-" + month + "-1", 28, 5);
		ActivityController<CalendarView> cal = calendar();
		SetDayInfoUi ui = openDay(cal.get(), 10);
		// The header shows the date with a 1-based month, matching the day clicked on the
		// calendar.
		assertEquals(year + "年" + month + "月10日", text(ui.getWindow().getDecorView(), R.id.set_dayinfo_time));
		tap(ui, 0);
		tap(ui, 3);
		saveMeasures(ui);

		DataBaHelper helper = DataBaHelper.newInstance(app);
		// After a save, exactly one record exists for the month.
		ArrayList<MyDay> rows = RecordDBOperator.getAllMonthRecord(helper, year, month);
		assertEquals(1, rows.size());
		MyDay r = rows.get(0);
		// Mood 3 comes from picking the third icon of the first row (index 2), so the stored index
		// is the position plus one. The weight prints as 50.0 because it is a floating-point
		// value.
		assertEquals("10 true false true 36.5 3 50.0",
				r.day + " " + r.isStart + " " + r.isEnd + " " + r.isPill + " " + r.tempValue + " " + r.xinqingIndex + " " + r.weightValue);
		ui.findViewById(R.id.set_dayinfo_back).performClick();
		assertTrue(ui.isFinishing());

		// Pausing and resuming redraws the grid, which is when the newly saved pill appears on day
		// 10.
		cal.pause().resume();
		GridView grid = (GridView) cal.get().findViewById(R.id.calendar_days);
		View marked = cellView(grid, cell(grid, 10));
		assertSame(BitmapCreate.newInstance(app).pill, icon(marked, R.id.day_pill));

		SetDayInfoUi again = openDay(cal.get(), 10);
		// Reopening the day loads the saved record into the rows.
		assertEquals("您的体温为:36.5", line(again, 6));
		tap(again, 1);
		again.findViewById(R.id.set_dayinfo_save).performClick();
		// Adding the end flag and saving again updates the same row instead of adding one: there
		// is still one record, with both start and end set.
		rows = RecordDBOperator.getAllMonthRecord(helper, year, month);
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).isEnd && rows.get(0).isStart);
	}

	private static ActivityController<SetDayInfoUi> day(int y, int m, int d) {
		// The month extra is 1-based: March 1, 2024 steps back to February 29 below.
		Intent intent = new Intent().putExtra("year", y).putExtra("month", m).putExtra("day", d);
		return Robolectric.buildActivity(SetDayInfoUi.class, intent).setup();
	}

	private static EditView editNote(ActivityController<SetDayInfoUi> ui, String text, int button) {
		tap(ui.get(), 5);
		// The note row starts EditView through an intent, and the test builds that activity from
		// the intent recorded by the shadow.
		EditView edit = Robolectric.buildActivity(EditView.class, shadowOf(ui.get()).getNextStartedActivity()).setup().get();
		((EditText) edit.findViewById(R.id.edit_content)).setText(text);
		edit.findViewById(button).performClick();
		return edit;
	}

	@Test
	public void noteIsSavedKeptOnCancelAndClearedAfterAsking() {
		ActivityController<SetDayInfoUi> ui = day(2026, 3, 8);
		assertTrue(editNote(ui, "headache", R.id.edit_save).isFinishing());
		ui.pause().resume();
		// A saved note is shown with '...' appended. Pausing and resuming is needed before the row
		// shows the edited note.
		assertEquals("headache...", line(ui.get(), 5));

		// Cancel finishes the editor without saving, so the earlier note stays.
		assertTrue(editNote(ui, "other", R.id.edit_cancel).isFinishing());
		ui.pause().resume();
		assertEquals("headache...", line(ui.get(), 5));

		// Saving an empty note does not finish the editor at once. It asks first, and only the
		// positive button clears the note.
		EditView edit = editNote(ui, "", R.id.edit_save);
		assertFalse(edit.isFinishing());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(edit.isFinishing());
		ui.pause().resume();
		assertEquals("无备注信息!", line(ui.get(), 5));
	}

	@Test
	public void temperatureAndWeightOutOfRangeAreRefused() {
		SetDayInfoUi ui = day(2026, 3, 8).get();
		tap(ui, 6);
		// 40.1 is refused with a toast. 40 is accepted further down, so the upper bound is
		// inclusive.
		enter(R.id.temp_input, "40.1", R.id.temp_save);
		assertEquals("体温值必须在30和40之间!", toast());
		tap(ui, 6);
		// Text that is not a number also shows a toast (the second one) and leaves the temperature
		// unset.
		enter(R.id.temp_input, "abc", R.id.temp_save);
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("还没有体温信息!", line(ui, 6));
		tap(ui, 6);
		enter(R.id.temp_input, "40", R.id.temp_save);
		assertEquals("您的体温为:40.0", line(ui, 6));

		tap(ui, 8);
		// The weight dialog refuses 150.1 the same way and keeps the row empty.
		enter(R.id.weight_input, "150.1", R.id.weight_save);
		assertEquals("体重值必须在0和150之间!", toast());
		assertEquals("还没有体重信息!", line(ui, 8));
	}

	/** The first row of the mood dialog. */
	private static TableRow moods() {
		return (TableRow) ((TableLayout) ShadowDialog.getLatestDialog().findViewById(R.id.xinqing_mytable)).getChildAt(0);
	}

	/** Taps a mood of the first row (none for -1) and saves the dialog. */
	private static void pickMood(int cell) {
		if (cell >= 0) {
			// Each mood cell reacts through its xq_img child, not through the cell itself.
			moods().getChildAt(cell).findViewById(R.id.xq_img).performClick();
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.xinqing_save).performClick();
	}

	/** Enters temperature 36.5, the third mood and weight 50, and saves the day. */
	private static void saveMeasures(SetDayInfoUi ui) {
		tap(ui, 6);
		enter(R.id.temp_input, "36.5", R.id.temp_save);
		tap(ui, 7);
		pickMood(2);
		tap(ui, 8);
		enter(R.id.weight_input, "50", R.id.weight_save);
		ui.findViewById(R.id.set_dayinfo_save).performClick();
	}

	@Test
	public void dialogsOfAnotherDayStartFromItsOwnRecord() {
		SetDayInfoUi ui = day(2026, 3, 8).get();
		// Saves the 8th with temperature, mood and weight before stepping to the next day.
		saveMeasures(ui);

		ui.findViewById(R.id.set_dayinfo_next).performClick();
		tap(ui, 6);
		// Saving the dialogs of the 9th without typing anything must not carry over the 8th's
		// values.
		ShadowDialog.getLatestDialog().findViewById(R.id.temp_save).performClick();
		tap(ui, 7);
		pickMood(-1);
		// The third mood, picked on the 8th, has a grey label in the 9th's dialog.
		assertEquals(Color.GRAY, ((TextView) moods().getChildAt(2).findViewById(R.id.xq_txt)).getCurrentTextColor());
		tap(ui, 8);
		ShadowDialog.getLatestDialog().findViewById(R.id.weight_save).performClick();
		assertEquals("还没有体温信息! 今天心情怎么样呢？ 还没有体重信息!", line(ui, 6) + " " + line(ui, 7) + " " + line(ui, 8));
	}

	@Test
	public void previousAndNextDayCrossMonthsAndYearsWithTheirOwnRecords() {
		// Records are stored for a leap day and for a New Year's Day, so stepping across February
		// and across a year end lands on days that have data.
		MyDay leap = record(2024, 2, 29);
		leap.weightValue = 48;
		store(leap);
		MyDay newYear = record(2027, 1, 1);
		newYear.tempValue = 36.8f;
		store(newYear);

		SetDayInfoUi march = day(2024, 3, 1).get();
		march.findViewById(R.id.set_dayinfo_pre).performClick();
		assertEquals("2024年2月29日", text(march.getWindow().getDecorView(), R.id.set_dayinfo_time));
		assertEquals("您的体重为:48.0", line(march, 8));
		// SetDayInfoUi_bak is built from the same intent as the March screen. Its previous button
		// also lands on February 29 and shows that day's weight.
		SetDayInfoUi_bak bak = Robolectric.buildActivity(SetDayInfoUi_bak.class, march.getIntent()).setup().get();
		bak.findViewById(R.id.set_dayinfo_pre).performClick();
		assertEquals("您的体重为:48.0", line(bak, 8));

		SetDayInfoUi december = day(2026, 12, 31).get();
		december.findViewById(R.id.set_dayinfo_next).performClick();
		assertEquals("2027年1月1日", text(december.getWindow().getDecorView(), R.id.set_dayinfo_time));
		assertEquals("您的体温为:36.8", line(december, 6));
		// January 1, 2027 has only a temperature, so the weight row keeps its placeholder.
		assertEquals("还没有体重信息!", line(december, 8));
	}
}

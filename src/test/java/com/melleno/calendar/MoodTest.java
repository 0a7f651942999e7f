/*
 * Tests the mood statistics dialog opened by menu item 5. It shows an icon or a text for each day
 * of the month, a count of the days that have a mood, and a pie chart of their colours. Moods are
 * stored as xinqingIndex before the calendar is built. Moving to the next month and opening the
 * menu again must show the same dialog instance with that month's data.
 */
package com.melleno.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.melleno.calendar.dao.MyDay;
import com.melleno.calendar.view.CalendarView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The month's moods. */
public class MoodTest extends AppTest {

	/**
	 * Saves a record whose only set field is the mood index, for one day.
	 */
	private void mood(int y, int m, int d, int mood) {
		MyDay day = record(y, m, d);
		day.xinqingIndex = mood;
		store(day);
	}

	/** The colour of the pie at an angle, clockwise from three o'clock, halfway out. */
	private static int slice(Dialog dialog, double degrees) {
		Bitmap chart = icon(dialog.getWindow().getDecorView(), R.id.xq_view2_chart);
		// Samples at a quarter of the width from the centre, which is halfway out along the
		// radius. Since y grows downward, larger angles go clockwise.
		double r = chart.getWidth() / 4.0, a = Math.toRadians(degrees);
		return chart.getPixel((int) (chart.getWidth() / 2.0 + r * Math.cos(a)), (int) (chart.getHeight() / 2.0 + r * Math.sin(a)));
	}

	@Test
	public void moodsShowAsIconsACountAndAChartForTheShownMonth() {
		settings(year + "-" + month + "-1", 28, 5);
		mood(year, month, 5, 3);
		mood(year, month, 6, 3);
		mood(year, month, 7, 8);
		CalendarView cal = calendar().get();
		menu(cal, 5);
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView days = (GridView) dialog.findViewById(R.id.xq_view1_days);
		View five = cellView(days, cell(days, 5));
		// Mood 3 shows the xinqing3 drawable, checked through the resource id Robolectric records.
		assertEquals(R.drawable.xinqing3, shadowOf(((ImageView) five.findViewById(R.id.xq_view1_adapter_img)).getDrawable()).getCreatedFromResId());
		// A day with a mood hides its text. Day 8 has no mood, so its text stays visible.
		assertEquals(View.INVISIBLE, five.findViewById(R.id.xq_view1_adapter_txt).getVisibility());
		View eight = cellView(days, cell(days, 8));
		assertEquals(View.VISIBLE, eight.findViewById(R.id.xq_view1_adapter_txt).getVisibility());
		// The count includes days 5, 6 and 7, so three days.
		assertEquals("本月有3天记录了心情", text(dialog.findViewById(R.id.myGroup), R.id.xq_view1_info));
		assertEquals(Color.parseColor("#FFCCFF"), slice(dialog, 30));
		assertEquals(Color.parseColor("#99CCFF"), slice(dialog, 210));
		dialog.findViewById(R.id.xq_dialog_close).performClick();
		assertFalse(dialog.isShowing());

		// Works out the next month with wrap: December (12) becomes January of the next year, and
		// any other month becomes month + 1.
		int nextYear = month == 12 ? year + 1 : year, nextMonth = month % 12 + 1;
		mood(nextYear, nextMonth, 2, 12);
		cal.findViewById(R.id.calendar_next).performClick();
		menu(cal, 5);
		// The dialog is reused rather than created again, and it shows again after the earlier
		// close.
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertTrue(dialog.isShowing());
		// The title uses the month number of the shown month.
		assertEquals(nextMonth + "\u6708\u4efd\u5fc3\u60c5\u7edf\u8ba1", ((android.widget.TextView) dialog.findViewById(R.id.xq_dialog_title)).getText().toString());
		assertEquals("本月有1天记录了心情", text(dialog.findViewById(R.id.myGroup), R.id.xq_view1_info));
		// The next month has only one mood, so the whole pie has one colour.
		assertEquals(Color.parseColor("#00CC00"), slice(dialog, 30));
	}
}

/*
 * Tests start-up and the app-level controls. FirstView, after 5 seconds of scheduler time, opens
 * CalendarView, or LockView in input mode once a code is set, and it opens nothing if it is left
 * early. SetView handles first-use settings and checks them. LockView sets and checks a four-digit
 * code, and the menu has about and exit items. Settings go through the Setting singleton, whose
 * cached instance one test clears by reflection so that the next read comes from storage.
 */
package com.melleno.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.melleno.calendar.server.Setting;
import com.melleno.calendar.view.CalendarView;
import com.melleno.calendar.view.FirstView;
import com.melleno.calendar.view.LockView;
import com.melleno.calendar.view.SetView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Start, settings, the code lock, the about dialog and exit. */
public class StartTest extends AppTest {

	private Intent splash() {
		// Builds the splash screen and hands it to splashEnd.
		return splashEnd(Robolectric.buildActivity(FirstView.class).setup().get());
	}

	private Intent splashEnd(FirstView first) {
		// Advancing the clock by 5000 ms lets the splash screen's delayed step run. After that the
		// screen is finishing and has started its next activity.
		idleFor(5000);
		assertTrue(first.isFinishing());
		return shadowOf(first).getNextStartedActivity();
	}

	@Test
	public void splashOpensCalendarThenLockScreenOnceACodeIsSet() {
		settings("2026-1-1", 28, 5);
		assertEquals(CalendarView.class.getName(), splash().getComponent().getClassName());

		Setting set = Setting.newInstance(app);
		set.isUsePw = true;
		// With a code saved, the splash screen opens the lock screen in input mode instead of the
		// calendar.
		set.pw = 1234;
		set.saveSetting(app);
		Intent next = splash();
		assertEquals(LockView.class.getName(), next.getComponent().getClassName());
		assertEquals(LockView.MODE_INPUT, next.getIntExtra("states", 0));
	}

	@Test
	public void leavingTheSplashOpensNothingAndComingBackStartsItAgain() {
		settings("2026-1-1", 28, 5);
		ActivityController<FirstView> back = Robolectric.buildActivity(FirstView.class).setup();
		// Leaving after one second, with back pressed and the activity destroyed, must cancel the
		// delayed start.
		idleFor(1000);
		back.get().onBackPressed();
		back.pause().stop().destroy();
		idleFor(5000);
		assertEquals(null, shadowOf(back.get()).getNextStartedActivity());

		ActivityController<FirstView> home = Robolectric.buildActivity(FirstView.class).setup();
		idleFor(1000);
		// Stopping also cancels it. Restarting begins a new countdown, which splashEnd waits out.
		home.pause().stop();
		idleFor(5000);
		assertEquals(null, shadowOf(home.get()).getNextStartedActivity());
		home.restart().resume();
		assertEquals(CalendarView.class.getName(), splashEnd(home.get()).getComponent().getClassName());
	}

	private void pickDate(SetView view, Calendar date) {
		view.findViewById(R.id.set_textview).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker month is 0-based, which matches Calendar.MONTH.
		picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE));
		press(DatePickerDialog.BUTTON_POSITIVE);
	}

	@Test
	public void firstUseSettingsAreSavedAndTheCalendarFollows() {
		ActivityController<CalendarView> cal = calendar();
		// With no settings saved, the calendar opens SetView first.
		SetView view = follow(cal.get(), SetView.class).get();

		Calendar last = Calendar.getInstance();
		last.add(Calendar.DATE, -10);
		pickDate(view, last);
		((EditText) view.findViewById(R.id.set_edit)).setText("28");
		((Spinner) view.findViewById(R.id.set_spinner)).setSelection(4);
		view.findViewById(R.id.set_save).performClick();
		assertTrue(view.isFinishing());

		Setting set = Setting.newInstance(app);
		assertFalse(set.isFirstUse);
		assertEquals(28, set.avgPeriodDays);
		assertEquals(7, set.avgMenstrualDays);
		String lastDate = last.get(Calendar.YEAR) + "-" + (last.get(Calendar.MONTH) + 1) + "-" + last.get(Calendar.DATE);
		assertEquals(lastDate, set.menstrualDate);

		cal.pause().resume();
		// The next start is 28 days after a date 10 days ago, so 28 - 10 = 18 days are left.
		last.add(Calendar.DATE, 28);
		String next = last.get(Calendar.YEAR) + "-" + (last.get(Calendar.MONTH) + 1) + "-" + last.get(Calendar.DATE);
		assertTrue(text(cal.get().getWindow().getDecorView(), R.id.calendar_nextinfo).endsWith(":" + next));
		assertEquals("\u8fd8\u6709" + 18 + "\u5929", text(cal.get().getWindow().getDecorView(), R.id.calendar_nextleft));
		// After settings exist, resuming the calendar starts no other activity.
		assertEquals(null, shadowOf(cal.get()).getNextStartedActivity());
	}

	@Test
	public void settingsRefuseAFutureDateAndAnEmptyCycle() {
		SetView view = Robolectric.buildActivity(SetView.class).setup().get();
		Calendar future = Calendar.getInstance();
		future.add(Calendar.DATE, 1);
		pickDate(view, future);
		// A future date is refused with a toast, and the date field is cleared.
		view.findViewById(R.id.set_save).performClick();
		assertEquals("上一次的月经时间不能设置为将来的日子!", toast());
		assertEquals("", text(view.getWindow().getDecorView(), R.id.set_textview));

		// With the date now empty, saving reports that no date is set.
		view.findViewById(R.id.set_save).performClick();
		assertEquals("上一次的月经时间没有设置!", toast());

		pickDate(view, Calendar.getInstance());
		((EditText) view.findViewById(R.id.set_edit)).setText("");
		// An empty cycle length is refused. The screen stays open and the app is still in first
		// use.
		view.findViewById(R.id.set_save).performClick();
		assertEquals("经期的间隔天数 必须 大于0天 小于90天!", toast());
		assertFalse(view.isFinishing());
		assertTrue(Setting.newInstance(app).isFirstUse);
	}

	private void type(LockView lock, String code) {
		GridView keys = (GridView) lock.findViewById(R.id.lock_input);
		for (char c : code.toCharArray()) {
			// Keys '1' to '9' are at positions 0 to 8, '0' is at 10 and '<' (delete) is at 11. The
			// idle afterwards lets the screen react to the full code.
			shadowOf(keys).performItemClick(c == '0' ? 10 : c == '<' ? 11 : c - '1');
		}
		idleFor(1000);
	}

	@Test
	public void newCodeTypedTwiceIsAskedAtTheNextStart() {
		settings("2026-1-1", 28, 5);
		CalendarView cal = calendar().get();
		menu(cal, 1);
		// The positive button of the code menu opens LockView to set a new code.
		press(AlertDialog.BUTTON_POSITIVE);
		LockView lock = follow(cal, LockView.class).get();
		type(lock, "1207");
		// The first entry asks for the code again. The second, matching entry finishes the screen
		// and saves the code.
		assertEquals("请再输一次密码!", text(lock.getWindow().getDecorView(), R.id.lock_info));
		type(lock, "1207");
		idleFor(500);
		assertTrue(lock.isFinishing());
		assertTrue(Setting.newInstance(app).isUsePw);
		assertEquals(1207, Setting.newInstance(app).pw);

		LockView unlock = Robolectric.buildActivity(LockView.class, splash()).setup().get();
		type(unlock, "1111");
		assertEquals("密码输入错误!", text(unlock.getWindow().getDecorView(), R.id.lock_info));
		assertEquals("", text(unlock.getWindow().getDecorView(), R.id.lock_pw1));
		// After the wrong code the field is cleared. '<' removes the 2, so "12<207" enters 1207.
		type(unlock, "12<207");
		idleFor(500);
		assertEquals(CalendarView.class.getName(), shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void differingCodesStartOverAndClearCodeTurnsTheLockOff() {
		Intent setCode = new Intent(app, LockView.class).putExtra("states", 17);
		LockView lock = Robolectric.buildActivity(LockView.class, setCode).setup().get();
		type(lock, "1234");
		// Two different codes show a mismatch and start the entry over.
		type(lock, "4321");
		assertEquals("两次密码输入不一样!", text(lock.getWindow().getDecorView(), R.id.lock_info));
		// After a five-digit entry the screen asks again, and the later 5678 matches, so the fifth
		// digit is not part of the code.
		type(lock, "56789");
		assertEquals("请再输一次密码!", text(lock.getWindow().getDecorView(), R.id.lock_info));
		assertFalse(Setting.newInstance(app).isUsePw);
		type(lock, "5678");
		idleFor(500);
		assertEquals(5678, Setting.newInstance(app).pw);

		Setting set = settings("2026-1-1", 28, 5);
		set.isUsePw = true;
		set.saveSetting(app);
		CalendarView cal = calendar().get();
		menu(cal, 1);
		// The neutral button turns the lock off. Clearing the static "setting" field makes
		// newInstance read the saved value again.
		press(AlertDialog.BUTTON_NEUTRAL);
		setField(Setting.class, null, "setting", null);
		assertFalse(Setting.newInstance(app).isUsePw);
	}

	@Test
	public void aboutDialogClosesWithItsButton() {
		settings("2026-1-1", 28, 5);
		CalendarView cal = calendar().get();
		menu(cal, 6);
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		// The about dialog's own close button dismisses it.
		about.findViewById(R.id.menu_dialog_close).performClick();
		assertFalse(about.isShowing());
	}

	@Test
	public void backAsksBeforeExitAndTheMenuExits() {
		settings("2026-1-1", 28, 5);
		final CalendarView cal = calendar().get();
		cal.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// The negative button of the back-key dialog keeps the calendar open.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(cal.isFinishing());
		cal.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// exits is given the action that is expected to end the app. The positive button ends it,
		// and so does menu item 7 further down.
		assertTrue(exits(() -> press(AlertDialog.BUTTON_POSITIVE)));
		assertTrue(cal.isFinishing());

		final CalendarView cal2 = calendar().get();
		assertTrue(exits(() -> menu(cal2, 7)));
		assertTrue(cal2.isFinishing());
	}
}

package com.melleno.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melleno.calendar.dao.MyDay;
import com.melleno.calendar.server.DataBaHelper;
import com.melleno.calendar.server.RecordDBOperator;
import com.melleno.calendar.server.Setting;
import com.melleno.calendar.util.fileBrowser.FileBrowser;
import com.melleno.calendar.util.fileBrowser.FileBrowserTool;
import com.melleno.calendar.view.CalendarView;
import com.melleno.calendar.view.EditView;
import com.melleno.calendar.view.SetDayInfoUi;
import com.melleno.calendar.view.SetView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared steps of the tests: a fresh app state for each test, settings, the calendar, its
 * menu and the activities that it starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

	protected Application app;
	protected final Calendar today = Calendar.getInstance();
	protected final int year = today.get(Calendar.YEAR);
	protected final int month = today.get(Calendar.MONTH) + 1;

	@Before
	public void freshApp() {
		app = RuntimeEnvironment.getApplication();
		// The calendar's menu button swings for ever; frames then come only as the clock moves.
		ShadowChoreographer.setPaused(true);
		setField(Setting.class, null, "setting", null);
		DataBaHelper.myHelper = null;
		CalendarView.isShowNongLi = false;
		SetView.isNeedMainUpdate = false;
		SetDayInfoUi.isNeedMainUpdate = false;
		FileBrowser.isNeedUpdate = false;
		EditView.isJumpEditView = false;
		FileBrowserTool.sdPath = Environment.getExternalStorageDirectory();
	}

	/** Settings as SetView leaves them. */
	protected Setting settings(String menstrualDate, int cycle, int period) {
		Setting set = Setting.newInstance(app);
		set.menstrualDate = menstrualDate;
		set.avgPeriodDays = cycle;
		set.avgMenstrualDays = period;
		set.isFirstUse = false;
		set.saveSetting(app);
		return set;
	}

	protected MyDay record(int y, int m, int d) {
		return RecordDBOperator.getDayRecord(DataBaHelper.newInstance(app), y, m, d);
	}

	protected void store(MyDay day) {
		RecordDBOperator.updateRecord(DataBaHelper.newInstance(app), day);
	}

	protected ActivityController<CalendarView> calendar() {
		return Robolectric.buildActivity(CalendarView.class).setup();
	}

	/** Opens the menu with the MENU key and taps an item. */
	protected void menu(CalendarView cal, int position) {
		cal.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		PopupWindow pop = (PopupWindow) getField(cal, "menuPop");
		GridView grid = (GridView) pop.getContentView().findViewById(R.id.pop_menu);
		shadowOf(grid).performItemClick(position);
		idle();
	}

	/** The activity that `from` started, created with its intent. */
	protected <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** The grid position of a day of the shown month. */
	protected static int cell(GridView grid, int day) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			MyDay d = (MyDay) grid.getAdapter().getItem(i);
			if (d.monthStates == MyDay.CURRENTMONTH && d.day.equals(day + "")) {
				return i;
			}
		}
		throw new AssertionError("no day " + day);
	}

	protected static View cellView(GridView grid, int position) {
		return grid.getAdapter().getView(position, null, grid);
	}

	/** The bitmap that an ImageView of a screen or cell shows. */
	protected static Bitmap icon(View root, int id) {
		return ((BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable()).getBitmap();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Presses a button of the latest dialog. */
	protected static void press(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		idle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs what is due, and the next frames. */
	protected static void idle() {
		idleFor(50);
	}

	/** Lets the clock run on, a frame at a time, so that each delayed message comes in turn. */
	protected static void idleFor(int millis) {
		for (int i = 0; i < millis; i += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	protected static Object getField(Object target, String name) {
		try {
			Field f = target.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected static void setField(Class<?> cls, Object target, String name, Object value) {
		try {
			Field f = cls.getDeclaredField(name);
			f.setAccessible(true);
			f.set(target, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs an action that ends with System.exit, which is stopped and reported instead. */
	@SuppressWarnings("removal")
	protected static boolean exits(Runnable action) {
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			action.run();
			return false;
		} catch (SecurityException e) {
			return true;
		} finally {
			System.setSecurityManager(old);
		}
	}
}

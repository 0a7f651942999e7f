/*
 * Each test runs on a fresh app with a mounted card directory that FileBrowserTool.sdPath points
 * at, plus saved settings of a 28-day cycle and 5-day period starting this month. The browser
 * opens either from the calendar menu (item 2 for backup, item 3 for import) or directly with
 * isBackupJump false for import. Backup and import run in AsyncTasks; each test waits on the
 * task's get() and then idles the main looper so the task's results reach the screen.
 */
package com.melleno.calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melleno.calendar.adapter.FileBrowserAdapter;
import com.melleno.calendar.dao.MyDay;
import com.melleno.calendar.util.BitmapCreate;
import com.melleno.calendar.util.fileBrowser.FileBrowser;
import com.melleno.calendar.util.fileBrowser.FileBrowserTool;
import com.melleno.calendar.view.CalendarView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Backup and import through the file browser, and the browser's checks. */
public class BackupTest extends AppTest {

	/**
	 * Name prefix of backup files; import only accepts files whose names match it.
	 */
	private static final String BACKUP = "生理周期日历备份_";
	private File card;

	@Before
	public void mountCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		card = Environment.getExternalStorageDirectory();
		card.mkdirs();
		FileBrowserTool.sdPath = card;
		settings(year + "-" + month + "-1", 28, 5);
	}

	/**
	 * Taps the menu item, then builds the FileBrowser that the calendar started from its own
	 * intent.
	 */
	private FileBrowser browser(CalendarView cal, int menuItem) {
		menu(cal, menuItem);
		return follow(cal, FileBrowser.class).get();
	}

	private static FileBrowserAdapter list(FileBrowser browser) {
		return (FileBrowserAdapter) ((ListView) browser.findViewById(R.id.file_browser_content)).getAdapter();
	}

	private static File selected(FileBrowser browser) {
		// getSelectNum is an adapter position, so getItem maps it back to a File; on a ".." row it
		// would give null.
		return (File) list(browser).getItem(list(browser).getSelectNum());
	}

	/** Long-presses a row and taps an item of the menu that it opens. */
	private static void longPress(FileBrowser browser, int row, int menuItem) {
		ListView content = (ListView) browser.findViewById(R.id.file_browser_content);
		// The listener is called directly with a null view, and the row doubles as the id.
		content.getOnItemLongClickListener().onItemLongClick(content, null, row, row);
		PopupWindow menu = (PopupWindow) getField(browser, "operatorMenu");
		shadowOf((GridView) menu.getContentView().findViewById(R.id.file_browser_gv)).performItemClick(menuItem);
	}

	private static void newFolder(FileBrowser browser, String name) {
		// Menu item 1 opens the name dialog; row 1 is just some existing row to press on.
		longPress(browser, 1, 1);
		ShadowDialog.getLatestDialog().<android.widget.EditText>findViewById(R.id.input_input).setText(name);
		ShadowDialog.getLatestDialog().findViewById(R.id.input_save).performClick();
	}

	private static void backUp(FileBrowser browser) throws Exception {
		browser.findViewById(R.id.file_browser_opt).performClick();
		((AsyncTask<?, ?, ?>) getField(browser, "myCopyTask")).get(10, TimeUnit.SECONDS);
		// get() only waits for the background work; idle then runs what the task posted to the
		// main thread, such as selecting the new file.
		idle();
	}

	@Test
	public void backupCopiesTheDatabaseToATimestampedFileAndSelectsIt() throws Exception {
		new File(card, "b_folder").mkdir();
		Files.write(new File(card, "a.txt").toPath(), "x".getBytes());
		MyDay day = record(year, month, 3);
		day.isStart = true;
		store(day);
		FileBrowser browser = browser(calendar().get(), 2);
		// Directories are listed before files, and the card root has no ".." row, so position 0 is
		// a real File.
		assertEquals("b_folder", ((File) list(browser).getItem(0)).getName());
		assertEquals("a.txt", ((File) list(browser).getItem(1)).getName());
		ListView content = (ListView) browser.findViewById(R.id.file_browser_content);
		// Tapping a file opens it with ACTION_VIEW on its file URI.
		shadowOf(content).performItemClick(1);
		Intent open = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " " + Uri.fromFile(new File(card, "a.txt")), open.getAction() + " " + open.getData());

		backUp(browser);
		File backup = selected(browser);
		// Backup names are the prefix, this year and month, then four more numbers.
		assertTrue(backup.getName(), backup.getName().matches(BACKUP + year + "_" + month + "_\\d+_\\d+_\\d+_\\d+"));
		// The backup is a byte-for-byte copy of the database file day_info.
		assertArrayEquals(Files.readAllBytes(app.getDatabasePath("day_info").toPath()), Files.readAllBytes(backup.toPath()));

		// An empty name is refused with a toast and creates nothing.
		newFolder(browser, "");
		assertEquals("文件名不能为空!", toast());
		newFolder(browser, "new_folder");
		assertTrue(new File(card, "new_folder").isDirectory());
		// The new folder becomes the selected row.
		assertEquals("new_folder", selected(browser).getName());
		// Entering the empty folder leaves only the ".." row: count 1 and a null item.
		shadowOf(content).performItemClick(list(browser).getSelectNum());
		assertEquals(1, list(browser).getCount());
		assertNull(list(browser).getItem(0));
	}

	@Test
	public void importRestoresTheBackupAndTheCalendarShowsIt() throws Exception {
		MyDay day = record(year, month, 3);
		day.isStart = true;
		store(day);
		ActivityController<CalendarView> cal = calendar();
		// The backup keeps isStart true; the record is then changed, so only a real restore can
		// bring that state back.
		backUp(browser(cal.get(), 2));
		day.isStart = false;
		day.isTao = true;
		store(day);

		FileBrowser browser = browser(cal.get(), 3);
		// The import screen preselects a backup file.
		assertTrue(selected(browser).getName().startsWith(BACKUP));
		browser.findViewById(R.id.file_browser_opt).performClick();
		((AsyncTask<?, ?, ?>) getField(browser, "myInputTask")).get(10, TimeUnit.SECONDS);
		idle();
		// A successful import closes the browser.
		assertTrue(browser.isFinishing());
		MyDay restored = record(year, month, 3);
		assertTrue(restored.isStart && !restored.isTao);

		// Pausing and resuming makes the calendar reload from the restored database; the cell for
		// day 3 must show the very start bitmap that BitmapCreate holds.
		cal.pause().resume();
		GridView grid = (GridView) cal.get().findViewById(R.id.calendar_days);
		assertSame(BitmapCreate.newInstance(app).start, icon(cellView(grid, cell(grid, 3)), R.id.day_start));
	}

	@Test
	public void withoutACardTheBrowserSaysSoAndCloses() {
		// With the card removed, the browser shows a dialog and its OK button closes the screen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		FileBrowser browser = Robolectric.buildActivity(FileBrowser.class).setup().get();
		assertEquals("sd卡不存在", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(browser.isFinishing());
	}

	@Test
	public void importStepsThroughBackupsAndRefusesOtherFiles() throws Exception {
		Files.write(new File(card, "a.txt").toPath(), "x".getBytes());
		Files.write(new File(card, BACKUP + "2026_1_2_3_4_5").toPath(), "1".getBytes());
		Files.write(new File(card, BACKUP + "2026_2_2_3_4_5").toPath(), "2".getBytes());
		Intent intent = new Intent().putExtra("isBackupJump", false);
		FileBrowser browser = Robolectric.buildActivity(FileBrowser.class, intent).setup().get();
		// a.txt sorts before the Chinese-named backups, so they sit at rows 1 and 2 and the first
		// is preselected. Next moves to 2, then wraps back to 1, skipping a.txt.
		assertEquals(1, list(browser).getSelectNum());
		browser.findViewById(R.id.file_browser_next).performClick();
		assertEquals(2, list(browser).getSelectNum());
		browser.findViewById(R.id.file_browser_next).performClick();
		assertEquals(1, list(browser).getSelectNum());

		// Menu item 3 on row 0 selects a.txt, whose name lacks the prefix, so import refuses it.
		longPress(browser, 0, 3);
		browser.findViewById(R.id.file_browser_opt).performClick();
		assertEquals("选择的导入文件匹配失败,请长按重新选择!", toast());

		// Menu item 2 on row 2 deletes that backup, which also clears the selection.
		longPress(browser, 2, 2);
		assertFalse(new File(card, BACKUP + "2026_2_2_3_4_5").exists());
		browser.findViewById(R.id.file_browser_opt).performClick();
		assertEquals("您未选择文件!", toast());
	}

	@Test
	public void anImportThatCannotReadTheBackupKeepsTheDatabase() throws Exception {
		// Storing a record makes sure the database file exists before its bytes are saved for
		// comparison.
		store(record(year, month, 3));
		byte[] db = Files.readAllBytes(app.getDatabasePath("day_info").toPath());
		File backup = new File(card, BACKUP + "2026_1_2_3_4_5");
		Files.write(backup.toPath(), "1".getBytes());
		FileBrowser browser = Robolectric.buildActivity(FileBrowser.class, new Intent().putExtra("isBackupJump", false)).setup().get();
		assertEquals(backup, selected(browser));
		// Deleting the file after it is selected makes the import's read fail; the toast appears
		// and the database bytes must stay as they were.
		backup.delete();
		browser.findViewById(R.id.file_browser_opt).performClick();
		((AsyncTask<?, ?, ?>) getField(browser, "myInputTask")).get(10, TimeUnit.SECONDS);
		idle();
		assertEquals("数据导入失败!", toast());
		assertArrayEquals(db, Files.readAllBytes(app.getDatabasePath("day_info").toPath()));
	}
}

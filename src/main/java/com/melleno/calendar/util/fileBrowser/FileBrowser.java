/*
 * Lets the user browse the SD card, starting at its root, to either back up the app's database
 * file into the current folder or import a chosen backup over it; the intent extra isBackupJump
 * picks the mode, the button labels and the exit prompt. The current folder's listing lives in
 * data, which every navigation replaces and hands back to the adapter. Outside the SD root the
 * adapter shows a return row at position 0, so selection numbers are adapter positions and the
 * index helpers add or remove that offset of one. Long-pressing a file opens a popup menu to open
 * it, create a folder, delete it or close the menu. Backup and import run as AsyncTasks that show
 * a progress dialog and then either refresh and select the new file or finish the activity.
 */
package com.melleno.calendar.util.fileBrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melleno.calendar.R;
import com.melleno.calendar.adapter.FileBrowserAdapter;
import com.melleno.calendar.server.DataBaHelper;
import com.melleno.calendar.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FileBrowser extends Activity {

	private TextView pathView; // 当前目录路径的文本框
	private ListView content; // 当前目录下的文件列表
	private TextView nullView; // 当前目录无文件时显示的文本框
	private Button opt; // 进行操作的按钮(备份数据or导入数据)
	private Button back; // 返回按钮
	private Button next; // 移动到下一个匹配的位置

	/**
	 * Static, so the folder being shown is shared by every instance of this class and outlives one
	 * activity; every click handler builds paths from it.
	 */
	public static File currentFile; // 当前目录

	private FileBrowserAdapter adapter;
	/**
	 * Replaced, not refilled, on each navigation, so adapter.setData must follow every
	 * reassignment or the adapter keeps showing the old list.
	 */
	private ArrayList<File> data; // 当前目录列表
	private GridView gv; // 长按菜单
	private AlertDialog exitDialog; // 点击back键的弹出框
	private PopupWindow operatorMenu; // 选中操作菜单
	/**
	 * Set by a long-press on a file; the popup menu actions and the handler's upload messages all
	 * act on this file.
	 */
	private File operatorFile; // 当前操作的文件
	private Dialog inputDialog; // 输入文件名的弹出框
	private Button input_save; // 保存文件名按钮
	private Button input_cancel; // 取消按钮
	private EditText input_input; // 输入文件名文本框

	public MyCopyTask myCopyTask;
	public MyInputTask myInputTask;

	// 用于判断是备份数据还是导入数据(即进入该类的方式)
	public boolean isBackupJump = true;
	/**
	 * Set to true only after an import succeeds; being static, it keeps that value after this
	 * activity finishes.
	 */
	public static boolean isNeedUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.file_bowser);
		// 获取从哪里跳转过来
		isBackupJump = getIntent().getBooleanExtra("isBackupJump", true);

		Toast.makeText(this, "长按文件可以对文件进行操作!", Toast.LENGTH_LONG).show();

		init();
		addHandler();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 初始化视图
	 */
	private void init() {
		pathView = (TextView) findViewById(R.id.file_browser_path);
		content = (ListView) findViewById(R.id.file_browser_content);
		nullView = (TextView) findViewById(R.id.file_browser_null);
		opt = (Button) findViewById(R.id.file_browser_opt);
		back = (Button) findViewById(R.id.file_browser_back);
		next = (Button) findViewById(R.id.file_browser_next);
		initPop();
		// The browser starts at the SD root, where no return row is shown, so list positions equal
		// data indexes here.
		if (FileBrowserTool.isSdCardValid(this)) {
			currentFile = FileBrowserTool.sdPath;
			pathView.setText(currentFile.getPath());
			data = FileBrowserTool.browser(currentFile);
			adapter = new FileBrowserAdapter(this, data, false);
			content.setAdapter(adapter);

			if (isBackupJump) {
				opt.setText("备份数据");
				next.setVisibility(View.GONE);
			} else {
				opt.setText("导入数据");
				next.setVisibility(View.VISIBLE);
				// 滚动到第一个备份列表的位置并选中
				int index = matchNextDate();
				adapter.setSelectNum(index);
				adapter.notifyDataSetChanged();
				content.setSelection(index);
			}

		} else {
			Builder dialog = new Builder(this);
			dialog.setIcon(R.drawable.alert3);
			dialog.setMessage("sd卡不存在");
			dialog.setTitle("文件浏览");
			dialog.setPositiveButton("返回",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			dialog.create().show();
		}

		// The exit prompt is built in both branches, even when the SD card is missing, because
		// onKeyDown shows it on every back press.
		if (isBackupJump) {
			Builder builder = new Builder(FileBrowser.this);
			builder.setIcon(R.drawable.alert3);
			builder.setMessage("是否取消备份生理周期日历的数据?");
			builder.setTitle("文件浏览");
			builder.setPositiveButton("取消备份",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			builder.setNegativeButton("继续浏览",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			exitDialog = builder.create();
		} else {
			Builder builder = new Builder(FileBrowser.this);
			builder.setIcon(R.drawable.alert3);
			builder.setMessage("是否取消导入生理周期日历的数据?");
			builder.setTitle("文件浏览");
			builder.setPositiveButton("取消导入",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			builder.setNegativeButton("继续浏览",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			exitDialog = builder.create();
		}
	}

	/**
	 * 初始化长按选项弹出框
	 */
	private void initPop() {
		View menu = LayoutInflater.from(this).inflate(
				R.layout.gridview_menu, null);
		gv = (GridView) menu.findViewById(R.id.file_browser_gv);
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map0 = new HashMap<String, String>();
		map0.put("txt", "新建文件夹");
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("txt", "打开");
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("txt", "删除");
		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("txt", "退出");
		// The maps are added out of creation order, so the grid shows open, new folder, delete,
		// exit; the switch in the gv listener relies on exactly these positions 0 to 3.
		list.add(map1);
		list.add(map0);
		list.add(map2);
		list.add(map3);
		SimpleAdapter sa = new SimpleAdapter(this, list,
				R.layout.gridview_menu_line, new String[] { "txt" },
				new int[] { R.id.gridview_menu_txt });
		gv.setAdapter(sa);

		operatorMenu = new PopupWindow(menu, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		operatorMenu.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.gv_menu_bg));
		// Focusable, so the popup takes key and touch input while it is open.
		operatorMenu.setFocusable(true);
		// 更新命令
		operatorMenu.update();
	}

	/**
	 * 设置监听
	 */
	private void addHandler() {
		opt.setOnClickListener(myListener);
		back.setOnClickListener(myListener);
		next.setOnClickListener(myListener);
		content.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String curPath = currentFile.getPath().toLowerCase();
				File clickfile = null;
				// 先清除掉选中的item
				adapter.setSelectNum(-1);
				// With a return row, position 0 means go up one level and every other position is
				// one more than its index in data.
				if (adapter.isAddReturnButton()) {
					if (position == 0) {
						File parentFile = new File(currentFile.getParent());
						data.clear();
						data = FileBrowserTool.browser(parentFile);
						if (data.size() <= 0) {
							nullView.setVisibility(View.VISIBLE);
						} else {
							nullView.setVisibility(View.INVISIBLE);
						}
						// Reaching the SD root removes the return row, so the user cannot climb
						// above it.
						if (FileBrowserTool.compareFile(parentFile,
								FileBrowserTool.sdPath)) {
							adapter.setAddReturnButton(false);
						} else {
							adapter.setAddReturnButton(true);
						}
						currentFile = parentFile;
						pathView.setText(currentFile.getPath());
						adapter.setData(data);
						adapter.notifyDataSetChanged();
						if (!isBackupJump) {
							// The match cursor is reset so the search for a backup file starts
							// from the first match in the newly shown folder.
							matchCount = 0;
							// 查找当前目录下第一个匹配的备份文件
							int index = matchNextDate();
							// 滚动到第一个备份列表的位置并选中
							adapter.setSelectNum(index);
							adapter.notifyDataSetChanged();
							content.setSelection(index);
						}
						return;
					}
					clickfile = data.get(position - 1);
				} else {
					clickfile = data.get(position);
				}
				if (clickfile.isDirectory()) {
					// Entering any subfolder puts the user below the SD root, so the return row is
					// always needed there.
					adapter.setAddReturnButton(true);
					data.clear();
					data = FileBrowserTool.browser(clickfile);
					if (data.size() <= 0) {
						nullView.setVisibility(View.VISIBLE);
					} else {
						nullView.setVisibility(View.INVISIBLE);
					}
					currentFile = clickfile;
					pathView.setText(currentFile.getPath());
					adapter.setData(data);
					adapter.notifyDataSetChanged();
					if (!isBackupJump) {
						matchCount = 0;
						// 查找当前目录下第一个匹配的备份文件
						int index = matchNextDate();
						// 滚动到第一个备份列表的位置并选中
						adapter.setSelectNum(index);
						adapter.notifyDataSetChanged();
						content.setSelection(index);
					}
				} else {
					// Plain files are opened directly; only folders change the listing.
					CommonUtils.openFile(clickfile, FileBrowser.this);
				}
			}

		});
		content.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				File clickfile;
				if (adapter.isAddReturnButton()) {
					// Returning false for the return row and for folders leaves the long-press
					// unconsumed, so no menu opens for them.
					if (position == 0) {
						return false;
					} else {
						clickfile = data.get(position - 1);
					}
				} else {
					clickfile = data.get(position);
				}
				if (!clickfile.isDirectory()) {
					// position is the adapter position, which already includes the return-row
					// offset, as the selection number expects.
					adapter.setSelectNum(position);
					adapter.notifyDataSetChanged();
					operatorFile = clickfile;
					operatorMenu.showAsDropDown(nullView);
					// Starts the polling loop in mHandler, which keeps rescheduling itself while
					// the popup stays open.
					mHandler.sendEmptyMessageDelayed(1, 300);
				} else {
					return false;
				}
				return true;
			}
		});

		gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					CommonUtils.openFile(operatorFile, FileBrowser.this);
					operatorMenu.dismiss();
					break;
				case 1:
					operatorMenu.dismiss();
					if (inputDialog == null) {
						initInputDialog();
					}
					// The dialog is built once on first use and reused afterwards, keeping
					// whatever text was last typed.
					inputDialog.show();
					break;
				case 2:
					// Removes the entry from the shown list before deleting on disk. The deleted
					// file was the selected one, so nothing stays selected.
					data.remove(operatorFile);
					operatorFile.delete();
					adapter.setSelectNum(-1);
					adapter.notifyDataSetChanged();
					operatorMenu.dismiss();
					break;
				case 3:
					operatorMenu.dismiss();
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * 监听事件
	 */
	private OnClickListener myListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 保存文件名
			if (v == input_save) {
				if (inputDialog != null && inputDialog.isShowing()) {
					inputDialog.dismiss();
				}
				String inputStr = input_input.getText().toString();
				if (inputStr != null && inputStr.length() > 0) {
					String filePath = currentFile.getPath();
					// The name is appended as typed, so any path separator in it reaches mkdir
					// unchanged.
					File newDirFile = new File(filePath + "/" + inputStr);
					int index = -1;
					if (newDirFile.exists()) {
						Toast.makeText(FileBrowser.this, "文件夹存在,创建失败!",
								Toast.LENGTH_LONG).show();
					} else {
						newDirFile.mkdir();
						// Success is judged by the folder now existing rather than by mkdir's
						// return value.
						if (newDirFile.exists()) {
							Toast.makeText(FileBrowser.this,
									"文件夹" + inputStr + " 创建成功!",
									Toast.LENGTH_LONG).show();
							data.clear();
							data = FileBrowserTool.browser(currentFile);
							if (data.size() <= 0) {
								nullView.setVisibility(View.VISIBLE);
							} else {
								nullView.setVisibility(View.INVISIBLE);
							}
							adapter.setData(data);
							// 选中该文件夹
							index = findDirNameIndex(inputStr);
							adapter.setSelectNum(index);
							adapter.notifyDataSetChanged();
							content.setSelection(index);
						}
					}
				} else {
					Toast.makeText(FileBrowser.this, "文件名不能为空!",
							Toast.LENGTH_LONG).show();
				}
			}
			// 取消文件夹名输入
			else if (v == input_cancel) {
				if (inputDialog != null && inputDialog.isShowing()) {
					inputDialog.dismiss();
				}
			}
			// 备份数据
			else if (v == opt) {
				// 备份数据
				if (isBackupJump) {
					myCopyTask = new MyCopyTask();
					// The backup is written into the folder currently shown.
					myCopyTask.execute(currentFile.getAbsolutePath());
				}
				// 导入数据
				else {
					// At the SD root the first file is at position 0, so any negative number means
					// nothing is selected; below the root position 0 is the return row, so
					// anything under 1 counts as no selection.
					if (FileBrowserTool.compareFile(currentFile,
							FileBrowserTool.sdPath)) {
						if (adapter.getSelectNum() < 0) {
							Toast.makeText(FileBrowser.this, "您未选择文件!",
									Toast.LENGTH_LONG).show();
							return;
						}
					} else {
						if (adapter.getSelectNum() < 1) {
							Toast.makeText(FileBrowser.this, "您未选择文件!",
									Toast.LENGTH_LONG).show();
							return;
						}
					}

					// Converts the adapter position back to an index into data by removing the
					// return-row offset when one is shown.
					int index = adapter.getSelectNum();
					if(!FileBrowserTool.compareFile(currentFile,
							FileBrowserTool.sdPath)) {
						index--;
					}
					
					// The name check guards against importing an arbitrary file selected by a
					// long-press.
					if (!judgeIsMatch(data.get(index).getName())) {
						Toast.makeText(FileBrowser.this,
								"选择的导入文件匹配失败,请长按重新选择!", Toast.LENGTH_LONG).show();
						return;
					} else {
						myInputTask = new MyInputTask();
						myInputTask.execute(data.get(index).getAbsolutePath());
						
					}

				}
			} else if (v == back) {
				FileBrowser.this.finish();
			} else if (v == next) {
				// Each press moves to the next matching backup, wrapping around to the first after
				// the last.
				int index = matchNextDate();
				adapter.setSelectNum(index);
				adapter.notifyDataSetChanged();
				content.setSelection(index);
			}
		}
	};

	/**
	 * 初始化新建文件夹的输入框
	 */
	private void initInputDialog() {
		View input_view = LayoutInflater.from(this).inflate(
				R.layout.input_dialog, null);
		input_save = (Button) input_view.findViewById(R.id.input_save);
		input_cancel = (Button) input_view.findViewById(R.id.input_cancel);
		input_input = (EditText) input_view.findViewById(R.id.input_input);

		inputDialog = new Dialog(this, R.style.dialog);
		// The dialog is shown before its content view is set, and the listeners are attached last.
		inputDialog.show();
		inputDialog.setContentView(input_view);

		input_save.setOnClickListener(myListener);
		input_cancel.setOnClickListener(myListener);
	}

	/**
	 * 点击返回后的操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key never closes the screen directly; the confirmation dialog decides, and
			// returning true consumes the event.
			exitDialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 在当前路径下找寻文件名为dirName的对应的index
	 * 
	 * @param dirName
	 *            所找文件名
	 * @return index,若找不到则为-1
	 */
	private int findDirNameIndex(String dirName) {
		// index tracks the data position of the file being checked; one is added below the SD root
		// to skip the return row. For example, a folder at data index 2 in a subfolder is returned
		// as adapter position 3.
		int index = -1;
		if (data.size() > 0) {
			for (File f : data) {
				index++;
				if (f.isDirectory()) {
					if (f.getName().equals(dirName)) {
						if (!FileBrowserTool.compareFile(currentFile,
								FileBrowserTool.sdPath)) {
							index++;
						}
						return index;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Same conversion as findDirNameIndex, but only plain files are matched, so a folder with the
	 * same name is skipped.
	 */
	private int findFileNameIndex(String fileName) {
		int index = -1;
		if (data.size() > 0) {
			for (File f : data) {
				index++;
				if (!f.isDirectory()) {
					if (f.getName().equals(fileName)) {
						if (!FileBrowserTool.compareFile(currentFile,
								FileBrowserTool.sdPath)) {
							index++;
						}
						return index;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Cursor into the matching files of the current folder: it counts how many matches have
	 * already been stepped through, so the next call returns the following one.
	 */
	private int matchCount = 0; // 匹配的文件个数

	/**
	 * 获取当前目录下匹配的日期的所在位置(递归)
	 */
	private int matchNextDate() {
		// Returns the adapter position of match number matchCount + 1 and advances the cursor.
		// With matches at data indexes 2, 5 and 7 at the SD root, successive calls return 2, 5 and
		// 7. The fourth call finds no fourth match, resets matchCount to 0 and recurses, returning
		// 2 again.
		int matchNum = 0;
		for (int index = 0; index < data.size(); index++) {
			File f = data.get(index);
			if (!f.isDirectory()) {
				boolean isMatch = judgeIsMatch(f.getName());
				if (isMatch) {
					matchNum++;
					if (matchNum == matchCount + 1) {
						System.out.println("111111");
						matchCount++;
						if (!FileBrowserTool.compareFile(currentFile,
								FileBrowserTool.sdPath)) {
							index++;
						}
						return index;
					}
				}
			}
		}
		// The recursion stops after one level: with matchCount at 0 it either finds the first
		// match or returns -1 after a toast.
		if (matchCount == 0) {
			Toast.makeText(this, "未找到匹配的数据!", Toast.LENGTH_SHORT).show();
			return -1;
		} else {
			matchCount = 0;
			return matchNextDate();
		}
	}

	/** 备份文件名的匹配规则 */
	private static Pattern pattern = Pattern
			.compile("生理周期日历备份_\\d{4}_\\d{1,2}\\_\\d{1,2}_\\d{1,2}_\\d{1,2}_\\d{1,2}");

	/**
	 * 判断匹配是否成功
	 * 
	 * @param judgeName
	 */
	public static boolean judgeIsMatch(String judgeName) {
		// find() accepts a match anywhere in the name, so extra text before or after it, such as a
		// file extension, still passes.
		return pattern.matcher(judgeName).find();
	}

	/**
	 * 拷贝数据库的类
	 * 
	 */
	class MyCopyTask extends AsyncTask<String, Void, Boolean> {

		ProgressDialog p;

		String fileName; // 当前备份文件的文件名

		public MyCopyTask() {

			super();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Date d = new Date();
			// Date's deprecated getters count years from 1900 and months from 0, hence the two
			// offsets; fields are not zero-padded, which the pattern allows.
			fileName = "生理周期日历备份_" + (d.getYear() + 1900) + "_"
					+ (d.getMonth() + 1) + "_" + d.getDate() + "_"
					+ d.getHours() + "_" + d.getMinutes() + "_" + d.getSeconds();
			p = ProgressDialog.show(FileBrowser.this, "数据拷贝", "正在备份数据..");
		}

		@Override
		protected Boolean doInBackground(String... params) {

			String targetPath = params[0];
			File f = new File(targetPath + "/" + fileName);
			// An existing non-empty file of the same name is kept rather than overwritten, and the
			// task still reports success.
			if (!f.exists() || f.length() <= 0) {
				// Copies in 1 MiB chunks; read returns -1 at end of stream, which ends the loop.
				byte[] buffer = new byte[1024 * 1024];
				int len;
				try (FileOutputStream fos = new FileOutputStream(f);
						// 获得数据库的inputStream
						InputStream in = new FileInputStream(
								getDatabasePath(DataBaHelper.DBNAME))) {

					while ((len = in.read(buffer)) > 0) {
						fos.write(buffer, 0, len);
					}
					fos.flush();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return false;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
			// The result is whether the target file exists after the copy, not how many bytes were
			// written.
			if (f.exists()) {
				return true;
			} else {
				return false;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (p != null && p.isShowing()) {
				p.dismiss();

			}
			if (result) {
				Toast.makeText(FileBrowser.this,
						"数据<" + fileName + ">已备份!", Toast.LENGTH_LONG).show();
				// The listing is reloaded so the new backup appears, then it is selected and
				// scrolled to by its adapter position.
				data.clear();
				data = FileBrowserTool.browser(currentFile);
				if (data.size() <= 0) {
					nullView.setVisibility(View.VISIBLE);
				} else {
					nullView.setVisibility(View.INVISIBLE);
				}
				adapter.setData(data);
				int index = findFileNameIndex(fileName);
				adapter.setSelectNum(index);
				adapter.notifyDataSetChanged();
				content.setSelection(index);
			} else {
				Toast.makeText(FileBrowser.this, "数据备份失败!",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 导入数据库的类
	 * 
	 */
	class MyInputTask extends AsyncTask<String, Void, Boolean> {

		ProgressDialog p;

		public MyInputTask() {

			super();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			p = ProgressDialog.show(FileBrowser.this, "数据导入", "正在导入数据,请稍等..");

		}

		@Override
		protected Boolean doInBackground(String... params) {

			String srcPath = params[0];
			// day_info文件所在文件夹
			File dbFileDir = getDatabasePath(DataBaHelper.DBNAME).getParentFile();
			if (!dbFileDir.exists()) {
				dbFileDir.mkdir();
			}
			File dbFile = getDatabasePath(DataBaHelper.DBNAME);
			// 先拷贝到临时文件, 拷贝成功后才替换数据库文件
			File tmpFile = new File(dbFile.getPath() + ".tmp");
			// 临时文件存在删除
			if (tmpFile.exists()) {
				tmpFile.delete();
			}
			if (!tmpFile.exists() || tmpFile.length() <= 0) {
				byte[] buffer = new byte[1024 * 1024];
				int len;
				try (FileOutputStream fos = new FileOutputStream(tmpFile);
						// 获得备份文件的inputStream
						InputStream in = new FileInputStream(srcPath)) {

					while ((len = in.read(buffer)) > 0) {
						fos.write(buffer, 0, len);
					}
					fos.flush();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return false;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
			// The rename moves the finished copy onto the database file, and its result decides
			// success; a failed copy returns false before this step.
			if (tmpFile.renameTo(dbFile)) {
				return true;
			} else {
				return false;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (p != null && p.isShowing()) {
				p.dismiss();

			}
			if (result) {
				Toast.makeText(FileBrowser.this, "数据导入成功!",
						Toast.LENGTH_LONG).show();
				// 设置为需要更新
				FileBrowser.isNeedUpdate = true;
				FileBrowser.this.finish();
			} else {
				Toast.makeText(FileBrowser.this, "数据导入失败!",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Message codes: 1 drives the popup polling loop, 4 to 6 only close the menu, 7 reports a
	 * finished upload and closes the screen, 8 reports an upload error, and 2 and 3 show upload
	 * failure toasts.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				// 上传文件的路径不存在
				Toast.makeText(FileBrowser.this, "上传文件不存在!", Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				// 上传服务器失败
				Toast.makeText(FileBrowser.this, "上传服务器失败!", Toast.LENGTH_SHORT)
						.show();
				break;
			case 4:
				if (operatorMenu.isShowing()) {
					operatorMenu.dismiss();
				}
				break;
			case 5:
				if (operatorMenu.isShowing()) {
					operatorMenu.dismiss();
				}
				break;
			case 6:
				if (operatorMenu.isShowing()) {
					operatorMenu.dismiss();
				}
				break;
			case 7:
				if (operatorMenu.isShowing()) {
					operatorMenu.dismiss();
				}
				Toast.makeText(FileBrowser.this,
						operatorFile.getName() + "文件上传完成!", Toast.LENGTH_LONG).show();
				FileBrowser.this.finish();
				break;
			case 8:
				if (operatorMenu.isShowing()) {
					operatorMenu.dismiss();
				}
				Toast.makeText(FileBrowser.this,
						operatorFile.getName() + "文件上传错误,已终止!", Toast.LENGTH_LONG)
						.show();
				break;
			case 1:
				// Reposts itself every 300 ms while the popup is open; once the popup is closed,
				// pending copies are removed and the loop ends.
				if (operatorMenu.isShowing()) {
					mHandler.sendEmptyMessageDelayed(1, 300);
				} else {
					mHandler.removeMessages(1);
				}
				break;

			default:
				break;
			}
		}
	};

}

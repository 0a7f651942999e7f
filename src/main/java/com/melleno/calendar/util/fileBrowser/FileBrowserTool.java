/*
 * Static helpers for a file browser rooted at external storage. They check that storage is
 * mounted, list a directory with its folders first and then its files, each group sorted, and step
 * up to the parent directory but never above the storage root. browserParent uses compareFile
 * against sdPath before it calls browser. getIcon picks an icon by extension and falls back to
 * FileBrowser.judgeIsMatch. isRoot probes for root by starting su, and showErrorMsg shows a short
 * toast.
 */
package com.melleno.calendar.util.fileBrowser;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.melleno.calendar.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

public class FileBrowserTool {

	// SD卡路径
	public static File sdPath = Environment.getExternalStorageDirectory();
	// SD卡路径字符串
	public static String sdPathStr = sdPath.getPath().toLowerCase();

	/**
	 * 判断SD卡是否存在先
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isSdCardValid(Context context) {
		boolean isVisible = true;
		// Any state other than mounted, including read-only, shows the toast and gives false.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			showErrorMsg(context, "SD卡不存在!");
			isVisible = false;
		}
		return isVisible;
	}

	/**
	 * 浏览某文件夹的子文件或目录
	 * 
	 * @param file
	 * @return
	 */
	public static ArrayList<File> browser(File file) {
		ArrayList<File> fileList = new ArrayList<File>();
		// A file that is not a directory gives an empty list.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			// listFiles returns null when the directory can't be read, and an empty list is
			// returned then.
			if (files == null) {
				return fileList;
			}
			ArrayList<File> nFolderList = new ArrayList<File>();
			ArrayList<File> nFileList = new ArrayList<File>();
			for (File childFile : files) {
				if (childFile.isDirectory()) {
					nFolderList.add(childFile);
				} else {
					nFileList.add(childFile);
				}
			}

			// File ordering compares path strings case by case, so "B" sorts before "a".
			Collections.sort(nFolderList);
			Collections.sort(nFileList);

			for (File childFile : nFolderList)
				fileList.add(childFile);
			for (File childFile : nFileList)
				fileList.add(childFile);
		}
		return fileList;
	}

	/**
	 * 回退到上一层父目录文件/目录列表
	 * 
	 * @param file
	 * @return
	 */
	public static ArrayList<File> browserParent(File file) {
		// At the storage root itself, the root is listed again instead of its parent.
		if (compareFile(file, sdPath)) {
			return browser(file);
		} else {
			// Needs a file with a parent path, because new File((String) null) throws a
			// NullPointerException.
			File parentFile = new File(file.getParent());
			return browser(parentFile);
		}
	}

	/**
	 * 判断是否是否Root用户
	 * 
	 * @param wait
	 * @return
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public static boolean isRoot(long wait) throws IOException, InterruptedException {
		boolean root = false;
		// Root is inferred only from the su process's error stream being empty after waiting wait
		// milliseconds. If su can't be started, exec throws an IOException.
		Process process = Runtime.getRuntime().exec("su");
		Thread.sleep(wait);
		BufferedReader error = new BufferedReader(new InputStreamReader(process.getErrorStream()));
		if (!error.ready()) {
			root = true;
		}
		error.close();
		process.destroy();
		return root;
	}

	/**
	 * 获取当前图标
	 * 
	 * @param file
	 * @return
	 */
	public static int getIcon(File file) {
		int iconID = -1;
		if (file.isDirectory()) {
			iconID = R.drawable.mimetype_folder;
		} else {
			String fileName = file.getName().toLowerCase();
			// A match anywhere after the first character counts. "a.txt.bak" gets the text icon,
			// while ".txt" alone does not, and the first branch that matches wins.
			if (fileName.indexOf(".txt") > 0) {
				iconID = R.drawable.mimetype_text_txt;
			} else if (fileName.indexOf(".doc") > 0) {
				iconID = R.drawable.mimetype_office_doc;
			} else if (fileName.indexOf(".apk") > 0) {
				iconID = R.drawable.mimetype_app_apk;
			} else if (fileName.indexOf(".htm") > 0) {
				iconID = R.drawable.mimetype_htm_html;
			} else if (fileName.indexOf(".png") > 0 || fileName.indexOf(".jpg") > 0 || fileName.indexOf(".bmp") > 0
					|| fileName.indexOf(".gif") > 0) {
				iconID = R.drawable.mimetype_img;
			} else if (fileName.indexOf(".pdf") > 0) {
				iconID = R.drawable.mimetype_office_pdf;
			} else if (fileName.indexOf(".mp3") > 0 || fileName.indexOf(".wma") > 0) {
				iconID = R.drawable.mimetype_sound;
			} else if (fileName.indexOf(".mp4") > 0 || fileName.indexOf(".rm") > 0 || fileName.indexOf(".rmvb") > 0) {
				iconID = R.drawable.mimetype_video;
			} else if (FileBrowser.judgeIsMatch(fileName)){
				iconID = R.drawable.mimetype_calendar;
			} else {
				iconID = R.drawable.mimetype_null;
			}
		}
		return iconID;
	}

	/**
	 * 判断路径是否相等，不等为false，相等为true
	 * 
	 * @param file1
	 * @param file2
	 * @return
	 */
	public static boolean compareFile(File file1, File file2) {
		// Compares the raw path strings ignoring case, so a relative and an absolute path to the
		// same place are not equal.
		String path1 = file1.getPath().toLowerCase();
		String path2 = file2.getPath().toLowerCase();

		if (path1.equals(path2)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 显示错误信息提示框
	 * 
	 * @param context
	 * @param message
	 */
	public static void showErrorMsg(Context context, String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.show();
	}

}

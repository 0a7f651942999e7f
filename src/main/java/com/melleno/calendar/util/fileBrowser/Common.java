package com.melleno.calendar.util.fileBrowser;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件列表的显示格式: a file's size and last change as text.
 */
public class Common {

	/** e.g. 512B, 1.5KB, 2.3MB, 1.0GB */
	public static String formatFromSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		String[] units = { "KB", "MB", "GB" };
		double value = size / 1024.0;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f%s", value, units[unit]);
	}

	/** e.g. 2026-12-17 08:05 */
	public static String formatTime(File file) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(file.lastModified()));
	}
}

/*
 * Sums the bytes of a file, or recursively of every file under a folder, and prints the total in
 * the largest 1024-based unit it reaches.
 */
package com.prisalia.eatathome.gallery.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件或文件夹大小。
 */
public class FileSizeUtil {

	/**
	 * 文件或文件夹（含全部子文件）的大小，按大小换算成 B、KB、MB、GB，如 "12.3KB"；不存在为 "0B"。
	 */
	public static String getAutoFileOrFilesSize(String filePath) {
		long size = filePath == null ? 0 : getSize(new File(filePath));
		DecimalFormat df = new DecimalFormat("0.0");
		// E.g. 512 gives "512B" with no decimal, and 1536 gives "1.5KB".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	private static long getSize(File file) {
		if (file.isDirectory()) {
			long size = 0;
			File[] children = file.listFiles();
			// listFiles gives null for an unreadable folder, which then counts as 0.
			if (children != null) {
				for (File child : children) {
					size += getSize(child);
				}
			}
			return size;
		}
		return file.exists() ? file.length() : 0;
	}
}

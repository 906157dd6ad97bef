package com.meldelix.sdk.economy.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small text files in the app's private files directory.
 */
public class FileUtils {
	private static final String LOG_TAG = FileUtils.class.getSimpleName();

	/**
	 * Replaces the file's content. A null text writes an empty file. Failures are logged.
	 */
	public static void writeToFile(String fileName, String text, Context context) {
		FileOutputStream out = null;
		try {
			out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write((text == null ? "" : text).getBytes("UTF-8"));
		} catch (IOException e) {
			EconomyLog.e(LOG_TAG, "Could not write " + fileName, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					EconomyLog.e(LOG_TAG, "Could not close " + fileName, e);
				}
			}
		}
	}

	/**
	 * @return The file's text, or null if it does not exist or cannot be read
	 */
	public static String readFromFile(String fileName, Context context) {
		if (!fileExists(fileName, context)) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = context.openFileInput(fileName);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, read);
			}
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			EconomyLog.e(LOG_TAG, "Could not read " + fileName, e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					EconomyLog.e(LOG_TAG, "Could not close " + fileName, e);
				}
			}
		}
	}

	public static boolean fileExists(String fileName, Context context) {
		return new File(context.getFilesDir(), fileName).exists();
	}

	/**
	 * @return True if a file was removed
	 */
	public static boolean removeFile(String fileName, Context context) {
		return context.deleteFile(fileName);
	}
}

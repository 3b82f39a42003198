/*
 * Wraps android.util.Log behind one static switch that starts off, so each level method and typed
 * value logger prints nothing until setEnabled(true) is called. The typed loggers turn the number
 * into text and log it at info level. logThrowable ignores the switch and works differently. It
 * renders the throwable and its cause chain into one string, then appends that string to a text
 * file at the root of external storage. Any file error is reported only through Log.e with the
 * caller's tag.
 */
package com.oppo.statistics.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;

/**
 * Android程序log记录工具
 */
public class LogUtil {

	private static final String LOG_TAG = "nearme_statistics_sdk";

	// 是否启用logger，默认不启用
	private static boolean enabled = false;

	/**
	 * 设置是否启用logger
	 * 
	 * @param enable
	 *            是否启用
	 */
	public static void setEnabled(boolean enable) {
		enabled = enable;
	}

	private static boolean isEnabled() {
		return enabled;
	}

	/**
	 * 记录info级别Log信息.
	 * 
	 * @param tag
	 *            Log标记
	 * @param msg
	 *            Log信息
	 */
	public static void info(String tag, String msg) {
		if (isEnabled()) {
			Log.i(tag, msg);
		}
	}

	/**
	 * 记录warn级别Log信息.
	 * 
	 * @param tag
	 *            Log标记
	 * @param msg
	 *            Log信息
	 */
	public static void warn(String tag, String msg) {
		if (isEnabled()) {
			Log.w(tag, msg);
		}
	}

	/**
	 * 记录debug级别Log信息.
	 * 
	 * @param tag
	 *            Log标记
	 * @param msg
	 *            Log信息
	 */
	public static void debug(String tag, String msg) {
		if (isEnabled()) {
			Log.d(tag, msg);
		}
	}

	/**
	 * 记录error级别Log信息.
	 * 
	 * @param tag
	 *            Log标记
	 * @param msg
	 *            Log信息
	 */
	public static void error(String tag, String msg) {
		if (isEnabled()) {
			Log.e(tag, msg);
		}
	}

	/**
	 * Logs only ex.toString(), which is the class name and message, without a stack trace.
	 */
	public static void logException(String tag, Exception ex) {
		if (isEnabled()) {
			Log.e(tag, ex.toString());
		}
	}

	public static void logInt(String tag, int info) {
		if (isEnabled()) {
			Log.i(tag, String.valueOf(info));
		}
	}

	public static void logDouble(String tag, double info) {
		if (isEnabled()) {
			Log.i(tag, String.valueOf(info));
		}
	}
	
	public static void logLong(String tag, long info) {
		if (isEnabled()) {
			Log.i(tag, String.valueOf(info));
		}
	}


	public static void logFloat(String tag, float info) {
		if (isEnabled()) {
			Log.i(tag, String.valueOf(info));
		}
	}

	/**
	 * 记录异常信息
	 * 
	 * @param e
	 *            异常
	 */
	public static void logException(Exception e) {
		if (isEnabled()) {
			// Uses the fixed tag "NearMeStatistics" and prints only the exception's class, so its
			// message is not logged.
			Log.e("NearMeStatistics", "Error occurred with " + e.getClass());
		}
	}

	/**
	 * Appends info exactly as given, with no line break added, to the same file logThrowable
	 * writes. The file is created first if it is absent.
	 */
	private static void saveLogToFile(String TAG, String info) {

		try {

			String crashFileName = Environment.getExternalStorageDirectory()
					.getPath() + File.separator + "nearme_statistics_sdk_log.txt";
			File crashFile = new File(crashFileName);
			if (!crashFile.exists()) {
				crashFile.createNewFile();
			}
			RandomAccessFile crashRaf = new RandomAccessFile(crashFile, "rw");
			try {
				long fileLength = crashRaf.length();
				// Seeking to the current length turns the "rw" handle into an append, so earlier
				// entries are kept; without the seek, writing would start at offset 0 and
				// overwrite the start of the file.
				crashRaf.seek(fileLength);
				crashRaf.write(info.getBytes());
			} finally {
				crashRaf.close();
			}

		} catch (Exception e) {
			Log.e(TAG,"LogUtil-saveCrashInfo2File: " + e.toString());
		}

	}

	/**
	 * Runs whether or not logging is enabled, because it never checks isEnabled().
	 */
	public static void logThrowable(String TAG, Throwable ex) {
		StringBuffer strbufCrashLog = new StringBuffer();
		StringWriter mStringWriter = new StringWriter();
		PrintWriter mPrintWriter = new PrintWriter(mStringWriter);
		ex.printStackTrace(mPrintWriter);
		Throwable cause = ex.getCause();
		// After the top-level trace, each cause is printed again as its own full trace, walking
		// getCause until it returns null.
		while (cause != null) {
			cause.printStackTrace(mPrintWriter);
			cause = cause.getCause();
		}
		mPrintWriter.close();
		strbufCrashLog.append(mStringWriter.toString());
		String crashLog = strbufCrashLog.toString();

		try {

			// The target file path comes from Environment.getExternalStorageDirectory(). If
			// creating, opening or writing the file throws, the catch below reports it and the
			// trace is lost.
			String crashFileName = Environment.getExternalStorageDirectory()
					.getPath() + File.separator + "nearme_statistics_sdk_log.txt";
			File crashFile = new File(crashFileName);
			if (!crashFile.exists()) {
				crashFile.createNewFile();
			}
			RandomAccessFile crashRaf = new RandomAccessFile(crashFile, "rw");
			try {
				long fileLength = crashRaf.length();
				crashRaf.seek(fileLength);
				crashRaf.write(crashLog.getBytes());
			} finally {
				crashRaf.close();
			}

		} catch (Exception e) {
			Log.e(TAG,"LogUtil-saveCrashInfo2File: " + e.toString());
		}

	}
}

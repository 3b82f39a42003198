/*
 * Wraps android.util.Log behind a static isDebug flag, which is off until setDebug(true), so every
 * i/w/d/e call is dropped by default. Numeric overloads convert with String.valueOf. The exception
 * overloads log only toString() or the class, not the stack trace. The two saveCrashInfo2File
 * methods ignore the flag and append text to a log file in the external storage root; the
 * Throwable overload first renders the stack trace and its causes.
 */
package com.oppo.statistics.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.Writer;

public class LogUtil {
    // 日志打印
    private static boolean isDebug = false;
    private static final String LOG_FILE_NAME = "nearme_statistics_sdk";

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    private static boolean getDebug() {
        return isDebug;
    }

    public static void i(String tag, String message) {
        if (getDebug()) {
            Log.i(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (getDebug()) {
            Log.w(tag, message);
        }

    }

    public static void d(String tag, String message) {
        if (getDebug()) {
            Log.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (getDebug()) {
            Log.e(tag, message);
        }
    }

    /**
     * Logs e.toString(), the class name and message, with no stack trace.
     */
    public static void e(String tag, Exception e) {
        if (getDebug()) {
            Log.e(tag, e.toString());
        }
    }

    public static void i(String tag, int msg) {
        if (getDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, double msg) {
        if (getDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, long msg) {
        if (getDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, float msg) {
        if (getDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    /**
     * Uses Constants.TAG and logs only the exception's class, not its message.
     */
    public static void e(Exception e) {
        if (getDebug()) {
            Log.e(Constants.TAG, "Error occurred with " + e.getClass());
        }
    }

    // 追加文本至本地文件
    private static void saveCrashInfo2File(String TAG, String info) {
        try {
            String fileName = LOG_FILE_NAME + "_log.txt";
            // The path is the external storage root plus "nearme_statistics_sdk_log.txt"; both
            // overloads use the same file.
            String path = Environment.getExternalStorageDirectory().getPath()
                    + File.separator + fileName;
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            // "rw" mode opens the file for reading and writing and does not truncate it.
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            try {
                // Seeking to the current length makes the write append after existing content.
                raf.seek(raf.length());
                // getBytes() uses the platform default charset.
                raf.write(info.getBytes());
            } finally {
                // Closing in finally releases the file handle even when the write throws.
                raf.close();
            }
        } catch (Exception exception) {
            // Failures go straight to Log.e under the caller's tag, whatever isDebug says.
            Log.e(TAG, "LogUtil-saveCrashInfo2File: " + exception.toString());
        }
    }

    // 保存异常堆栈至本地文件
    public static void saveCrashInfo2File(String TAG, Throwable ex) {
        StringBuffer sb = new StringBuffer();
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // Prints the main trace first; the loop then walks getCause() until null, printing each
        // cause to the same writer.
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        // Closing flushes the PrintWriter so writer.toString() holds the full text.
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        String error_message = sb.toString();
        try {
            String fileName = LOG_FILE_NAME + "_log.txt";
            String path = Environment.getExternalStorageDirectory().getPath()
                    + File.separator + fileName;
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Same append steps as the private overload: open "rw", seek to the end, write, close
            // in finally.
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            try {
                raf.seek(raf.length());
                raf.write(error_message.getBytes());
            } finally {
                raf.close();
            }
        } catch (Exception exception) {
            // Any I/O or storage failure is swallowed and logged, so a crash report never throws
            // from here.
            Log.e(TAG, "LogUtil-saveCrashInfo2File: " + exception.toString());
        }
    }
}

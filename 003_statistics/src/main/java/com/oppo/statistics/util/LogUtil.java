/*
 * Wraps android.util.Log behind one debug switch and appends exception traces to files on external
 * storage. setDebug sets the switch and forces it off when EnvConstants.ENV is 0; the i, w, d and
 * e methods log only while it is on. saveCrashInfo2File(Throwable) turns a throwable into
 * stack-trace text with getStackTrace. It then appends that text, after a time header, to a file
 * named from the current date, whatever the debug switch says.
 */
package com.oppo.statistics.util;

import android.os.Environment;
import android.util.Log;

import com.oppo.common.EnvConstants;
import com.oppo.statistics.data.DateUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;

public class LogUtil {

    /**Tag*/
    private static final String TAG = "LogUtil";
    /**存放异常日志文件夹名称*/
    private static final String LOG_DIR = "nearme_statistics_sdk_log";
    /**是否调试*/
    private static boolean isDebug = false;

    /**
     * 根据系统版本设置是否调试
     * 
     * @param isDebug
     *            :输入值
     */
    public static void setDebug(boolean isDebug) {
        // ENV 0 forces logging off whatever the argument. This notice goes straight to Log.v, so
        // it appears even though debugging ends up off.
        if (EnvConstants.ENV == 0) {
            Log.v(TAG,"release version");
            LogUtil.isDebug = false;
        }else{
            LogUtil.isDebug = isDebug;
        }
    }

    /**
     * 获取是否调试
     * 
     * @return 返回是否调试
     */
    public static boolean getDebug() {
        return isDebug;
    }

    /**
     * 显示Log.i日志
     * 
     * @param tag
     *            :Tag
     * @param info
     *            :显示信息
     */
    public static void i(String tag, String info) {
        if (isDebug) {
            Log.i(tag, info);
        }
    }

    /**
     * 显示Log.w日志
     * 
     * @param tag
     *            :Tag
     * @param info
     *            :显示信息
     */
    public static void w(String tag, String info) {
        if (isDebug) {
            Log.w(tag, info);
        }
    }

    /**
     * 显示Log.d日志
     * 
     * @param tag
     *            :Tag
     * @param info
     *            :显示信息
     */
    public static void d(String tag, String info) {
        if (isDebug) {
            Log.d(tag, info);
        }
    }

    /**
     * 显示Log.e日志
     * 
     * @param tag
     *            :Tag
     * @param info
     *            :显示信息
     */
    public static void e(String tag, String info) {
        if (isDebug) {
            Log.e(tag, info);
        }
    }

    /**
     * 显示Log.e日志
     * 
     * @param tag
     *            :Tag
     * @param e
     *            :显示信息
     */
    public static void e(String tag, Exception e) {
        // The full stack trace text is logged, not only the exception message.
        if (isDebug) {
            Log.e(tag, getStackTrace(e));
        }
    }

    /**
     * 显示Log.e日志
     * 
     * @param e
     *            :显示信息
     */
    public static void e(Exception e) {
        if (isDebug) {
            Log.e(ConstantsUtil.LOG_TAG, getStackTrace(e));
        }
    }

    /**
     * 保存异常日志
     * 
     * @param info
     *            :异常日志
     */
    private static void saveCrashInfo2File(String info) {
        try {
            // The first eight characters of the compact date-time name the file, so crashes that
            // share that prefix append to one file.
            String date = DateUtil.getCurrentCompactDateTime().substring(0, 8);
            String fileName = date + ".txt";
            String fullPath = Environment.getExternalStorageDirectory().getPath()
                    + File.separator + LOG_DIR + File.separator + fileName;

            File file = new File(fullPath);
            final File parent = file.getParentFile();

            // Every missing directory level below the external storage root is created before the
            // file itself.
            if (!parent.exists()) {
                parent.mkdirs();
            }

            if (!file.exists()) {
                file.createNewFile();
            }

            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            try {
                raf.seek(raf.length()); // move the cursor to end of the file.

                // Each entry is a time line followed by the trace, so entries in one file are told
                // apart by their headers.
                String headInfo = getLogHeadInfo();
                raf.write(headInfo.getBytes());
                raf.write(info.getBytes());
            } finally {
                raf.close();
            }

        } catch (Exception e) {
            // Failures are reported through Log.e directly, outside the debug switch, and are
            // never thrown to the caller.
            Log.e(ConstantsUtil.LOG_TAG, "LogUtil-saveCrashInfo2File: " + e.toString());
        }

    }

    /**
     * 获取日志头部信息
     * 
     * @return 返回日志头部信息
     */
    private static String getLogHeadInfo() {
        String currentTime = DateUtil.getCurrentTime();
        StringBuilder sb = new StringBuilder();

        sb.append(currentTime).append("\n");

        return sb.toString();
    }

    /**
     * 保存异常信息到文件
     */
    public static void saveCrashInfo2File(Throwable ex) {
        // Unlike the logging methods, this is not gated by isDebug, so traces are saved in release
        // builds too.
        String exceptionInfo = getStackTrace(ex);
        saveCrashInfo2File(exceptionInfo);
    }

    /**
     * 获取异常日志
     * 
     * @param throwable
     *            :异常
     * @return 异常日志
     */
    private static String getStackTrace(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            // printStackTrace writes the trace and its cause chain into the StringWriter, whose
            // text is returned. The PrintWriter is closed in finally, after the string is taken.
            throwable.printStackTrace(pw);
            return sw.toString();
        } finally {
            pw.close();
        }
    }

}

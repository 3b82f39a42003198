/*
 * Keeps one text payload per data type and event key as a private file in app storage, and reads
 * or deletes it again. Every public method first refreshes the shared static packageName, which
 * fileName then puts into the file name, so that refresh must come before the name is built.
 * Failures are swallowed and reported as false or an empty string.
 */
package com.oppo.statistics.data;

import android.content.Context;

import com.oppo.statistics.open.OpenLock;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class CachedFileStore {

    private static String packageName = "";

    public static boolean write(Context context, String data, int dataType, String eventKey) {
        FileOutputStream outputStream = null;
        try {
            // Must run before fileName, which reads this shared field.
            packageName = AppInfo.getPackageName(context);
            outputStream = context.openFileOutput(fileName(dataType, eventKey), Context.MODE_PRIVATE);
            outputStream.write(data.getBytes());
            outputStream.flush();
            // Closed here on success; the catch closes the stream only when a step before this one
            // threw.
            outputStream.close();
            return true;
        } catch (Exception ex) {
            close(outputStream);
        }

        return false;
    }

    public static String read(Context context, int dataType, String eventKey) {
        FileInputStream inputStream = null;
        try {
            packageName = AppInfo.getPackageName(context);
            inputStream = context.openFileInput(fileName(dataType, eventKey));
            // Bytes are decoded once at the end, so a character split between two reads stays whole.
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024 * 16];
            int hasRead = 0;

            while ((hasRead = inputStream.read(buffer)) != -1) {
                result.write(buffer, 0, hasRead);
            }

            inputStream.close();
            // toString decodes with the platform default charset, the same one getBytes uses in
            // write.
            return result.toString();
        } catch (Exception ex) {
            close(inputStream);
        }

        return "";
    }

    public static boolean delete(Context context, int dataType, String eventKey) {
        try {
            packageName = AppInfo.getPackageName(context);
            // The boolean from deleteFile is ignored, so true is returned even when no such file
            // existed.
            context.deleteFile(fileName(dataType, eventKey));
            return true;
        } catch (Exception ex) {
            // do nothing
        }

        return false;
    }

    private static void close(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (Exception ex) {
            // do nothing
        }
    }

    private static String fileName(int dataType, String eventKey) {
        switch (dataType) {
            case 1:
                // Type 1 with package "p" and key k gives nearme_stat_cached_file_p_ followed by
                // OpenLock.toFileKey(k). Types 1001 and 1002 add a trailing underscore to the
                // names of types 1 and 2, so all four types map to separate files for the same
                // key.
                return "nearme_stat_cached_file_" + packageName + "_" + OpenLock.toFileKey(eventKey);
            case 2:
                return "nearme_stat_cached_file_" + packageName + "_" + OpenLock.toFileKey(eventKey) + "_pagevisit";
            case 1001:
                return "nearme_stat_cached_file_" + packageName + "_" + OpenLock.toFileKey(eventKey) + "_";
            case 1002:
                return "nearme_stat_cached_file_" + packageName + "_" + OpenLock.toFileKey(eventKey) + "_pagevisit_";
        }

        return "";
    }
}

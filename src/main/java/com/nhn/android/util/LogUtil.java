/*
 * Static logging helpers for formatting dates, reading a stream into one string, sleeping while
 * keeping interrupt status, and appending lines to a per-day text file on external storage. Each
 * method stands alone and shares no state.
 */
package com.nhn.android.util;

import android.os.Build;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Util class for LOG
 */
public class LogUtil {
    /**
     * baseDate is in epoch milliseconds. A new formatter is built on every call, so no formatter
     * is shared between threads.
     */
    public static String formatDate(long baseDate, String dateFormat) {
         return new SimpleDateFormat(dateFormat).format(new Date(baseDate));
    }

    public static String readAll(InputStream inputStream) {
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        String s;
        try {
            // readLine strips line terminators, so lines are joined with no separator. Any read
            // error makes the whole result null.
            while ((s = in.readLine()) != null) {
                sb.append(s);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return sb.toString();
    }

    public static void pause(long miliSec) {
        try {
            Thread.sleep(miliSec);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Sets the interrupt flag again, since sleep cleared it, so callers can still see the
            // interruption.
            Thread.currentThread().interrupt();
        }
    }

    public static void appendLog(String tag, String msg) {
        String state = Environment.getExternalStorageState();
        // Nothing is written unless external storage is mounted.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // The file name combines the device model and the MM-dd part only, so the same day in
            // different years shares one file.
            String fileName = new SimpleDateFormat("MM-dd").format(
                    Calendar.getInstance().getTime());
            String str = String.format("%s\n", msg);
            try {
                // Append mode adds to an existing file instead of replacing it.
                FileWriter fw = new FileWriter(Environment.getExternalStorageDirectory().getAbsolutePath() + "/log_location_"
                        + Build.MODEL + "_" + fileName + ".txt", true);
                BufferedWriter bw = new BufferedWriter(fw);
                try {
                    bw.write(str);
                    bw.flush();
                } finally {
                    bw.close();
                    fw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

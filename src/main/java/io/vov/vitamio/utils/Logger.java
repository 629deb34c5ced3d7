/*
 * Formats messages and writes them to Android's error log under one fixed tag. When the format
 * lacks arguments, it logs the exception and then the raw text instead.
 */
package io.vov.vitamio.utils;

import java.util.MissingFormatArgumentException;

public class Logger {
    public static final String TAG = "Vitamio[Player]";

    public static void e(String content, Object... args) {
        try {
            android.util.Log.e(TAG, String.format(content, args));
        } catch (MissingFormatArgumentException e) {
            android.util.Log.e(TAG, "vitamio.Log", e);
            android.util.Log.e(TAG, content);
        }
    }

    public static void e(String content, Throwable tr) {
        android.util.Log.e(TAG, content, tr);
    }

    public static void d(String content, Object... args) {
    }

    public static void i(String content, Object... args) {
    }
}

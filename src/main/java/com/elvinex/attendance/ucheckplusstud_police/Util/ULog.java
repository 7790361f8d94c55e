/*
 * Sends every message to the Android log under the single tag "UCheck", at info or error level.
 */
package com.elvinex.attendance.ucheckplusstud_police.Util;

import android.util.Log;

public class ULog {
    private static final String TAG = "UCheck";

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}

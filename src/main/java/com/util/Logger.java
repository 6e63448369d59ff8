package com.util;

import android.util.Log;

/**
 * android.util.Log that can be switched off; while disabled nothing is logged.
 */
public class Logger {

    /**
     * Shared by the whole process; one setEnable call switches logging for every caller of this
     * class.
     */
    private static boolean enabled = true;

    public static void setEnable(boolean enable) {
        enabled = enable;
    }

    public static void d(String tag, String msg) {
        if (enabled)
            Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (enabled)
            Log.w(tag, msg);
    }
}

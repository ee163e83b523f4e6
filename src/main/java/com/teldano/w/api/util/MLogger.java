package com.teldano.w.api.util;

import android.content.Context;
import android.util.Log;

/**
 * Log of the api layer: debug lines only once init turned them on, errors always.
 */
public class MLogger {

    private static final String TAG = "MLogger";
    private static boolean debug = false;

    public static void init(boolean isDebug, Context context) {
        debug = isDebug;
    }

    static boolean isDebug() {
        return debug;
    }

    public static void d(String msg) {
        if (debug) Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}

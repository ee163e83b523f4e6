package com.teldano.w.api.util;

import android.util.Log;

/**
 * Tagged debug log, on when MLogger's debug lines are.
 */
public class MLogUtil {

    public static void d(String tag, String msg) {
        if (MLogger.isDebug()) Log.d(tag, msg);
    }
}

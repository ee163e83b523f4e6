/*
 * Turns a dp length into whole pixels using the display metrics of the context's resources.
 */
package com.teldano.w.pages.netSpeed.dashboard;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp to pixels.
 */
public class DimensionUtils {
    public static int getSizeInPixels(float dp, Context context) {
        // The cast truncates, so 1.75 px becomes 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}

// Stand-in for the ad SDK's status bar helper (com.evlavo.utils.statusbar.StatusBarUtils, private
// SDK): lays the page out behind a transparent status bar.
package com.evlavo.utils.statusbar;

import android.app.Activity;
import android.graphics.Color;

import androidx.core.view.WindowCompat;

public class StatusBarUtils {

    public static void setFullView(Activity activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}

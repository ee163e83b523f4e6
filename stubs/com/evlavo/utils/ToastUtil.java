// Stand-in for the ad SDK's toast helper (com.evlavo.utils.ToastUtil, private SDK).
package com.evlavo.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void s(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}

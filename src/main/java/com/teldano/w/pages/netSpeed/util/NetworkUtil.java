/*
 * Answers two questions about the network that ConnectivityManager reports as active: whether it
 * runs over Wi-Fi, and whether it claims internet access. Both answers read the same capabilities,
 * and any missing link in the lookup gives false.
 */
package com.teldano.w.pages.netSpeed.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * State of the active network.
 */
public class NetworkUtil {

    private static NetworkCapabilities capabilities(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the capabilities come back null, and both callers read null as
        // false.
        return cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
    }

    public static boolean isWifi(Context context) {
        NetworkCapabilities caps = capabilities(context);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkCapabilities caps = capabilities(context);
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}

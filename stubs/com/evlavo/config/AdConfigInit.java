// Stand-in for the ad SDK's configuration entry (com.evlavo.config.AdConfigInit, private SDK): it
// stores what the app reports about itself.
package com.evlavo.config;

import android.app.Application;

public class AdConfigInit {

    public static Application mApplication;
    public static String mChannel;
    public static String mPkg;
    public static String mVersionName;
    public static int mVersionCode;
    public static String mBrand;

    public static void init(Application app, String channel, String pkg, String versionName, int versionCode, String brand) {
        mApplication = app;
        mChannel = channel;
        mPkg = pkg;
        mVersionName = versionName;
        mVersionCode = versionCode;
        mBrand = brand;
    }
}

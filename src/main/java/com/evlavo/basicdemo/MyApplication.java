/*
 * Configures the ad SDK, the ad database and logging for the app by overriding hooks of
 * AbsAdRootApp. It also excludes the splash screen through the inherited mClsName list, supplies
 * the launcher icon and the privacy and user-agreement links, and reports every user as non-VIP.
 */
package com.evlavo.basicdemo;

import android.content.Context;
import android.os.Build;

import com.evlavo.AbsAdRootApp;
import com.evlavo.config.AdConfigInit;
import com.evlavo.db.AdDbHelper;
import com.teldano.w.R;
import com.teldano.w.UrlHelper;
import com.teldano.w.api.util.MLogger;

import io.solbevel.solution.compose.channel.ChannelUtils;

public class MyApplication extends AbsAdRootApp {
    /**
     * Static handle to the application; it stays null until initAdSDk runs.
     */
    public static MyApplication mContext = null;

    @Override
    public void initAdSDk() {
        mContext = this;
        // The channel string is trimmed before it is passed on with fixed literals and the device
        // brand.
        AdConfigInit.init(this,
                ChannelUtils.INSTANCE.getChannel(this).trim(),
                "com.qingjian.measure",
                "2.0.0",
                200,
                android.os.Build.BRAND
        );
    }

    @Override
    protected void initDatabaseAndOtherPlugin() {
        // Opens "ad_db" at schema version 2, passing null as the last argument.
        AdDbHelper.initAdvDatabase(this, "ad_db", 2, null);
        
        MLogger.init( false, this );
    }

    @Override
    protected void attachBaseContext( Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


    @Override
    public void initFilterActivity() {
        // Adds the splash screen's canonical class name to the inherited mClsName list.
        mClsName.add(SplashActivity.class.getCanonicalName());
    }

    @Override
    protected int getAppLaucherResId() {
        return R.mipmap.ic_launcher;
    }

    public static String getPrivacyUrl(){
        return UrlHelper.INSTANCE.getPrivacyUrl();
    }

    public static String getUserUrl(){
        return UrlHelper.INSTANCE.getUserUrl();
    }

    @Override
    public boolean checkIsVip() {
        // Always false, so every VIP check treats the user as non-VIP.
        return false;
    }
}

// Stand-in for the ad SDK's key-value store (com.evlavo.config.mmkv.MmkvMgr, private SDK, MMKV
// inside): the same calls on the app's SharedPreferences.
package com.evlavo.config.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

public class MmkvMgr {

    private static MmkvMgr sInstance;

    private final SharedPreferences sp;

    private MmkvMgr(Context context) {
        sp = context.getSharedPreferences("evlavo_mmkv", Context.MODE_PRIVATE);
    }

    public static synchronized MmkvMgr get() {
        if (sInstance == null) {
            sInstance = new MmkvMgr(Utils.getApp());
        }
        return sInstance;
    }

    public void setBooleanValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanValue(String key) {
        return sp.getBoolean(key, false);
    }
}

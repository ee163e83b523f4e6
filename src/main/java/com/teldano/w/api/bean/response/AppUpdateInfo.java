/*
 * Turns a raw AppBean into the update info the app acts on. convertFrom parses the text flags into
 * ints, and the boolean helpers then decide whether and how to update by comparing versionSn with
 * the installed AdConfigInit.mVersionCode. The fields are declared below the accessors, and id,
 * packageId, channels, name, packageName and channelArray are never set by convertFrom.
 */
package com.teldano.w.api.bean.response;

import android.text.TextUtils;

import com.evlavo.config.AdConfigInit;
import com.teldano.w.api.bean.AppBean;

public class AppUpdateInfo {
    private int id;
    private int packageId;

    /**
     * A null appBean throws at the first getter call.
     */
    public static AppUpdateInfo convertFrom(AppBean appBean) {
        AppUpdateInfo appUpdateInfo = new AppUpdateInfo();
        appUpdateInfo.setVersionSn(appBean.getVersionCode());
        appUpdateInfo.setVersionName(appBean.getVersion());
        appUpdateInfo.setDescription(appBean.getDescription());
        // A null or non-numeric IsOut is caught and printed, leaving isOut at 0, so the version is
        // not treated as delisted.
        try {
            appUpdateInfo.setIsOut(Integer.parseInt(appBean.getIsOut()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        appUpdateInfo.setUpdateTime(appBean.getVersionTime());
        appUpdateInfo.setAppUrl(appBean.getAppUrl());
        appUpdateInfo.setMd5(appBean.getMd5());
        appUpdateInfo.setMarketNames(appBean.getMarketPackages());

        String isUpdate = appBean.getIsUpdate();
        // Worked cases: IsUpdate "1" gives mode 2 (force) and "2" gives 3 (market), while "0", an
        // empty string, null or any other text keep mode 1 (in-app).
        int updateMode = 1;
        if ("1".equalsIgnoreCase(isUpdate)) {
            //强制更新
            updateMode = 2;
        }  else if ("2".equalsIgnoreCase(isUpdate)) {
            //跳转应用市场更新
            updateMode = 3;
        }
        appUpdateInfo.setUpdateMode(updateMode);
        return appUpdateInfo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getChannels() {
        return channels;
    }

    public void setChannels(String channels) {
        this.channels = channels;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionSn() {
        return versionSn;
    }

    public void setVersionSn(int versionSn) {
        this.versionSn = versionSn;
    }

    public String getDescription() {
        // Null or empty descriptions fall back to a fixed default text, so callers never get an
        // empty description.
        return TextUtils.isEmpty(description) ? "修复已知Bug" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIsOut() {
        return isOut;
    }

    public void setIsOut(int isOut) {
        this.isOut = isOut;
    }

    public int getUpdateMode() {
        return updateMode;
    }

    public void setUpdateMode(int updateMode) {
        this.updateMode = updateMode;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    private String channels;
    private String name;
    private String packageName;
    private String versionName;
    private int versionSn;
    private String description;
    private int updateMode;
    private String appUrl;
    private String updateTime;
    private String channelArray;
    private String md5;
    private int isOut;
    private String marketNames;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getMarketNames() {
        return marketNames;
    }

    public void setMarketNames(String marketNames) {
        this.marketNames = marketNames;
    }

    public String getChannelArray() {
        return channelArray;
    }

    public void setChannelArray(String channelArray) {
        this.channelArray = channelArray;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Example: an installed code of 5 with versionSn 6 and isOut 0 gives true; the same with isOut
     * 1, or with versionSn 5, gives false.
     */
    public boolean isNeedUpdate() {
        return AdConfigInit.mVersionCode < versionSn && 1 != isOut;
    }

    //内部更新
    public boolean isInnerUpdate() {
        // Also true for any IsUpdate text other than "1" or "2", since mode 1 is convertFrom's
        // default.
        return 1 == updateMode;
    }

    //强制升级
    public boolean isForceUpdate() {
        return 2 == updateMode;
    }

    //跳转应用市场更新
    public boolean isMarketUpdate() {
        return 3 == updateMode;
    }
}

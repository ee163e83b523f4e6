/*
 * Holds one app version record whose text flags are read only later, by AppUpdateInfo.convertFrom,
 * which turns it into the form the rest of the code uses.
 */
package com.teldano.w.api.bean;

public class AppBean {
    //版本号
    private int VersionCode;
    //版本名称
    private String Version;
    //更新方式
    private String IsUpdate;
    //是否下架
    private String IsOut;
    //版本时间
    private String VersionTime;
    //APK下载地址
    private String AppUrl;
    //版本更新描述
    private String Description;
    //市场包名
    private String MarketPackages;
    //apk md5
    private String Md5;

    public int getVersionCode() {
        return VersionCode;
    }

    public void setVersionCode(int versionCode) {
        VersionCode = versionCode;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    /**
     * Raw update-mode flag: convertFrom maps "1" to force update, "2" to market update, and
     * anything else, null included, to in-app update.
     */
    public String getIsUpdate() {
        return IsUpdate;
    }

    public void setIsUpdate(String isUpdate) {
        IsUpdate = isUpdate;
    }

    /**
     * Kept as text; convertFrom parses it to an int, and isNeedUpdate treats 1 as delisted.
     */
    public String getIsOut() {
        return IsOut;
    }

    public void setIsOut(String isOut) {
        IsOut = isOut;
    }

    public String getVersionTime() {
        return VersionTime;
    }

    public void setVersionTime(String versionTime) {
        VersionTime = versionTime;
    }

    public String getAppUrl() {
        return AppUrl;
    }

    public void setAppUrl(String appUrl) {
        AppUrl = appUrl;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getMd5() {
        return Md5;
    }

    public void setMd5(String md5) {
        Md5 = md5;
    }

    public String getMarketPackages() {
        return MarketPackages;
    }

    public void setMarketPackages(String marketPackages) {
        MarketPackages = marketPackages;
    }

    @Override
    public String toString() {
        // Builds JSON-shaped text by hand rather than through a serializer: IsOut is not part of
        // the output, and VersionCode is the only unquoted value, so a null Version prints as
        // "Version":"null".
        return "{" +
                "\"VersionCode\":" + VersionCode +
                ",\"Version\":" + "\"" + Version + "\"" +
                ",\"IsUpdate\":" + "\"" + IsUpdate + "\"" +
                ",\"VersionTime\":" + "\"" + VersionTime + "\"" +
                ",\"AppUrl\":" + "\"" + AppUrl + "\"" +
                ",\"Description\":" + "\"" + Description + "\"" +
                ",\"MarketPackages\":" + "\"" + MarketPackages + "\"" +
                ",\"Md5\":" + "\"" + Md5 + "\"" +
                "}";
    }
}

package com.teldano.w.api.bean.base;

import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.evlavo.config.AdConfigInit;
import com.teldano.w.api.bean.response.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The fields every request to the app server carries: the app (from AdConfigInit) and the
 * signed-in user's session (from the user UserInfoHelper stores).
 */
public class BaseContent {

    /** UserInfoHelper keeps the user as JSON under this key. */
    private static final String USER_INFO_TAG = "user_info_st";

    private static final BaseContent INSTANCE = new BaseContent();

    public String packageName;
    public String channel;
    public String versionName;
    public int versionCode;
    public String brand;
    public long userId;
    public String token;

    public static BaseContent getInstance() {
        return INSTANCE;
    }

    private static UserInfo storedUser() {
        String json = SPStaticUtils.getString(USER_INFO_TAG, "");
        return TextUtils.isEmpty(json) ? null : GsonUtils.fromJson(json, UserInfo.class);
    }

    /** Signed in: the stored user is marked signed in and holds a session token. */
    public boolean isLogin() {
        UserInfo user = storedUser();
        return user != null && user.isLogin() && !TextUtils.isEmpty(user.getToken());
    }

    /** The common fields as they are now, with the request's own fields added. */
    public static JSONObject getJSONObject(Object req) throws JSONException {
        BaseContent content = new BaseContent();
        content.packageName = AdConfigInit.mPkg;
        content.channel = AdConfigInit.mChannel;
        content.versionName = AdConfigInit.mVersionName;
        content.versionCode = AdConfigInit.mVersionCode;
        content.brand = Build.BRAND;
        UserInfo user = storedUser();
        if (user != null && user.isLogin()) {
            content.userId = user.getId();
            content.token = user.getToken();
        }
        JSONObject json = new JSONObject(GsonUtils.toJson(content));
        JSONObject reqJson = BaseReq.getApiJSONObject(req);
        Iterator<String> keys = reqJson.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            json.put(key, reqJson.get(key));
        }
        return json;
    }
}

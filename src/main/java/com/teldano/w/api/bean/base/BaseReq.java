/*
 * Builds OkHttp JSON request bodies from any request object. The object goes to JSON through Gson
 * and is copied key by key into an org.json object, by getApiJSONObject or
 * BaseContent.getJSONObject. That object is then sent as is, wrapped with fixed cipher flags, or
 * AES-encrypted through AESEncryptUtil inside a wrapper. Every body is typed application/json with
 * UTF-8.
 */
package com.teldano.w.api.bean.base;

import com.blankj.utilcode.util.GsonUtils;
import com.evlavo.config.AdConfigInit;
import com.teldano.w.api.util.AESEncryptUtil;
import com.teldano.w.api.util.MLogUtil;
import com.teldano.w.api.util.MLogger;

import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseReq {

    /**
     * The field names match the keys getRequestBody writes; the static builders never read these
     * fields.
     */
    public int cipher;
    public int noAes;
    public BaseContent content;

    public static RequestBody getCommonRequestBody(Object req) {
        return getEncryptRequestBody(req);
    }

    public static RequestBody getCommonRequestBodyNoEncrypt(Object req) {
        return getRequestBody(req);
    }

    private static RequestBody getRequestBody(Object req) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cipher", 200);
            jsonObject.put("noAes", 1);
            jsonObject.put("content", BaseContent.getJSONObject(req));
        } catch (JSONException e) {
            MLogger.e("API 请求参数序列化失败，请检查！！！");
        }
        return RequestBody.create(jsonObject.toString(), MediaType.parse("application/json;charset=UTF-8"));
    }

    private static RequestBody getEncryptRequestBody(Object req) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only packageName stays readable; the whole serialized request travels encrypted
            // under content.
            jsonObject.put("packageName", AdConfigInit.mPkg);
            String content = BaseContent.getJSONObject(req).toString();
            String mi = AESEncryptUtil.Encrypt(content,"YOUR_CONTENT_AES_KEY");
            MLogUtil.d("@@@","密文:"+mi);
            jsonObject.put("content", mi);
        } catch (JSONException e) {
            MLogger.e("API 请求参数序列化失败，请检查！！！");
        }
        return RequestBody.create(jsonObject.toString(), MediaType.parse("application/json;charset=UTF-8"));
    }

    /**
     * Unlike getEncryptRequestBody, this wraps the request under param, uses a different key
     * string and adds no packageName.
     */
    public static RequestBody getApiEncryptRequestBody(Object req) {
        JSONObject jsonObject = new JSONObject();
        try {
            //加密处理param参数
            String mi = AESEncryptUtil.Encrypt(getApiJSONObject(req).toString(),"YOUR_PARAM_AES_KEY");
            jsonObject.put("param", mi);
        } catch (JSONException e) {
            MLogger.e("API 请求参数序列化失败，请检查！！！");
        }
        return RequestBody.create(jsonObject.toString(), MediaType.parse("application/json;charset=UTF-8"));
    }

    /**
     * Serializes req with Gson and copies each top-level key into a fresh JSONObject; a null req
     * yields an empty object, and a req whose JSON is not an object makes the JSONObject
     * constructor throw.
     */
    public static JSONObject getApiJSONObject(Object req) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (req != null) {
            String json = GsonUtils.toJson(req);
            JSONObject reqObject = new JSONObject(json);
            Iterator<String> it = reqObject.keys();
            String key;
            while (it.hasNext()) {
                key = it.next();
                jsonObject.put(key, reqObject.get(key));
            }
        }
        return jsonObject;
    }

    public static RequestBody getApiRequestBody(Object req) {
        // Stays empty if serialization fails, so the request goes out with an empty body instead
        // of throwing.
        String json = "";
        try {
            json = BaseReq.getApiJSONObject(req).toString();
        } catch (JSONException e) {
            MLogger.e("API 请求参数序列化失败，请检查！！！");
        }
        return RequestBody.create(json, MediaType.parse("application/json;charset=UTF-8"));
    }

}

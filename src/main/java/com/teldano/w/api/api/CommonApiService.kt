/*
 * Declares the app server's endpoints for Retrofit, together with ApiResult, the envelope every
 * one of them answers with. Each call is a suspend POST whose body the caller has already built as
 * a RequestBody. CommonApiServiceHelper invokes them from coroutines.
 */
package com.teldano.w.api.api

import com.teldano.w.api.bean.response.AliPayOrderInfo
import com.teldano.w.api.bean.response.Goods
import com.teldano.w.api.bean.response.UserInfo
import com.teldano.w.api.bean.response.WxPayOrderInfo
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/** The app server's answer: code 0 is success, data its result. */
class ApiResult<T> {
    /**
     * -1 stays in place when the answer has no code field, so such an answer never counts as
     * success.
     */
    var code: Int = -1
    var msg: String? = null
    var data: T? = null
}

/** The app server's calls; every body is a BaseReq envelope. */
interface CommonApiService {
    @POST("app/start")
    suspend fun appStart(@Body body: RequestBody): ApiResult<Boolean>

    @POST("feedback/send")
    suspend fun sendFeedback(@Body body: RequestBody): ApiResult<Boolean>

    @POST("vip/goods")
    suspend fun vipGoods(@Body body: RequestBody): ApiResult<List<Goods>>

    @POST("order/alipay")
    suspend fun createAliPayOrder(@Body body: RequestBody): ApiResult<AliPayOrderInfo>

    @POST("order/wechat")
    suspend fun createWxOrder(@Body body: RequestBody): ApiResult<WxPayOrderInfo>

    @POST("user/info")
    suspend fun userInfo(@Body body: RequestBody): ApiResult<UserInfo>

    @POST("user/logout")
    suspend fun logout(@Body body: RequestBody): ApiResult<Boolean>

    @POST("user/cancel")
    suspend fun cancelUser(@Body body: RequestBody): ApiResult<Boolean>

    /**
     * Answers with the same UserInfo shape as user/info.
     */
    @POST("user/login")
    suspend fun login(@Body body: RequestBody): ApiResult<UserInfo>
}

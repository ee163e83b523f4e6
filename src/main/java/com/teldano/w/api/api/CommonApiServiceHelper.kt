/*
 * Client of the app server for start reports, feedback, VIP goods, payment orders and the user
 * session. Each public method wraps its request bean with BaseReq.getCommonRequestBodyNoEncrypt
 * and sends it through the lazily built CommonApiService proxy. The answer then passes through
 * call, which reduces it to its data or null. The Boolean endpoints compare the result with true.
 * getInstance hands every caller the same instance.
 */
package com.teldano.w.api.api

import com.teldano.w.api.base.BaseRetrofitWrapManager
import com.teldano.w.api.base.RetrofitWrap
import com.teldano.w.api.bean.base.BaseReq
import com.teldano.w.api.bean.request.CreateOrderReq
import com.teldano.w.api.bean.request.FeedbackReq
import com.teldano.w.api.bean.request.LoginReq
import com.teldano.w.api.bean.response.AliPayOrderInfo
import com.teldano.w.api.bean.response.Goods
import com.teldano.w.api.bean.response.UserInfo
import com.teldano.w.api.bean.response.UserInfoHelper
import com.teldano.w.api.bean.response.WxPayOrderInfo
import com.teldano.w.api.constant.AppConfig
import com.teldano.w.api.util.MLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Client of the app server (address: AppConfig.commonBaseUrl). Calls run on IO; a failed call
 * (no answer, or a code other than 0) gives null, false or an empty list.
 */
class CommonApiServiceHelper private constructor() : BaseRetrofitWrapManager() {

    private val service: CommonApiService by lazy { create(CommonApiService::class.java) }

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later appStart calls
     * still run. Nothing here ever cancels this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun getBaseUrl(): String = AppConfig.commonBaseUrl

    override fun applyOptions(builder: RetrofitWrap.Builder) {
    }

    /** Reports the app's start; nothing waits for the answer. */
    fun appStart() {
        // The result is discarded. call has already logged a failure, so no caller hears of it.
        scope.launch { call { service.appStart(BaseReq.getCommonRequestBodyNoEncrypt(null)) } }
    }

    /**
     * Comparing with true turns both a failed call (null) and a false answer into false.
     */
    suspend fun sendFeedBackMessage(contact: String, info: String): Boolean =
        call { service.sendFeedback(BaseReq.getCommonRequestBodyNoEncrypt(FeedbackReq(contact, info))) } == true

    /**
     * The same empty list comes back for a failure and for a server that lists no goods.
     */
    suspend fun getVipGoods(): List<Goods> =
        call { service.vipGoods(BaseReq.getCommonRequestBodyNoEncrypt(null)) } ?: emptyList()

    suspend fun createAliPayOrderInfo(req: CreateOrderReq): AliPayOrderInfo? =
        call { service.createAliPayOrder(BaseReq.getCommonRequestBodyNoEncrypt(req)) }

    suspend fun createWxOrderInfo(req: CreateOrderReq): WxPayOrderInfo? =
        call { service.createWxOrder(BaseReq.getCommonRequestBodyNoEncrypt(req)) }

    /** The fresh user info (e.g. VIP after a payment) is stored over the saved one. */
    suspend fun getUserInfo(): UserInfo? =
        call { service.userInfo(BaseReq.getCommonRequestBodyNoEncrypt(null)) }
            ?.also { UserInfoHelper.getInstance().updateUserInfo(it, true) }

    /** Non-null when the server ended the session. */
    suspend fun logout(): Any? =
        call { service.logout(BaseReq.getCommonRequestBodyNoEncrypt(null)) }

    /**
     * As with feedback, a failed call and a false answer both read as false.
     */
    suspend fun cancelUser(): Boolean =
        call { service.cancelUser(BaseReq.getCommonRequestBodyNoEncrypt(null)) } == true

    /**
     * Unlike getUserInfo, this method returns the signed-in user without storing it.
     */
    suspend fun login(req: LoginReq): UserInfo? =
        call { service.login(BaseReq.getCommonRequestBodyNoEncrypt(req)) }

    /**
     * Runs the request on the IO dispatcher, whichever dispatcher the caller is on.
     */
    private suspend fun <T> call(request: suspend () -> ApiResult<T>): T? = withContext(Dispatchers.IO) {
        try {
            val result = request()
            // Code 0 with null data also yields null, which every caller treats as failure.
            if (result.code == 0) result.data else {
                MLogger.e("API 请求失败：${result.code} ${result.msg}")
                null
            }
        } catch (e: Exception) {
            MLogger.e("API 请求失败：$e")
            null
        }
    }

    companion object {
        /**
         * Created on the first getInstance call. The private constructor keeps this the only
         * instance.
         */
        private val helper by lazy { CommonApiServiceHelper() }

        @JvmStatic
        fun getInstance(): CommonApiServiceHelper = helper
    }
}

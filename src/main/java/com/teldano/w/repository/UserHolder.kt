/*
 * Keeps the current user's login flag, name, avatar and VIP texts as Compose states saved to
 * preferences, so they survive restarts. doRefresh rebuilds them from UserInfoHelper and
 * BaseContent, and doClean resets them to guest defaults. refresh and clean run those methods on
 * an IO coroutine. Both write every saved field and then update refreshMs. showBannerAd and
 * refreshMs live only in memory.
 */
package com.teldano.w.repository

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import com.evlavo.basicdemo.util.DateUtils
import com.teldano.w.KApplication
import com.teldano.w.api.bean.base.BaseContent
import com.teldano.w.api.bean.response.UserInfoHelper
import io.solbevel.solution.compose.helper.DataSaverConfig
import io.solbevel.solution.compose.helper.DataSaverInterface
import io.solbevel.solution.compose.helper.DataSaverMutableState
import io.solbevel.solution.compose.helper.DataSaverPreferences
import io.solbevel.solution.compose.helper.SavePolicy
import io.solbevel.solution.compose.helper.typeRestoreConverters
import io.solbevel.solution.logger.Logger
import io.solbevel.solution.util.coroutine.CoroutineTaskHelper

object UserHolder {
    private val tag = UserHolder::class.java.simpleName + "."

    val showBannerAd = mutableStateOf(true)

    /**
     * Creates a preference-backed state; if the stored value can't be read directly,
     * it is restored through the registered type converter for [T].
     */
    private inline fun <reified T : Any> DataSaverState(key: String, initialValue: T): DataSaverMutableState<T> {
        // Each call opens its own preferences handle, and the returned state writes through it on
        // every assignment (SavePolicy.IMMEDIATELY).
        val dataSaverInterface: DataSaverInterface = DataSaverPreferences(KApplication.instance)
        val savedData: T = try {
            dataSaverInterface.readData(key, initialValue)
        } catch (e: Exception) {
            // If no converter is registered for T, the original read error is rethrown. Otherwise
            // the value is read as a string, and an empty string means nothing was saved, so
            // initialValue is returned.
            val restore = DataSaverConfig.typeRestoreConverters[T::class.java] ?: throw e
            val jsonData = dataSaverInterface.readData(key, "")
            if (jsonData == "") initialValue else restore(jsonData) as T
        }
        return DataSaverMutableState(dataSaverInterface, key, savedData, SavePolicy.IMMEDIATELY, true)
    }

    /**
     * true -> 已登录
     * false -> 游客状态
     */
    var isLogin by DataSaverState(tag + "isLogin", false)

    /**
     * Computed once when the object is created: the millisecond clock digits are reversed and the
     * first 8 kept. For example, 1700000012345 reversed is 5432100000071, which gives 54321000.
     */
    private val def_username = "游客_" + System.currentTimeMillis().toString().reversed().subSequence(0, 8)

    /**
     * The generated default only applies while nothing is stored under this key.
     */
    var username by DataSaverState(tag + "username", def_username)

    private const val def_userHeader = ""

    var userHeader by DataSaverState(tag + "userHeader", def_userHeader)

    var isVip by DataSaverState(tag + "isVip", false)

    private const val def_vipDes = "开通会员"

    var vipDes by DataSaverState(tag + "vipDes", def_vipDes)

    private const val def_vipTimeDes = "未开通"

    var vipTimeDes by DataSaverState(tag + "vipTimeDes", def_vipTimeDes)

    /**
     * Holds the time of the last refresh or clean and is not persisted.
     */
    val refreshMs = mutableStateOf(0L)

    /**
     * Only blank names and the literal 未登录 count as not logged in, so the generated guest name
     * passes this test.
     */
    fun notLogin(u: String = username) = u == "未登录" || u.isBlank()


    @Composable
    fun getWelcomeTip(username: String) = if (notLogin(username)) "登录使用更多功能" else "欢迎使用"

    //region internal
    internal fun doRefresh() {
        val userInfo = UserInfoHelper.getInstance().getUserInfo()
        Logger.d("ddd 用户信息刷新,$userInfo")
        // Real user fields are taken only when BaseContent reports a login and user info exists;
        // otherwise the guest defaults are restored. A null nickname becomes an empty string,
        // which notLogin treats as not logged in.
        if (BaseContent.getInstance().isLogin() && userInfo != null) {
            isLogin = true
            username = userInfo.nickname ?: ""
            userHeader = userInfo.avatar ?: def_userHeader
        } else {
            isLogin = false
            username = def_username
            userHeader = def_userHeader
        }

        // VIP status repeats the login check on its own, so a VIP flag without a login still shows
        // the default texts.
        if (userInfo?.isVip == true && BaseContent.getInstance().isLogin()) {
            isVip = true
            vipDes = "已开通"
            vipTimeDes = if (DateUtils.isLongVip(userInfo.vipExpireDate)) {
                "永久VIP至尊用户"
            } else {
                "会员到期：${userInfo.vipExpireDate}"
            }

        } else {
            isVip = false
            vipDes = def_vipDes
            vipTimeDes = def_vipTimeDes

        }

        // Set last, after every other field has been written.
        refreshMs.value = System.currentTimeMillis()
    }

    internal fun doClean() {
        // Unlike the guest branch of doRefresh, this also clears the stored user info in
        // UserInfoHelper.
        UserInfoHelper.getInstance().clearUserInfo()
        isLogin = false
        isVip = false
        username = def_username
        userHeader = def_userHeader
        vipDes = def_vipDes
        vipTimeDes = def_vipTimeDes
        refreshMs.value = System.currentTimeMillis()
    }

    //endregion

    fun clean() {
        // The helper catches and prints any exception thrown while the fields are reset.
        CoroutineTaskHelper.runIoThreadTryCatchPrintTrack {
            doClean()
        }
    }

    fun refresh() {
        CoroutineTaskHelper.runIoThreadTryCatchPrintTrack {
            doRefresh()
        }
    }
}

/*
 * Holds the state and actions behind the me screen: which sub-page is shown, login, logout,
 * account cancellation, feedback, the VIP goods list and paying for them. showType is the Compose
 * state that picks the sub-page; the show methods set it and doBack returns it to Me. Login goes
 * in two steps: a platform callback in loginByQQ or loginByWechat builds a LoginReq on the UI
 * thread, then goLoginService sends it to the server and calls afterSuccess only when a user comes
 * back. logout and cancelUser first ask for confirmation in a dialog, then clear UserHolder and
 * set reRender when the server reports success.
 */
package com.teldano.w.pages.mine

import android.view.View
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.solbevel.solution.compose.modal.EmoDialogMsg
import io.solbevel.solution.compose.modal.emoDialog
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.teldano.w.KApplication
import com.teldano.w.Tip
import com.teldano.w.api.api.CommonApiServiceHelper
import com.teldano.w.api.bean.request.CreateOrderReq
import com.teldano.w.api.bean.request.LoginReq
import com.teldano.w.api.bean.response.Goods
import com.teldano.w.api.bean.response.UserInfoHelper
import com.teldano.w.log
import com.teldano.w.repository.UserHolder
import com.st.alipay.AlipayHelper
import com.st.alipay.OnAliPayListener
import com.st.helper.PayClient
import com.st.tencentutils.TencentHelper
import com.st.tencentutils.TencentListener
import com.st.tencentutils.QQUserInfo
import com.st.wechatutils.WXchatListener
import com.st.wechatutils.WechatHelper
import com.st.wechatutils.bean.WXUserInfo
import io.solbevel.solution.baseView.BaseRootFragment
import io.solbevel.solution.compose.composeTheme.AppTheme
import io.solbevel.solution.compose.modal.EmoModalAction
import io.solbevel.solution.logger.Logger
import io.solbevel.solution.util.IgnoringBatteryOptimizations
import kotlinx.coroutines.launch

class MeVM : ViewModel() {
    /**
     * Values for showType, one for each sub-page the me screen can show.
     */
    enum class FgtMeShowType(num: Int) {
        None(-1),
        Me(0),
        Login(1),
        Vip(2),
        Feedback(3),
        About(4),
        Set(5),
    }

    /**
     * Compose state read by the screen; it starts on Me and is changed by showFeedback, showAbout,
     * showSet and doBack.
     */
    val showType = mutableStateOf(FgtMeShowType.Me)

    /**
     * 退出登录或注销账户后触发
     */
    val reRender = mutableStateOf(false)

    /**
     *  显示反馈页面
     */
    fun showFeedback() {
        showType.value = FgtMeShowType.Feedback
    }

    /**
     * 显示关于页面
     */
    fun showAbout() {
        showType.value = FgtMeShowType.About
    }

    /**
     *  显示设置页面
     */
    fun showSet() {
        showType.value = FgtMeShowType.Set
    }

    /**
     *  返回：在我的页面时交给Activity处理，否则回到我的页面
     *  @param fgt 当前所属的fragment
     */
    fun doBack(fgt: BaseRootFragment? = null) {
        // On Me the back press goes to the fragment, and nothing happens when fgt is null, the
        // default; from any other value, None included, it returns to Me, so one back step leaves
        // any sub-page.
        when (showType.value) {
            FgtMeShowType.Me -> {
                fgt?.atySupportBack()
            }
            else -> {
                showType.value = FgtMeShowType.Me
            }
        }
    }

    /**
     * 发送留言
     */
    suspend fun sendFeedback(info: String, contact: String): Boolean {
        // The helper takes the contact first and the message second, the reverse of this method's
        // parameters; its Boolean is returned unchanged.
        return CommonApiServiceHelper.getInstance().sendFeedBackMessage(contact, info)
    }

    /**
     * 是否登录
     */
    fun isLogin(): Boolean {
        // Reads the shared UserHolder flag, so it reflects both logins and the clean calls made by
        // logout and cancelUser.
        return UserHolder.isLogin
    }

    /**
     *  VIP会员商品列表
     */
    val vipGoods: SnapshotStateList<Goods> = mutableStateListOf()

    /**
     * 加载会员列表
     */
    suspend fun getVipGoods() {
        // The work is launched in viewModelScope and this method returns right away, so a caller
        // cannot wait for the list; the request is cancelled if the ViewModel is cleared.
        viewModelScope.launch {

            val vipGoodsList = CommonApiServiceHelper.getInstance().getVipGoods()
            vipGoodsList.forEach {
                log("vip购买内容: ${GsonUtils.toJson(it)} ")
            }
            // Clearing and then adding replaces the contents of the same state list, so the screen
            // observing vipGoods sees the new goods; an empty response leaves the list empty.
            vipGoods.clear()
            vipGoods.addAll(vipGoodsList)
        }
    }

    /**
     * 创建订单并拉起支付
     */
    suspend fun createOrderInfo(view: View, fgtManager: FragmentManager, goods: Goods?, payClient: PayClient) {
        // Each check shows a tip on the given view and returns before any order request is sent.
        if (null == goods) {
            Tip.showTip(view, "未获选择会员类型")
            return
        }
        if (payClient == PayClient.UNKNOWN) {
            Tip.showTip(view, "未选择支付方式")
            return
        }
        // A payClient that is neither UNKNOWN, AliPay nor WeChat passes the checks above, matches
        // no branch and does nothing.
        if (payClient == PayClient.AliPay) {
            val alipayRes = CommonApiServiceHelper.getInstance().createAliPayOrderInfo(CreateOrderReq(goods.id, payClient))
            if (null == alipayRes) {
                Tip.showTip(view, "下单失败")
                return
            }
            val alipayParam = alipayRes.alipayParam
            val aty = IgnoringBatteryOptimizations.findActivity(view.context)
            val listener = object : OnAliPayListener {
                override fun paySuccess() {
                    ToastUtils.showShort("支付成功！")
                    // The refresh runs in the application scope rather than viewModelScope, so it
                    // is not cancelled when this ViewModel is cleared; the returned user info is
                    // not used here.
                    KApplication.appScope.launch {
                        CommonApiServiceHelper.getInstance().getUserInfo()
                    }
                }

                override fun payFailure(error: Exception) {
                    ToastUtils.showShort("支付宝支付失败！")
                }
            }
            AlipayHelper(aty, listener).startAliPay(alipayParam)
        } else if (payClient == PayClient.WeChat) {
            val wechatRes = CommonApiServiceHelper.getInstance().createWxOrderInfo(CreateOrderReq(goods.id, payClient))
            if (null == wechatRes) {
                Tip.showTip(view, "下单失败")
                return
            }
            // The payment parameters from the server are converted to the form WechatHelper takes
            // before payment starts.
            WechatHelper.toWechatPay(fgtManager, wechatRes.wechatPayParam.convert2WxPayInfo(),
                object : WXchatListener() {
                    override fun onFailed(error: Exception) {
                        ToastUtils.showShort("微信支付失败！")
                    }

                    override fun onSuccess(result: String) {
                        ToastUtils.showShort("支付成功！")
                        KApplication.appScope.launch {
                            CommonApiServiceHelper.getInstance().getUserInfo()
                        }
                    }
                })
        }
    }

    /**
     * 退出登录
     */
    fun logout(view: View) {
        // The dialog only asks for confirmation; the logout request is sent only from the confirm
        // action.
        view.emoDialog { modal ->
            AppTheme {
                EmoDialogMsg(
                    dialog = modal,
                    title = "温馨提示",
                    msg = "确定退出登录吗",
                    actions = listOf(
                        EmoModalAction("取 消", Color.Black) {
                            it.dismiss()
                        },
                        EmoModalAction("确 定", Color.Red) {
                            // The dialog stays open until the request finishes and is then
                            // dismissed whether or not logout worked, while the local user is
                            // cleared only when the response is non-null.
                            viewModelScope.launch {
                                val response = CommonApiServiceHelper.getInstance().logout()
                                if (null != response) {
                                    UserHolder.clean()
                                    // Setting this to true tells the screen to draw again for a
                                    // signed-out user.
                                    reRender.value = true
                                }
                                modal.dismiss()
                            }
                        }
                    )
                )
            }
        }.show()
    }

    /**
     * 注销账户
     */
    fun cancelUser(view: View) {
        view.emoDialog { modal ->
            AppTheme {
                EmoDialogMsg(
                    dialog = modal,
                    title = "警告",
                    msg = "确定注销账号吗",
                    actions = listOf(
                        EmoModalAction("取 消", Color.Black) {
                            it.dismiss()
                        },
                        EmoModalAction("确 定", Color.Red) {
                            viewModelScope.launch {
                                // Same flow as logout, except that success is a true Boolean
                                // rather than a non-null response.
                                val state = CommonApiServiceHelper.getInstance().cancelUser()
                                if (state) {
                                    UserHolder.clean()
                                    reRender.value = true
                                }
                                modal.dismiss()
                            }
                        }
                    )
                )
            }
        }.show()
    }

    /**
     * OAuth登录
     */
    private fun goLoginService(loginReq: LoginReq, afterSuccess: () -> Unit) {
        // viewModelScope runs on the main thread, so the toasts and afterSuccess below also run
        // there.
        viewModelScope.launch {
            val userInfo = CommonApiServiceHelper.getInstance().login(loginReq)

            // The log is written before the null check, so a failed login is logged with a null
            // userInfo too.
            Logger.d("%s,登录成功,更新UserInfo信息， userInfo:%s", if (loginReq.isQQLogin()) {
                "QQ"
            } else {
                "微信"
            }, GsonUtils.toJson(userInfo))
            // A failed server login saves nothing and does not count as signed in.
            if (null == userInfo) {
                ToastUtils.showShort("登录失败")
                return@launch
            }
            // The user is saved before afterSuccess runs, so the callback can read the stored
            // info.
            UserInfoHelper.getInstance().saveUserInfo(userInfo, true)
            val userId = userInfo?.id
            val isVip = userInfo?.isVip
            val nickName = userInfo?.nickname
            val avatar = userInfo?.avatar
            Logger.d("=========userInfo:userId:$userId isVip:$isVip  nickName:$nickName avatar:$avatar")

            Logger.d("通知用户登录成功。。。")
            ToastUtils.showShort("登录成功")
            afterSuccess()
        }
    }

    /**
     * QQ授权登录
     */
    fun loginByQQ(aty: FragmentActivity, afterSuccess: () -> Unit) {
        TencentHelper.toTencentlogin(aty, object : TencentListener {
            override fun onFailed(error: Exception) {
                // A failed authorization is only logged: no toast is shown, no server login is
                // attempted and afterSuccess is not called.
                Logger.e("QQ授权失败，error:${error.localizedMessage}")
            }

            override fun onLoginSuccess(qqUserInfo: QQUserInfo, openId: String) {
                Logger.d("QQ授权成功，qqUserInfo:${GsonUtils.toJson(qqUserInfo)}")
                // The QQ profile is handed to UserInfoHelper before the server login and whatever
                // its result.
                UserInfoHelper.getInstance().updateUserInfoFromQQLogin(qqUserInfo)
                val loginReq = LoginReq.createFromQQUserInfo(qqUserInfo, openId)
                // The server login is always started from the UI thread: directly when the
                // callback is already on it, otherwise posted through runOnUiThread.
                if (ThreadUtils.isMainThread()) {
                    goLoginService(loginReq, afterSuccess)
                } else {
                    aty.runOnUiThread {
                        goLoginService(loginReq, afterSuccess)
                    }
                }
            }
        })
    }

    /**
     * 微信授权登录
     */
    fun loginByWechat(aty: FragmentActivity, afterSuccess: () -> Unit) {
        WechatHelper.toWechatlogin(aty.supportFragmentManager, object : WXchatListener() {
            override fun onFailed(error: Exception) {
                Logger.e("微信授权失败，error:${error.localizedMessage}")
            }

            override fun onLoginSuccess(wxUserInfo: WXUserInfo) {
                Logger.d("微信授权成功，wxUserInfo:${GsonUtils.toJson(wxUserInfo)}")
                // Same flow as the QQ path, except that the request is built from the WeChat user
                // info alone, with no separate openId.
                UserInfoHelper.getInstance().updateUserInfoFromWeChatLogin(wxUserInfo)
                val loginReq = LoginReq.createFromWXUserInfo(wxUserInfo)
                if (ThreadUtils.isMainThread()) {
                    goLoginService(loginReq, afterSuccess)
                } else {
                    aty.runOnUiThread {
                        goLoginService(loginReq, afterSuccess)
                    }
                }
            }
        })
    }
}

/*
 * Keeps app-wide state for the speed-test pages: values kept through Preference delegates, plain
 * in-memory fields and one signal snapshot per SIM. init must run first, because it sets ctx,
 * which isScreen and formatToUSignalData read. It then sets up DisplayManager and registers this
 * object as the listener of SignalStrengthsHandler. Through that listener, updateSim1 and
 * updateSim2 each convert a raw SignalStrength with formatToUSignalData and replace sim1 or sim2.
 */
package com.teldano.w.pages.netSpeed

import android.Manifest
import android.app.Application
import android.content.Context
import android.os.PowerManager
import android.telephony.SignalStrength
import com.teldano.w.pages.netSpeed.bean.USignalData
import com.teldano.w.pages.netSpeed.util.DisplayManager
import com.teldano.w.pages.netSpeed.util.FiveGSPUtils
import com.teldano.w.pages.netSpeed.util.Preference
import com.teldano.w.pages.netSpeed.util.SignalStrengthsHandler
import com.teldano.w.pages.netSpeed.util.Tools
import io.solbevel.solution.logger.Logger
import kotlin.properties.Delegates

object NetSpeedHolder: SignalStrengthsHandler.SignalStatusListener {
    /**
     * Reading ctx before init assigns it throws IllegalStateException under Delegates.notNull.
     */
    var ctx: Context by Delegates.notNull()

    /**
     * ctx is assigned before SignalStrengthsHandler.start because calls on this listener reach
     * formatToUSignalData, which reads ctx.
     */
    fun init(app: Application) {
        ctx = app.applicationContext
        DisplayManager.init(app)
        DisplayManager.setCustomDensity(app)
        DisplayManager.print()
        SignalStrengthsHandler.start(ctx, this)
    }

    val perms = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    /**
     * Each var below with "by Preference" is delegated to Preference with a key and a default
     * value; here the default is 5.
     */
    var gamelock by Preference("gamelock", 5)
    var videolock by Preference("videolock", 5)
    var pinglock by Preference("pinglock", 5)
    var last_show_activity by Preference("last_show_activity", 9)
    var show_icon_activity_tips by Preference("show_icon_activity_tips", true)
    var show_about_tips by Preference("show_about_tips", true)
    var last_install_version by Preference("last_install_version", 0)//标记是否是新安装或更新安装

    /**
     * Fields without Preference, like this one, live only in memory and restart from their
     * initializer whenever the object is initialized again.
     */
    var showThanksAnimation: Boolean = false
    var token by Preference("token", "")


    var ident: String by Preference("ident", "")
    /**
     * Unlike ident just above, code is not delegated to Preference.
     */
    var code: String = ""

    var uactivity by Preference(
        "uactivity", "{\n" +
                "\"id\":\"9\",\n" +
                "\"name\":\"测网速，拼手气领红包\",\n" +
                "\"img_url\":\"uploads\\/activity\\/97\\/bb907e96f7fd516ee6269a29069673.png\",\n" +
                "\"link\":\"http:\\/\\/view.netspeed.example\\/activity\\/redpacket\",\n" +
                "\"start_time\":\"2019-08-23 00:00:00\",\n" +
                "\"end_time\":\"2019-11-30 23:55:59\"\n" +
                "}"
    )

    var YYB_ADS_VERSION: Boolean = false

    var reward_user_count by Preference("reward_user_count", 0.00)
    var reward_ads_count by Preference("reward_ads_count", 0.00)


    var isUpdate = false


    /**
     * The private setter means only code inside NetSpeedHolder can assign latitude and longitude.
     */
    var latitude = 0.0
        private set
    var longitude = 0.0
        private set

    //tag for app permissions requst
    var app_perms_requested by Preference("app_perms_requested", false)
    var app_perms_request_count by Preference("app_perms_request_count", 0)

    var first_init_logout by Preference("first_init_logout", true)
    var clearFragmentsTag by Preference("clearFragmentsTag", false)


    var address: String = "UNKNOWN"
        private set
    var city: String = "未知"
        private set
    var region: String = "未知"
        private set

    var themeType:Int by Preference("theme",0)

    /**
     * These placeholders hold until the first signal callback replaces them; the two differ only
     * in their last constructor argument.
     */
    var sim1: USignalData = USignalData(0, 0, "",0,false, 0,false,"cel")
    var sim2: USignalData = USignalData(0, 0, "",0,false, 0,false,"mobile")


    /**
     * Returns PowerManager.isInteractive; any exception, including one from reading ctx before
     * init, makes it return false.
     */
    fun isScreen(): Boolean {
        try {
            val powerManager = ctx.getSystemService(Context.POWER_SERVICE) as PowerManager
            return powerManager.isInteractive
        } catch (e: Exception) {
            // context not yet set or service unavailable
        }
        return false
    }

    /**
     * Assigns a new object rather than changing the old one, so a reference taken to the previous
     * sim1 keeps the earlier values.
     */
    override fun updateSim1(subId: Int, signalStrength: SignalStrength, carrier: String) {
        sim1 = formatToUSignalData(subId,signalStrength, carrier)
        Logger.d("sim1 :" + signalStrength)
        Logger.d("Sim1 :" + sim1)
    }

    override fun updateSim2(subId: Int, signalStrength: SignalStrength, carrier: String) {
        sim2 = formatToUSignalData(subId,signalStrength, carrier)
        Logger.d("sim2 :" + signalStrength)
        Logger.d("Sim2 :" + sim2)
    }

    /**
     * Starts from a default USignalData and fills its fields one by one. A null signalStrength
     * returns the defaults untouched. Because the catch swallows errors, an exception partway
     * through returns an object with only the earlier fields set.
     */
    private fun formatToUSignalData(subId: Int, signalStrength: SignalStrength?, carrier: String?): USignalData{
        val signalData = USignalData(0, 0, "",0,false, 0,false,"cel")
        try {
            if (signalStrength == null) {
                return signalData
            }
            signalData.subId = subId
            signalData.networkType = SignalStrengthsHandler.getNetType(ctx, subId)
            signalData.networkName = Tools.instance.getMobileNetType(signalData.networkType)

            // For example, networkName "4G" with isNRConnected true becomes "5G".
            if ("4G" == signalData.networkName && FiveGSPUtils.isNRConnected(ctx)) {
                Logger.d(" nr connected.")
                signalData.networkName = "5G"
            }
            // This test fails when the NR check already switched the name to "5G". Otherwise "5G"
            // is set when the stored last_5G_tag equals the current local IP.
            if ("4G" == signalData.networkName) {
                // a stored local IP marks a network previously seen as 5G
                val last5GTag = Preference("last_5G_tag", "")
                Logger.d(" last_5G_tag is :" + last5GTag.value)
                if (last5GTag.value == Tools.instance.getLocalIpAddress(ctx)) {
                    signalData.networkName = "5G"
                }
            }

            // active keeps its constructor value false on the null path and when an exception
            // comes before this line.
            signalData.active = true
            signalData.level = SignalStrengthsHandler.getSignalStrengthsLevel(signalStrength)
            signalData.dbm = SignalStrengthsHandler.getSignalStrengthsDbm(signalStrength)
            signalData.is_gsm = signalStrength.isGsm
            // A null carrier is stored as "UNKNOWN".
            signalData.carrier = carrier?:"UNKNOWN"
        } catch (e: Exception) {

        }

        return signalData
    }

}

/*
 * Builds a USignalData snapshot for the active network. Wi-Fi fills level, SSID and RSSI from
 * WifiManager. Cellular either returns the SIM object held in NetSpeedHolder that matches the
 * default data subscription, or, when neither SIM there is active, derives the generation name
 * from the active NetworkInfo subtype. Any other transport, or no capabilities at all, yields
 * networkName UNKNOWN, and getSignalDataWithoutSubId picks a SIM when the default data
 * subscription id is -1.
 */
package com.teldano.w.pages.netSpeed.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager

import com.teldano.w.pages.netSpeed.NetSpeedHolder
import com.teldano.w.pages.netSpeed.bean.USignalData

import io.solbevel.solution.logger.Logger

object SpeedUtil {

    fun getCurrentSignalData(context: Context): USignalData {
        // Starting value, returned as is when no branch below fills it in.
        var uSignalData = USignalData(0, 0, "", 0, false, 0, false, "mobile")
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetInfo = cm.activeNetworkInfo

        var networkType = "UNKNOWN"
        val network = cm.activeNetwork
        val networkCapabilities = cm.getNetworkCapabilities(network)

        networkCapabilities?.let {

            // An empty string marks Wi-Fi here; it is only compared within this method.
            networkType = if (it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                Logger.d(" activeNetwork:wifi")
                ""
            } else if (it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                Logger.d(" activeNetwork:cellular")
                "mobile"
            } else {
                "UNKNOWN"
            }

            // wifi network
            if (networkType == "") {
                val wifiManager =
                    context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                uSignalData.networkName = "WIFI"
                // With 5 levels calculateSignalLevel yields 0 to 4 from the RSSI.
                uSignalData.level =
                    WifiManager.calculateSignalLevel(wifiManager.connectionInfo.rssi, 5)
                // Quotes around the SSID are stripped; when it reads "<unknown ssid>", the
                // configured network with the same networkId supplies it, else the carrier stays
                // empty.
                uSignalData.carrier = wifiManager.connectionInfo.ssid.replace("\"", "")

                // 获取不到ssid时从已保存的网络配置中查找
                if ("<unknown ssid>" == uSignalData.carrier) {
                    uSignalData.carrier = ""

                    // 华为设备
                    val rom =
                        Tools.instance.deviceManufacturer.lowercase()
                    if ("huawei" == rom) {
                    } else {
                        Tools.instance.deviceManufacturer.lowercase()
                    }

                    try {
                        val networkId = wifiManager.connectionInfo.networkId
                        Logger.d(" networkid:$networkId")
                        val existingConfigs = wifiManager.configuredNetworks
                        for (existingConfig in existingConfigs) {
                            if (existingConfig.networkId == networkId) {
                                uSignalData.carrier = existingConfig.SSID.replace("\"", "")
                                if ("<unknown ssid>" == uSignalData.carrier) {
                                    uSignalData.carrier = ""
                                }
                            }
                        }
                    } catch (ex: Exception) {

                    }

                }
                Logger.d(
                    " test WIFI:${uSignalData.carrier} ${wifiManager.connectionInfo.ssid}"
                )
                // dbm holds the raw Wi-Fi RSSI.
                uSignalData.dbm = wifiManager.connectionInfo.rssi
            } else if (networkType == "UNKNOWN") {
                // neither Wi-Fi nor cellular (e.g. ethernet): marked unknown, as without capabilities
                uSignalData.networkName = "UNKNOWN"
            } else {
                Logger.d(
                    "networkType:$networkType sim1 ${NetSpeedHolder.sim1.active} sim1:${NetSpeedHolder.sim1.networkName} sim2:${NetSpeedHolder.sim2.active} sim2:${NetSpeedHolder.sim2.networkName}"
                )
                // 双卡的情况
                if (NetSpeedHolder.sim1.active || NetSpeedHolder.sim2.active) {

                    // A result of -1 hands the choice to getSignalDataWithoutSubId, which picks by
                    // current mobile network type instead.
                    val defalutDataID = SignalStrengthsHandler.getDefalutDataID(context)
                    if (defalutDataID == -1) {
                        return getSignalDataWithoutSubId()
                    }

                    // The holder's SIM object itself is returned, so a caller changing it changes
                    // NetSpeedHolder's state; if neither active SIM has the id, the starting value
                    // is returned.
                    if (NetSpeedHolder.sim1.subId == defalutDataID && NetSpeedHolder.sim1.active) {
                        uSignalData = NetSpeedHolder.sim1
                    } else if (NetSpeedHolder.sim2.subId == defalutDataID && NetSpeedHolder.sim2.active) {
                        uSignalData = NetSpeedHolder.sim2
                    }
                } else {
                    // With no active SIM in the holder, the type comes from the active NetworkInfo
                    // subtype; this throws if there is no active NetworkInfo.
                    uSignalData.networkType = activeNetInfo!!.subtype
                    uSignalData.networkName = Tools.instance.getMobileNetType(uSignalData.networkType)

                    Logger.d(
                        " current:${uSignalData.networkName} is 5G :${FiveGSPUtils.isNRConnected(
                            context
                        )}"
                    )
                    // 4G with NR connected is reported as 5G and any remaining 4G is renamed LTE,
                    // so this branch never returns 4G.
                    if ("4G" == uSignalData.networkName && FiveGSPUtils.isNRConnected(context)) {
                        Logger.d(" nr connected.")
                        uSignalData.networkName = "5G"
                    }
                    if ("4G" == uSignalData.networkName) {
                        uSignalData.networkName = "LTE"
                    }
                }
            }

        } ?: run {
            // Reached only when capabilities are null, where networkType is still UNKNOWN.
            if (networkType == "UNKNOWN") {
                uSignalData.networkName = "UNKNOWN"
            }
        }

        return uSignalData
    }

    private fun getSignalDataWithoutSubId(): USignalData {
        val uSignalData = USignalData(0, 0, "", 0, false, 0, false, "mobile")
        val strMobile = Tools.instance.getCurrentMobileNetType(NetSpeedHolder.ctx)
        Logger.d("Mobile:$strMobile")
        // An UNKNOWN mobile type returns sim2 if active, else the empty value, without checking
        // sim1. Otherwise a lone active sim1 or sim2 wins, and with both active sim2 is chosen
        // only when its networkName equals the current type, for example LTE and LTE, else sim1.
        return if ("UNKNOWN" == strMobile) {
            if (NetSpeedHolder.sim2.active)
                NetSpeedHolder.sim2 else uSignalData
        } else {
            if (!NetSpeedHolder.sim1.active) {
                if (NetSpeedHolder.sim2.active)
                    NetSpeedHolder.sim2
                else
                    uSignalData
            } else {
                if (!NetSpeedHolder.sim2.active) {
                    NetSpeedHolder.sim1 // default to sim1
                } else {
                    if (NetSpeedHolder.sim2.networkName == strMobile) {
                        NetSpeedHolder.sim2
                    } else {
                        NetSpeedHolder.sim1
                    }
                }
            }
        }
    }
}

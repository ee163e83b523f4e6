/*
 * Groups distance-step constants and network-type labels as compile-time values. Instances hold no
 * state.
 */
package com.teldano.w.pages.netSpeed.bean

class NearbyModel {
    companion object {
        const val KM01 = 0.1f
        const val KM1 = 1f
        const val KM10 = 10.0f

        const val ALL = "ALL"
        const val WIFI = "WIFI"
        const val G2 = "2G"
        const val G3 = "3G"
        const val G4 = "4G"
        const val G5 = "5G"
    }
}

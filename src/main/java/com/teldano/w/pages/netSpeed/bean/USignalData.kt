/*
 * Holds one signal reading; networkName and carrier default to empty strings, and the other six
 * values must be given.
 */
package com.teldano.w.pages.netSpeed.bean

data class USignalData(
    var subId: Int,
    var networkType: Int,
    var networkName: String = "",
    var level: Int,
    var active: Boolean,
    var dbm: Int,
    var is_gsm: Boolean,
    var carrier: String = ""
)

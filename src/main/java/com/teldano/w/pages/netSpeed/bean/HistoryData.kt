/*
 * Mutable record of one speed test result. It holds ping, upload and download figures, location,
 * cell identifiers, network and IP details, and display flags.
 */
package com.teldano.w.pages.netSpeed.bean

/**
 * Every property has a default, so an empty HistoryData() can be created and then filled field by
 * field. As a data class it gets equals, hashCode and copy over all these properties.
 */
data class HistoryData(
    var id: Long = 0,
    var time: Long = 0,
    var ping: Long = 0,
    var up: Double = 0.0,
    var down: Double = 0.0,
    var longitude: Float = 0f,
    var latitude: Float = 0f,
    var netType: String? = null,
    var netName: String? = null,
    var netSignal: Int = 0,
    var lac: Int = 0,
    var cid: Int = 0,
    var rank: Long = 0,
    var share_url: String? = null,
    var update: Int = 0,

    /**
     * 丢包率
     */
    var rate: Double = 0.0,

    /**
     * 电信专用：信号质量评分
     */
    var score: Long = 0,

    /**
     * 地址
     */
    var addr: String? = null,

    /**
     * 区分是地址还是其他文字，用于是否显示服务端地址
     */
    var server_status: String? = null,

    /**
     * 运营商
     */
    var operator: String = "",

    /**
     * 真实网络id
     */
    var rdid: Int = 0,
    var event_status: Int = 0,
    var animate: Int = 0,
    /**
     * 外网IP
     */
    var outer_ip:String?=null,
    /**
     * 内网IP
     */
    var inner_ip:String?=null,
    /**
     * 电信专用
     */
    var tik:Double=0.0,
    /**
     * 电信专用
     */
    var loss:Double=0.0,

    /**
     * 电信专用：显示服务器
     */
    var show_server:String?=null,

)

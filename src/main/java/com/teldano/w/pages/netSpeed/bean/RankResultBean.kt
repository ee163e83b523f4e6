/*
 * Holds a ranking result as nested data classes: a top-level record with status, message,
 * timestamp and error code wraps a Data record of test figures, which wraps an Ads record.
 */
package com.teldano.w.pages.netSpeed.bean

data class RankResultBean(
    val status: Int,
    val data: Data,
    val message: String,
    val timestamp: Int,
    val error_code:String
) {

    /**
     * Every property but animate is a var, so a built result can be changed in place.
     */
    data class Data(
        var ip: String,
        var rate: String,
        var test_count: Int,
        var test_user_count: Int,
        var ads: Ads,
        var rdid: Int,
        val animate: String,
        var event_status:Int,
        var event_open_share: Int,
        var percent: String,
        var isp_name: String,
        var rank: String,
        var test_time: String,
        var share_url: String,
        var test_address: String,
        var device_name: String,
        var red_packet_token: String,
    ) {

        data class Ads(
            var start_date: String,
            var end_date: String,
            var link_url: String,
            var amount: Int,
            var is_show: Int,
        )
    }
}

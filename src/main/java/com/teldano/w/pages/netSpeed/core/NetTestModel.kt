/*
 * Holds the speed-test settings. Every property except pingUrls is delegated to Preference under
 * one of the companion keys with a fixed default, so reads and writes go through that delegate
 * rather than a backing field. pingUrls copies the current pingUrl only once, when the object is
 * built, so a later change to pingUrl does not reach pingUrls[0].
 */
package com.teldano.w.pages.netSpeed.core

import com.teldano.w.pages.netSpeed.util.Preference

class NetTestModel {
    /**
     * Key names passed to Preference; a property and any other reader must use the same string to
     * reach the same stored entry.
     */
    companion object {
        const val DOWNLOAD_URL = "download_url"
        const val PING_URL = "ping_url"
        const val UPLOAD_URL = "upload_url"
        const val LAST_UPDATE_TIME = "last_update_time"
        const val OTHER_ADS = "myad"
        const val V2_UPLOAD = "v2_upload"
    }

    var pingUrl: String by Preference(PING_URL, "www.qq.com")

    /**
     * A plain array, not backed by Preference, so changes last only as long as this instance.
     * Its first host is the setting ping_url.
     */
    var pingUrls: Array<String> = arrayOf(
        pingUrl, "www.taobao.com", "www.sohu.com",
        "www.hao123.com", "www.360.cn", "www.sina.com.cn",
        "weibo.com", "www.tmall.com", "www.zhihu.com"
    )

    var downloadUrls: String by Preference(
        DOWNLOAD_URL,
        "1&http://down.360safe.com/setup.exe%%divide%%2&http://static.iqiyi.com/ext/common/IQIYIsetup_appstore.exe%%divide%%3&http://dldir1.qq.com/qqfile/qq/QQ6.7/13458/QQ6.7.exe%%divide%%4&http://down.360safe.com/setup.exe%%divide%%5&http://static.iqiyi.com/ext/common/IQIYIsetup_appstore.exe%%divide%%6&http://dldir1.qq.com/qqfile/qq/QQ6.7/13458/QQ6.7.exe%%divide%%7&http://down.360safe.com/setup.exe%%divide%%8&http://static.iqiyi.com/ext/common/IQIYIsetup_appstore.exe%%divide%%9&http://dldir1.qq.com/qqfile/qq/QQ6.7/13458/QQ6.7.exe%%divide%%10&http://dldir1.qq.com/qqfile/qq/QQ6.7/13458/QQ6.7.exe%%divide%%11&http://down.360.cn/360sd/360sd_plus_5.0.0.8120A.exe%%divide%%12&http://down.360.cn/360sd/360sd_plus_5.0.0.8120A.exe%%divide%%13&http://down.360.cn/360sd/360sd_plus_5.0.0.8120A.exe%%divide%%14&http://down.360.cn/360sd/360sd_plus_5.0.0.8120A.exe%%divide%%15&http://down.360.cn/360sd/360sd_plus_5.0.0.8120A.exe%%divide%%16&http://down.360.cn/360sd/360sd_plus_5.0.0.8120A.exe%%divide%%17&http://down.360.cn/360sd/360sd_plus_5.0.0.8120A.exe%%divide%%18&http://down.360.cn/360sd/360sd_plus_5.0.0.8120A.exe%%divide%%19&http://down.360.cn/360sd/360sd_plus_5.0.0.8120A.exe%%divide%%20&http://down.360.cn/360sd/360sd_plus_5.0.0.8120A.exe"
    )

    var lastUpdateTime: String by Preference(LAST_UPDATE_TIME, "0")

    /**
     * Same index-and-URL format as downloadUrls, holding a single entry by default.
     */
    var uploadUrls: String by Preference(UPLOAD_URL, "1&https://mirrors.ustc.edu.cn/gnu/guix/")

    var v2upload: Boolean by Preference(V2_UPLOAD, false)

}

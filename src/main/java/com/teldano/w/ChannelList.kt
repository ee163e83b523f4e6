/*
 * Singleton holding eight fixed lowercase channel name strings as shared read-only properties.
 */
package com.teldano.w

object ChannelList {
    val xiaomi="xiaomi"
    val huawei="huawei"
    val oppo="oppo"
    val vivo="vivo"
    val yingyongbao="yingyongbao"
    val samsung= "samsung"
    val baidu ="baidu"
    val honor="honor"
}

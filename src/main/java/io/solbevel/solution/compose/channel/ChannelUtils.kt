package io.solbevel.solution.compose.channel

import android.content.Context

/**
 * The channel the app was packed for: the manifest meta-data UMENG_CHANNEL.
 */
object ChannelUtils {

    /**
     * "" when the manifest names none.
     */
    fun getChannel(context: Context): String = context.getChannel("")
}

/*
 * Pairs a View callback interface, which receives total download or upload speeds and live
 * dashboard readings, with the two speed-type strings.
 */
package com.teldano.w.pages.netSpeed.core

interface SpeedTestContract {
    interface View {
        fun showUploadValue(totalSpeed: Float)
        fun showDownloadValue(totalSpeed: Float)
        fun showDashBoard(speedValue: Float, type: String)
    }

    companion object {
        const val SPEED_TYPE_DOWNLOAD = "download"
        const val SPEED_TYPE_UPLOAD = "upload"
    }
}

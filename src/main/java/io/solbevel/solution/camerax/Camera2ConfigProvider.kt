/*
 * Supplies CameraX with the Camera2 default configuration and raises its minimum log level to
 * errors.
 */
package io.solbevel.solution.camerax

import android.util.Log
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraXConfig

/**
 * 基于 Camera2 默认配置的 CameraX Provider，仅输出错误级别日志。
 */
interface Camera2ConfigProvider : CameraXConfig.Provider {
    /**
     * Builds a new configuration on each call.
     */
    override fun getCameraXConfig() = CameraXConfig.Builder.fromConfig(Camera2Config.defaultConfig())
        .setMinimumLoggingLevel(Log.ERROR)
        .build()
}

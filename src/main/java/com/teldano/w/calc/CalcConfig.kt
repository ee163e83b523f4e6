package com.teldano.w.calc

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.teldano.w.calc.core.autoCalc.AutoCalc

/**
 * The calculator settings (我的 → 设置): key size 0/1/2 (小/中/大), thousands separator, key
 * vibration, and decimal places (0 = 默认, 1..5).
 */
data class CalcConfig(
    val btnSize: Int = 1,
    val thousandth: Boolean = true,
    val vibratorShake: Boolean = true,
    val numberScale: Int = 0,
)

private const val PREFS = "calc_config"

fun loadCalcConfig(context: Context): CalcConfig {
    val sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    val defaults = CalcConfig()
    return CalcConfig(
        btnSize = sp.getInt("btnSize", defaults.btnSize),
        thousandth = sp.getBoolean("thousandth", defaults.thousandth),
        vibratorShake = sp.getBoolean("vibratorShake", defaults.vibratorShake),
        numberScale = sp.getInt("numberScale", defaults.numberScale),
    )
}

fun saveCalcConfig(context: Context, config: CalcConfig) {
    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
        .putInt("btnSize", config.btnSize)
        .putBoolean("thousandth", config.thousandth)
        .putBoolean("vibratorShake", config.vibratorShake)
        .putInt("numberScale", config.numberScale)
        .apply()
}

/** The evaluator's part of the settings: the decimal places. The angle unit is left as it is. */
fun AutoCalc.applyConfig(config: CalcConfig) {
    numberScale = config.numberScale
}

fun loadConfig(autoCalc: AutoCalc, context: Context) {
    autoCalc.applyConfig(loadCalcConfig(context))
}

/** A short buzz for a key press, when 按键震动 is on. */
fun vibratorShake(context: Context) {
    if (!loadCalcConfig(context).vibratorShake) return
    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        @Suppress("DEPRECATION")
        vibrator.vibrate(20)
    }
}

/*
 * Holds one BMI result: inputs, Double range-label pairs, formatted texts, progress value.
 */
package com.teldano.w.pages.calc

data class BmiResultInfo(
    val height: Float,
    val weight: Float,
    val bmiTypeStr: String,
    val bmiPairList: List<Pair<ClosedFloatingPointRange<Double>, String>>,
    val bmiStr: String,
    val bodyStr: String,
    val progress: Float,
    val heightStanWeight: String
)

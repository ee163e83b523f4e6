package io.solbevel.solution.fragmentation_kt

/**
 * An activity that routes the back press through [onBackPressedSupport].
 */
interface ISupportActivity {
    fun onBackPressedSupport()
}

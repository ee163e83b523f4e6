/*
 * Holds mutable status bar settings: a color, light mode and two flags.
 */
package io.solbevel.solution.util

internal data class StatusBarConfig(
        var color: Int = 0,
        var isLight: Boolean = true,
        var insert2StatusBar: Boolean = false,
        var userFakeStatusBar: Boolean = false
)

package io.solbevel.solution.compose.composeTheme

enum class AppTheme(val type: Int) {
    Light(0),
    Dark(1);

    fun isDarkTheme(): Boolean {
        return this == Dark
    }

    /**
     * Toggles between the two themes, so applying it twice gives back the starting theme.
     */
    fun nextTheme() = when (this) {
        Light -> Dark
        Dark -> Light
    }
}

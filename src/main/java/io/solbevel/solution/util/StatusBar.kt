package io.solbevel.solution.util

import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment

/**
 * Sets the status bar of the fragment's window: `statusBar.color(c).light(true).apply()`.
 */
val Fragment.statusBar: StatusBarBuilder
    get() = StatusBarBuilder(this)

class StatusBarBuilder internal constructor(private val fragment: Fragment) {

    private val config = StatusBarConfig()

    fun color(color: Int) = also { config.color = color }

    /**
     * true: dark icons, for a light bar.
     */
    fun light(isLight: Boolean) = also { config.isLight = isLight }

    /**
     * true: the content is laid out under the status bar.
     */
    fun insert2StatusBar(insert: Boolean) = also { config.insert2StatusBar = insert }

    fun userFakeStatusBar(use: Boolean) = also { config.userFakeStatusBar = use }

    fun apply() {
        val window = fragment.requireActivity().window
        window.statusBarColor = config.color
        WindowCompat.setDecorFitsSystemWindows(window, !config.insert2StatusBar)
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = config.isLight
    }
}

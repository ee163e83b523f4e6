package io.solbevel.solution.baseView

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.insets.statusBarsPadding
import io.solbevel.solution.compose.composeTheme.AppTheme
import io.solbevel.solution.compose.composeTheme.AppThemeHolder

/**
 * A page with a toolbar above its [Render]: [title] and a back button that goes back as the back
 * key does.
 */
abstract class BaseComposeToolBarFgt : BaseComposeFragment() {

    open val title: String
        get() = ""

    /**
     * true: black back icon and title, else white.
     */
    open val blackTint: Boolean
        get() = AppThemeHolder.blackTint

    open val centerTitle: Boolean
        get() = AppThemeHolder.centerTitle

    @Composable
    override fun SetComposeRoot() {
        AppTheme {
            ProvideWindowInsets {
                Column(Modifier.fillMaxSize()) {
                    ComposeToolBar(
                        modifier = Modifier.statusBarsPadding(),
                        title = title,
                        onBack = { atySupportBack() },
                        blackTint = blackTint,
                        centerTitle = centerTitle
                    )
                    Box(Modifier.weight(1f)) {
                        Render()
                    }
                }
            }
        }
    }
}

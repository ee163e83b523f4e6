package io.solbevel.solution.baseView

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.WindowCompat
import com.google.accompanist.insets.ProvideWindowInsets
import io.solbevel.solution.compose.composeTheme.AppTheme

/**
 * A page drawn by its [Render] composable. The content is set when the page is first visible,
 * after [lazyInit], so lazyInit's work is there before the first composition.
 */
abstract class BaseComposeFragment : BaseRootFragment() {

    override val layoutId: Int = 0

    private var contentReady = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            // A view made again after the first visible time gets its content at once.
            if (contentReady) setContent { SetComposeRoot() }
        }
    }

    override fun onLazyInitView() {
        super.onLazyInitView()
        contentReady = true
        (view as? ComposeView)?.setContent { SetComposeRoot() }
    }

    @Composable
    open fun Render() {
    }

    @Composable
    open fun SetComposeRoot() {
        AppTheme {
            ProvideWindowInsets {
                // A Box stacks the page's parts and lets each keep its own size; the view's root
                // would stretch every one of them to the whole screen.
                Box {
                    Render()
                }
            }
        }
    }

    fun setStatusBarColorCompose(color: Color) {
        requireActivity().window.statusBarColor = color.toArgb()
    }

    /**
     * true: dark status bar icons, for a light bar.
     */
    fun setDarkIcon(dark: Boolean) {
        val window = requireActivity().window
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = dark
    }
}

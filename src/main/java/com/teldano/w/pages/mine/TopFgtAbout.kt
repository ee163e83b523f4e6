/*
 * Shows an about screen as a Compose fragment with a top bar: the launcher icon, the app name, a
 * version line, an optional UrlHelper.IPC entry and a Protocol element pinned near the bottom. All
 * content is built in Render from resources and helper objects. The only state is a tap counter
 * kept in composition. Tapping the name increments it, and the resulting recomposition rebuilds
 * the version string.
 */
package com.teldano.w.pages.mine

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.evlavo.utils.ToastUtil
import com.teldano.w.Protocol
import com.teldano.w.R
import com.teldano.w.UrlHelper
import com.teldano.w.pages.ThisComposeTopBarFgt
import io.solbevel.solution.compose.channel.ChannelUtils
import io.solbevel.solution.compose.common.noRippleClickable
import io.solbevel.solution.compose.composeTheme.AppThemeHolder
import io.solbevel.solution.compose.composeTheme.appGray
import io.solbevel.solution.compose.composeTheme.black
import io.solbevel.solution.compose.composeTheme.textStyle

/**
 * Subclass of ThisComposeTopBarFgt that supplies the screen's Render body, a fixed title and an
 * empty lazyInit.
 */
class TopFgtAbout : ThisComposeTopBarFgt() {

    /**
     * Only calls Render, so the same layout can be invoked under a second name.
     */
    @Composable
    fun RenderPreView() {
        Render()
    }

    @Composable
    override fun Render() {
        // The outer Box lets its two children align on their own: the info column sits at the
        // center and the Protocol box sits at the bottom center.
        Box(Modifier.fillMaxSize()) {
            Column(
                Modifier.align(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                // The icon is drawn at 100dp and clipped to 10dp rounded corners, with no content
                // description.
                Image(
                    painterResource(R.mipmap.ic_launcher), null, Modifier
                        .size(100.dp)
                        .clip(RoundedCornerShape(10.dp))
                )
                val name = stringResource(id = R.string.app_name)
                // Tapping the app name more than twice reveals the channel in the version line
                var nameTapCount by remember {
                    // Because the counter is held by remember, it survives recompositions but
                    // starts again at 0 whenever Render leaves and re-enters composition.
                    mutableStateOf(0)
                }

                Text(
                    name,
                    Modifier
                        .padding(top = 20.dp)
                        .noRippleClickable {
                            // Changing this state value makes Compose recompose the column, and
                            // that recomposition rebuilds the version text below.
                            nameTapCount++
                        },
                    style = AppThemeHolder.textStyle.sp18.black()
                )
                // The channel is appended only from the third tap on (nameTapCount > 2), so version
                // 1.2 with code 12 reads "ver:1.2(12)" until then and "ver:1.2(12)-" plus the
                // channel after.
                val version =
                    "ver:${AppUtils.getAppInfo()!!.versionName}(${AppUtils.getAppInfo()!!.versionCode})" + (if (nameTapCount > 2) {
                        "-${ChannelUtils.getChannel(requireContext())}"
                    } else "")
                Text(
                    version,
                    Modifier
                        .padding(top = 20.dp),
                    style = AppThemeHolder.textStyle.sp12.appGray()
                )
                // This check runs on every recomposition; when showIPC() returns false, the whole
                // IPC block and its padding are left out.
                if (UrlHelper.showIPC())
                    Box(Modifier.padding(vertical = 40.dp)) {
                        Text(
                            UrlHelper.IPC,
                            Modifier
                                .padding(top = 20.dp)
                                .noRippleClickable {
                                    // The click runs three steps in order: it copies the text,
                                    // shows a toast and then opens IPC_Url with ACTION_VIEW.
                                    // startActivity throws ActivityNotFoundException if no app can
                                    // handle that URI.
                                    ClipboardUtils.copyText(UrlHelper.IPC)
                                    ToastUtil.s(requireContext(), "已复制备案号")
                                    startActivity(
                                        Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(UrlHelper.IPC_Url)
                                        )
                                    )
                                },
                            style = AppThemeHolder.textStyle.sp14.black()
                        )
                    }
            }
            // The 80dp vertical padding lifts the Protocol element off the bottom edge,
            // independently of the centered column.
            Box(
                Modifier
                    .align(Alignment.BottomCenter)
                    .padding(vertical = 80.dp)
            ) {
                Protocol("阅读")
            }
        }
    }

    /**
     * This is a fixed literal, so the title never changes with locale or state.
     */
    override val title: String
        get() = "关于"

    /**
     * Nothing is loaded here, because every value is read during composition instead.
     */
    override fun lazyInit() {
    }

}

package com.teldano.w.pages.mine

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.evlavo.basicdemo.AtyWeb
import com.evlavo.helper.UserAgreementHelper
import com.teldano.w.R
import com.teldano.w.H
import com.teldano.w.ThisTheme
import com.teldano.w.VS
import com.teldano.w.textStyle
import com.teldano.w.pages.V
import com.teldano.w.pages.findAppCompatActivity
import com.teldano.w.pages.wStatusBarPadding
import com.teldano.w.repository.UserHolder

import io.solbevel.solution.baseView.AtyContainer
import io.solbevel.solution.compose.composeTheme.black
import io.solbevel.solution.compose.custom.GridLayout

@Composable
fun MeScreen(vm: MeVM) {
    val context = LocalContext.current
    val view = LocalView.current

    // Built once, with no keys, so every click lambda keeps the context captured on first
    // composition. The order of this list is the order of the grid cells.
    val funcList = remember {
        listOf(
            Func("用户协议", R.drawable.user_icon_agreement) {
                AtyWeb.userWeb(context)
            },
            Func("隐私协议", R.drawable.user_icon_privacy) {
                AtyWeb.privacyWeb(context)
            },
            Func("意见反馈", R.drawable.user_icon_idea) {
                AtyContainer.startFgt(context, FgtFeedBack())
            },
            Func("设置", R.drawable.user_icon_set){
                AtyContainer.startFgt(context, FgtSet())
            },
            Func("撤回隐私协议", R.drawable.user_icon_return){
                // Revoking is given the hosting activity, looked up from the composition's
                // context.
                UserAgreementHelper.revokeUserAgreementAuthorize(context.findAppCompatActivity())
            },
            Func("关于我们", R.drawable.user_icon_us){
                AtyContainer.startFgt(context, TopFgtAbout())
            },
        )
    }

    // Scroll comes after fillMaxSize, so the column fills the screen and scrolls once its content
    // is taller than that.
    Column(
        modifier = Modifier
            .wStatusBarPadding()
            .padding(horizontal = 20.dp)
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        V(25)

        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {


            Image(
                painter = painterResource(id = R.mipmap.ic_launcher),
                contentDescription = null,
                modifier = Modifier.size(64.dp),
            )
            H(10)

            Text(
                text = UserHolder.username, style = black(ThisTheme.textStyle.sp14)
            )

        }

        V(20)

        // Each cell renders funcList[idx], so the count passed in must stay funcList.size to keep
        // idx within the list.
        GridLayout(Modifier, 2, funcList.size, 15.dp) { idx ->
            Item(funcList[idx])
        }

        V(50)

    }

}

@Composable
private fun Item(func: Func) {
    val shape = RoundedCornerShape(16.dp)
    // Order matters here. Background and clip come before clickable so the press ripple stays
    // inside the rounded corners, and padding comes last so the whole 140dp card, padding
    // included, takes taps.
    val modifier = Modifier
        .fillMaxWidth()
        .height(140.dp)
        .background(Color.White, shape)
        .clip(shape)
        .clickable(onClick = remember(func) {
            {
                // Kept in remember(func) so the same click lambda is reused while the item is
                // unchanged, instead of a new one on every recomposition.
                func.click.invoke()
            }
        })
        .padding(20.dp)
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        VS()
        Image(
            painter = painterResource(id = func.icon),
            contentDescription = null,
            modifier = Modifier.size(34.dp),
        )
        VS()
        Text(
            text = func.name, style = black(ThisTheme.textStyle.sp16), modifier = Modifier
        )
        VS()
    }
}


@Preview
@Composable
private fun RenderPreView() {
}

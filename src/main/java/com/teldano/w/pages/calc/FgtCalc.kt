/*
 * Hosts a set of calculators inside one fragment and switches between them through the shared
 * CalcVM. A rounded label in the toolbar opens a popup that lists every CalcVM.CalcShowType.
 * Picking an entry writes vm.showType, and both the label and the main column read that value to
 * decide what to draw. When the Morse type is active, three extra buttons set vm.mosType. Saved
 * calculator settings are copied into the view model in onResume, so the screens draw with the
 * settings loaded at the last resume.
 */
package com.teldano.w.pages.calc

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import com.teldano.w.AvoidTop
import com.teldano.w.H
import com.teldano.w.HS
import com.teldano.w.ThisTheme
import com.teldano.w.colors
import com.teldano.w.calc.applyConfig
import com.teldano.w.calc.loadCalcConfig
import com.teldano.w.pages.meause6.AppSolidBtn
import com.teldano.w.pages.showAd
import io.solbevel.solution.baseView.BaseComposeFragment
import io.solbevel.solution.compose.composeTheme.colorAssets
import io.solbevel.solution.compose.modal.ClickPositionCheckerBox
import io.solbevel.solution.compose.modal.showEmoPopup

/**
 * 计算器入口：
 *  - 上方工具条：分类选择 + 莫斯类型按钮
 *  - 下方根据 showType 渲染不同计算器内容
 */
class FgtCalc : BaseComposeFragment() {
    /**
     * Created once per fragment instance and passed to every calculator screen. Its state,
     * including the last chosen type and Morse mode, lasts as long as the fragment object does.
     */
    internal val vm = CalcVM()

    override fun onResume() {
        super.onResume()
        // The config is reloaded on every resume, not only the first one. Anything saved while the
        // fragment was paused is applied when it comes back: the config goes to autoCalc, and
        // thousandth and btnSize are copied from the same cfg.
        val cfg = loadCalcConfig(requireContext())
        vm.autoCalc.applyConfig(cfg)
        vm.thousandth.value = cfg.thousandth
        vm.btnSize.value = cfg.btnSize
    }

    @Composable
    override fun Render() {
        val ctx = LocalContext.current
        // The current View is needed because showEmoPopup is called on the view.
        val view = LocalView.current

        AvoidTop(bgColor = ThisTheme.colors.appBg) {
            // ===== 工具条 =====
            Row(
                modifier = Modifier
                    .padding(top = 10.dp)
                    .padding(horizontal = 10.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // One shape serves both the white background and the clip, so the drawn pill and
                // the clipped click area have the same rounded outline.
                val shape = RoundedCornerShape(20.dp)
                // The click handler receives the tap offset, and that offset is passed to
                // showEmoPopup as the popup's anchor.
                ClickPositionCheckerBox(
                    Modifier
                        .height(30.dp)
                        .background(Color.White, shape)
                        .clip(shape),
                    onClick = { offset ->
                        // 弹出分类列表，选中后切换计算器类型并关闭弹窗
                        view.showEmoPopup(
                            offset = offset,
                            width = { 150.dp },
                            bgColor = { MaterialTheme.colorAssets.appColor },
                        ) { emo ->
                            CalcVM.CalcShowType.values().forEach { type ->
                                Text(
                                    text = type.des,
                                    modifier = Modifier
                                        .padding(10.dp)
                                        .clickable {
                                            // Writing showType recomposes both the toolbar label
                                            // and the main content. The popup is dismissed only
                                            // after the new type is set.
                                            vm.showType.value = type
                                            emo.dismiss()
                                        },
                                )
                            }
                        }
                    },
                ) {
                    // The label shows the type's Chinese name, the same text used for the popup
                    // entries.
                    Text(
                        text = vm.showType.value.des,
                        modifier = Modifier.padding(horizontal = 10.dp),
                    )
                }
                HS()
                // The Morse buttons exist only while Morse is selected. mosType keeps its value
                // when another type is chosen, so coming back to Morse restores the last mode.
                if (vm.showType.value == CalcVM.CalcShowType.Morse) {
                    // The third positional argument marks this button as selected when mosType
                    // already equals its mode.
                    AppSolidBtn(
                        text = "加密",
                        width = 52, height = 32,
                        vm.mosType.value == CalcVM.CalcMosType.Encryp,
                        onClick = { vm.mosType.value = CalcVM.CalcMosType.Encryp },
                    )
                    H(8)
                    AppSolidBtn(
                        text = "解密",
                        width = 52, height = 32,
                        vm.mosType.value == CalcVM.CalcMosType.Decryp,
                        onClick = { vm.mosType.value = CalcVM.CalcMosType.Decryp },
                    )
                    H(8)
                    AppSolidBtn(
                        text = "原理",
                        width = 52, height = 32,
                        vm.mosType.value == CalcVM.CalcMosType.Introduce,
                        onClick = { vm.mosType.value = CalcVM.CalcMosType.Introduce },
                    )
                }
            }

            // ===== 主内容区（剩余高度）=====
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Each showType is mapped to its screen composable. The else branch draws nothing
                // for any type not listed here.
                when (vm.showType.value) {
                    CalcVM.CalcShowType.Stan -> StandardCalcScreen(vm)
                    // Sin, Fra and Morse also call the fragment's showAd right after composing
                    // their screen; Stan, House and Bmi do not.
                    CalcVM.CalcShowType.Sin -> {
                        SinCalcScreen(vm); this@FgtCalc.showAd()
                    }
                    CalcVM.CalcShowType.Fra -> {
                        FraCalcScreen(vm); this@FgtCalc.showAd()
                    }
                    CalcVM.CalcShowType.Morse -> {
                        MorseCalcScreen(vm); this@FgtCalc.showAd()
                    }
                    CalcVM.CalcShowType.House -> HouseCalcScreen(vm)
                    CalcVM.CalcShowType.Bmi -> BmiCalcScreen(vm)

                    else -> {}
                }
            }
        }
    }

    @Composable
    fun RenderPreView() {}

    /**
     * No lazy setup is done here. The view model is built in the field initializer, and the config
     * is applied in onResume.
     */
    override fun lazyInit() {}
}

/*
 * Provides shared Compose building blocks: a permission gate that can explain a permission's use
 * in a dialog before requesting it, and themed fixed-size buttons. SimplePermissionHandler may
 * first run PermissionUsage once, then hands off to PermissionWrapper, which gives
 * PermissionRequired the NoPermission placeholder for both of its fallback slots along with the
 * real content. Tapping the placeholder either opens permissionDesDlg or requests the permission
 * at once, and the dialog's confirm action dismisses itself before launching the request.
 * AppCheckBtn picks between the solid and stroke button variants, which swap appColor and white
 * between background and text.
 */
package com.teldano.w.pages.com

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.solbevel.solution.compose.modal.EmoDialogMsg
import io.solbevel.solution.compose.modal.emoDialog

import com.teldano.w.ThisLightColor
import com.teldano.w.ThisTheme
import com.teldano.w.lightColor
import com.teldano.w.textStyle

import io.solbevel.solution.compose.common.noRippleClickable
import io.solbevel.solution.compose.composeTheme.AppTheme
import io.solbevel.solution.compose.core.modifier.throttleClick
import io.solbevel.solution.compose.modal.EmoModalAction
import io.solbevel.solution.permission.core.ExperimentalPermissionsApi
import io.solbevel.solution.permission.core.PermissionRequired
import io.solbevel.solution.permission.core.PermissionState

/**
 * Read from ThisLightColor rather than through ThisTheme, and used as the accent colour by both
 * button variants.
 */
val appColor = ThisLightColor.appColor
val lightAppColor = ThisLightColor.appColorLight

/**
 * Shows a dialog with a cancel action and a confirm action, and perUsageDes as its message; only
 * confirm goes on to launch the permission request.
 */
private fun permissionDesDlg(
    view: View,
    permissionState: PermissionState,
    perUsageDes: String,
) {
    view.emoDialog { emo ->
        AppTheme {
            EmoDialogMsg(
                emo,
                "请求权限",
                perUsageDes,
                listOf(
                    EmoModalAction("取 消", Color.Black) { emo.dismiss() },
                    EmoModalAction("确 定", Color.Red) {
                        // The dialog is closed first and then the request is launched, so cancel
                        // differs from confirm only by the missing request.
                        emo.dismiss()
                        permissionState.launchPermissionRequest()
                    },
                ),
            )
        }

        emo.doOnDismiss {

        }
    }.show()
}


@ExperimentalPermissionsApi
@Composable
fun NoPermission(
    permissionState: PermissionState,
    clickDes: String,
    txtColor: Color = ThisLightColor.black,
    perUsageDes: String = ""
) {
    // The host View is captured during composition because permissionDesDlg is called from a click
    // lambda and needs a View to attach the dialog.
    val view = LocalView.current
    Box(
        modifier = Modifier
            .fillMaxSize()
            .noRippleClickable {
                // A blank text (the default "" or whitespace only) skips the explanation and
                // requests directly, so callers opt into the dialog by passing a description.
                if (perUsageDes.isNotBlank()) {
                    permissionDesDlg(view, permissionState, perUsageDes)
                } else {
                    permissionState.launchPermissionRequest()
                }
            },
        contentAlignment = Alignment.Center
    ) {
        Text(
            clickDes, color = txtColor,
            fontSize = 14.sp
        )
    }
}

/**
 * 权限未获取，对权限用途进行弹窗说明，然后请求权限
 */
@ExperimentalPermissionsApi
@Composable
fun PermissionUsage(permissionState: PermissionState, usageDes: String) {
    val view = LocalView.current
    // Keyed on Unit, so this runs once when the composable enters composition; hasPermission is
    // checked only at that moment and later recompositions do not show the dialog again.
    LaunchedEffect(key1 = Unit) {
        if (!permissionState.hasPermission) {
            permissionDesDlg(view, permissionState, usageDes)
        }
    }
}

/**
 * 将 PermissionRequired 抽象成统一模板
 * perClickDes：对当前不显示内容的UI显示的点击文字
 * usageDes：对权限的使用用途说明
 */
@ExperimentalPermissionsApi
@Composable
fun PermissionWrapper(
    permissionState: PermissionState,
    perClickDes: String,
    usageDes: String,
    content: @Composable () -> Unit,
) {
    // Both fallback lambdas render the same tappable NoPermission placeholder, so every
    // non-content branch of PermissionRequired looks the same to the user.
    PermissionRequired(
        permissionState,
        {
            NoPermission(permissionState, perClickDes, perUsageDes = usageDes)
        }, {
            NoPermission(permissionState, perClickDes, perUsageDes = usageDes)
        },
        content
    )
}


/**
 * 权限统一处理方法
 * perClickDes：对当前不显示内容的UI显示的点击文字
 * usageDes：对权限的使用用途说明
 * showUsageDlg：是否弹窗对权限的使用用途进行说明，然后再发起请求权限
 */
@ExperimentalPermissionsApi
@Composable
fun SimplePermissionHandler(
    state: PermissionState,
    perClickDes: String,
    usageDes: String,
    showUsageDlg: Boolean = true,
    content: @Composable () -> Unit,
) {
    // With showUsageDlg false, no automatic dialog appears; the user still gets the dialog after
    // tapping the placeholder whenever usageDes is not blank.
    if (showUsageDlg) {
        //等待组件初始化完毕，再进行权限请求
        PermissionUsage(state, usageDes)
    }
    PermissionWrapper(state, perClickDes, usageDes, content)
}


@Composable
fun AppStrokeBtn(
    text: String,
    width: Int,
    height: Int,
    checked: Boolean,
    corner: Int = 15,
    fontSize: Int = 14,
    onClick: () -> Unit
) {
    // Uses corner as given, with no fallback, so a corner of 0 gives square edges here.
    val shape = RoundedCornerShape(corner.dp)
    Box(
        modifier = Modifier
            .width(width.dp)
            .height(height.dp)
            .clip(shape)
            .background(
                if (checked) {
                    Color.White
                } else {
                    appColor
                }, shape
            )
            .border(
                1.dp,
                ThisTheme.lightColor.appStrokeColor, shape
            )
            .throttleClick(onClick = { onClick() }),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text, style = ThisTheme.textStyle.default.copy(
                color = if (checked) {
                    appColor
                } else {
                    Color.White
                },
                fontSize = fontSize.sp
            )
        )
    }
}

@Composable
fun AppSolidBtn(
    text: String,
    width: Int,
    height: Int,
    checked: Boolean,
    corner: Int = height / 2,
    fontSize: Int = 14,
    onClick: () -> Unit
) {
    // A corner of zero or below falls back to half the height; for example, height 40 with corner
    // 0 gives a 20dp radius, which makes a pill shape.
    val tempCorner = if (corner > 0) {
        corner
    } else {
        height / 2
    }
    val shape = RoundedCornerShape(tempCorner.dp)
    Box(
        modifier = Modifier
            .width(width.dp)
            .height(height.dp)
            .clip(shape)
            .background(
                if (checked) {
                    Color.White
                } else {
                    appColor
                }, shape
            )
            .throttleClick(onClick = { onClick() }),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text, style = ThisTheme.textStyle.default.copy(
                color = if (checked) {
                    appColor
                } else {
                    Color.White
                },
                fontSize = fontSize.sp
            )
        )
    }
}

@Composable
fun AppCheckBtn(
    text: String,
    width: Int,
    height: Int,
    checked: Boolean,
    corner: Int = height / 2,
    fontSize: Int = 14,
    onClick: () -> Unit
) {
    // Checked maps to the borderless solid variant in its white state, and unchecked maps to the
    // bordered variant in its appColor state. The same corner goes to both, so corner 0 rounds
    // only the checked button.
    if (checked) {
        //无边框
        AppSolidBtn(text, width, height, true, corner, fontSize, onClick)
    } else {
        AppStrokeBtn(text, width, height, false, corner, fontSize, onClick)
    }
}

/**
 * The preview applies the app theme with empty content.
 */
@Preview
@Composable
private fun Preview() {
    AppTheme {
    }
}

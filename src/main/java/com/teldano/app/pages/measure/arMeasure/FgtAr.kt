/*
 * Estimates how far away an object is and how tall it is, using the live camera preview, the
 * phone's tilt angle and the user's stored height. Render shows the preview, copies each
 * gravity-sensor reading into angle, and lets the user edit personHeight through a dialog. Two
 * presses of the shutter image drive calculate. The first press turns the current angle into a
 * ground distance, and the second uses that distance plus the new angle to get the object's
 * height. Results are written into companion fields before FgtArResult is started.
 */
package com.teldano.app.pages.measure.arMeasure

import android.Manifest
import android.content.pm.ActivityInfo
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.teldano.w.KApplication
import com.teldano.w.R
import com.teldano.w.pages.ThisComposeTopBarFgt
import com.teldano.w.pages.showAd
import com.teldano.w.pages.wNavBarPadding
import com.teldano.w.pages.com.SimplePermissionHandler
import io.solbevel.solution.baseView.AtyContainer
import io.solbevel.solution.camera.CameraCompose
import io.solbevel.solution.camera.CameraOldHolder
import io.solbevel.solution.compose.common.debouncedClickable
import io.solbevel.solution.compose.composeTheme.textStyle
import io.solbevel.solution.compose.composeTheme.themeAdapter
import io.solbevel.solution.compose.composeTheme.white
import io.solbevel.solution.compose.helper.DataSaverConfig
import io.solbevel.solution.compose.helper.DataSaverInterface
import io.solbevel.solution.compose.helper.DataSaverMutableState
import io.solbevel.solution.compose.helper.DataSaverPreferences
import io.solbevel.solution.compose.helper.GravitySensorCompose
import io.solbevel.solution.compose.helper.SavePolicy
import io.solbevel.solution.compose.helper.typeRestoreConverters
import io.solbevel.solution.permission.core.rememberPermissionState
import java.util.Locale
import kotlin.math.tan

class FgtAr : ThisComposeTopBarFgt() {

    override fun lazyInit() {
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        showAd()
    }

    override fun onInvisible() {
        super.onInvisible()
        // Leaving the screen clears both states, so a return starts again at the start-point step
        // and no old angle is used before the sensor reports again.
        step = 0
        angle = 0f
    }

    override val title: String
        get() = "测高测距"

    private val cameraOldHolder: CameraOldHolder by lazy {
        CameraOldHolder()
    }

    /**
     * Measurement phase: 0 waits for the start-point press and 1 waits for the end-point press. It
     * selects both the branch taken in calculate and the word highlighted in the hint. It is
     * Compose state so that the hint recomposes when the phase changes.
     */
    private var step by mutableStateOf(0)

    /**
     * Latest tilt in degrees from GravitySensorCompose. Only calculate reads it, at the moment of
     * each press.
     */
    private var angle by mutableStateOf(0f)

    @Composable
    override fun Render() {
        var dialog by remember {
            mutableStateOf(false)
        }


        SimplePermissionHandler(
            rememberPermissionState(Manifest.permission.CAMERA),
            "去授予【相机】权限",
            "需要【相机】权限进行画面预览"
        ) {
            CameraCompose(cameraOldHolder, 90)

            GravitySensorCompose { angle = it }

            if (dialog) {
                // The input is remembered inside the dialog branch, so it starts empty each time
                // the dialog opens.
                var heightInput by remember { mutableStateOf("") }
                // OK parses the text as a float. Text that is not a number leaves personHeight
                // unchanged but still closes the dialog. Dismissing the dialog by tapping outside
                // it discards the input.
                AlertDialog(
                    onDismissRequest = {
                        dialog = false
                    },
                    buttons = {
                        TextButton(onClick = {
                            heightInput.toFloatOrNull()?.let { personHeight = it }
                            dialog = false
                        }) {
                            Text(stringResource(android.R.string.ok))
                        }
                    },
                    modifier = Modifier
                        .padding(horizontal = 30.dp)
                        .fillMaxWidth()
                        .height(212.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .background(Color.White),
                    title = {},
                    text = {
                        TextField(value = heightInput, onValueChange = { heightInput = it })
                    }
                )
            }

            Box(
                Modifier
                    .wNavBarPadding()
                    .fillMaxSize(), contentAlignment = Alignment.TopStart
            ) {

                // Shows the stored height in cm as a tappable chip. Tapping it opens the edit
                // dialog.
                Row(
                    Modifier
                        .statusBarsPadding()
                        .padding(horizontal = 15.dp, vertical = 10.dp)
                        .clip(RoundedCornerShape(5.dp))
                        .background(Color(0x36000000))
                        .debouncedClickable(onClick = { dialog = true }),
                    Arrangement.Center,
                    Alignment.CenterVertically
                ) {
                    Spacer(Modifier.height(35.dp).width(10.dp))
                    Text(
                        text = "${personHeight}cm",
                        style = MaterialTheme.textStyle.sp12.white(),
                    )

                    // 编辑按钮
                    Image(
                        painter = painterResource(id = R.drawable.measurement_icon_eidt),
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        contentScale = ContentScale.FillBounds
                    )

                    Spacer(Modifier.height(20.dp).width(10.dp))
                }

                // The shutter button. Each debounced tap advances the two-step measurement through
                // calculate.
                Image(
                    painter = painterResource(id = R.drawable.home_icon_determine),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 30.dp)
                        .size(70.dp)
                        .clip(CircleShape)
                        .debouncedClickable(onClick = { calculate() }),
                    contentScale = ContentScale.FillBounds
                )

                // Crosshair fixed at the screen centre. It marks the point the user aims at for
                // both presses.
                Image(
                    painter = painterResource(id = R.drawable.measurement_icon_mark),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(20.dp),
                    contentScale = ContentScale.FillBounds
                )

                Box(
                    Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 120.dp)
                        .height(36.dp)
                        .clip(RoundedCornerShape(5.dp))
                        .background(Color(0x36000000)), contentAlignment = Alignment.Center
                ) {
                    val highlight = Color(0xFFFF8E9F).themeAdapter()
                    val text = buildAnnotatedString {
                        append("靶心对准物体")
                        withStyle(SpanStyle(color = highlight)) {
                            // The highlighted word follows step, naming either the start point or
                            // the end point.
                            append(if (step == 0) "起始点" else "终点")
                        }
                        append("按下")
                    }
                    Text(
                        text,
                        modifier = Modifier.padding(horizontal = 10.dp),
                        style = MaterialTheme.textStyle.sp12.white(),
                    )
                }
            }
        }
    }

    @Composable
    fun RenderPreView() {
    }

    /**
     * Ground distance in cm from the first press. The second press reuses it.
     */
    private var firstDistance = 0f

    private var targetHeight = 0f

    /**
     * Person height in cm, persisted under "arPersonHeight" with 160 as the default. If reading it
     * as a float throws, the stored value is read as a string and passed through the Float restore
     * converter. If no converter is registered, the original exception is rethrown, and an empty
     * string keeps the default. Each assignment is saved immediately.
     */
    private var personHeight: Float by run {
        val dataSaverInterface: DataSaverInterface = DataSaverPreferences(KApplication.instance)
        var initialValue = 160f
        try {
            initialValue = dataSaverInterface.readData("arPersonHeight", initialValue)
        } catch (e: Exception) {
            // The stored value may be a string that needs a registered converter
            val restore = DataSaverConfig.typeRestoreConverters[Float::class.javaObjectType] ?: throw e
            val saved = dataSaverInterface.readData("arPersonHeight", "")
            if (saved != "") {
                initialValue = restore(saved) as Float
            }
        }
        DataSaverMutableState(dataSaverInterface, "arPersonHeight", initialValue, SavePolicy.IMMEDIATELY, true)
    }

    private fun calculate() {
        if (step == 0) {
            step = 1
            // The height is treated as the camera's height above the ground. Example: 160 cm at
            // 45° gives 160 × tan 45° = 160 cm. The absolute value keeps the distance positive
            // when the angle is negative.
            firstDistance = (personHeight * tan(angle * Math.PI / 180)).toFloat()
            if (firstDistance < 0) firstDistance = -firstDistance

            // The inputs and the first angle are captured now, because personHeight and angle may
            // change before the second press.
            personHeightStr = formatMStr(personHeight)
            angleUp = angle
            targetDistanceStr = formatMStr(firstDistance)
        } else if (step == 1) {
            step = 0
            // Example: a 160 cm distance at 135° gives 160 × tan 45° = 160, plus 160 = 320 cm.
            // Angles below 90° make the tangent negative, so the result falls below the person's
            // height.
            targetHeight = (firstDistance * tan((angle - 90) * Math.PI / 180)).toFloat()
            targetHeight += personHeight

            targetHeightStr = formatMStr(targetHeight)
            angleDown = angle
            // The companion fields are already filled when the result fragment starts.
            AtyContainer.startFgt(requireContext(), FgtArResult())
        }
    }

    /**
     * Static fields hold the last measurement across fragment instances. Each completed
     * measurement overwrites them.
     */
    companion object {
        var targetDistanceStr = ""
        var targetHeightStr = ""
        var personHeightStr = ""
        var angleUp = 0f
        var angleDown = 0f

        /**
         * Converts centimetres to metres with two decimals, so 320 becomes "3.20 m". The fixed
         * locale keeps '.' as the decimal separator whatever the device locale.
         */
        fun formatMStr(cmValue: Number): String {
            return "${String.format(Locale.CHINA, "%.2f", cmValue.toFloat() / 100f)} m"
        }
    }
}

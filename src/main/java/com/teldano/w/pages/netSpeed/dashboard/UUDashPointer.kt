/*
 * Draws the needle of a speed dial and animates it between speeds given in kbps, mapping each
 * speed to an angle from 0 to 270 degrees in eight equal 33.75-degree bands. A call to update
 * stores the speed and unit, then either redraws at once or starts a ValueAnimator from the
 * previous speed to the new one. On each animation frame the listener converts the current speed
 * to an angle, refreshes the Digital readout, passes the angle to the linked UUDashboard, and
 * invalidates the view. The companion object holds the unit conversions, the speed-to-angle
 * mappings, and their inverses.
 */
package com.teldano.w.pages.netSpeed.dashboard

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import io.solbevel.solution.logger.Logger
import java.math.BigDecimal
import kotlin.math.cos
import kotlin.math.sin

class UUDashPointer : View {

    /**
     * Needle angle, in degrees from the start of the dial (0 to 270), recorded after a
     * non-animated update.
     */
    private var progressLastValue: Float = 0f
    /**
     * Current needle angle in degrees, read by drawPointer.
     */
    private var progressValue: Float = 0f

    /**
     * Current speed in kbps; during animation this holds the frame's interpolated value.
     */
    private var value: Float = 0f
    private var valueLast: Float = 0f
    /**
     * Extra time added to the animation: 1200 + 350 = 1550 ms per run.
     */
    private val progressDelay: Long = 350L

    /**
     * With showAngle, sets where angle 0 sits: 45 - 270 = -225 degrees in canvas terms, which
     * points lower-left. Angle 270 then points lower-right at 45 degrees, leaving the gap at the
     * bottom.
     */
    private var startAngle: Float = 45f
    private var showAngle: Float = 270f
    private val dashPointerPaddingRatio = 1.2f
    private val dashScalePaddingRatio = 0.65f

    /**
     * Recomputed in init as strokeWidth / 3, so 8 with the default stroke.
     */
    private var dashPointerTriangleWidth = 12f
    /**
     * Needle length from the centre, recomputed on every draw from the current width.
     */
    private var dashPointerR = 0f
    private var dashPointerColor = Color.parseColor("#5e93d3")
    private val dashPointerStartColor = Color.parseColor("#4971FF")
    private var strokeWidth = 24f

    private val paint = Paint()
    var digital: Digital? = null
        private set

    private var showType = UNIT_MBPS
    /**
     * Receives the needle angle and unit on each animation frame; non-animated updates are not
     * forwarded to it.
     */
    var targetDash: UUDashboard? = null

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    fun setDash(dash: UUDashboard?) {
        this.targetDash = dash
    }

    /**
     * Derives the needle width from the stroke, draws this view through a software layer, attaches
     * the frame listener, and creates the readout in white with 46 and 30 as the sizes passed to
     * DimensionUtils.
     */
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        dashPointerTriangleWidth = strokeWidth / 3
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        initAnimator()
        digital = Digital(
            Color.WHITE, context,
            DimensionUtils.getSizeInPixels(46f, context),
            DimensionUtils.getSizeInPixels(30f, context),
            UNIT_MBPS
        )
    }


    private val duration: Long = 1200
    private val interpolator = AccelerateDecelerateInterpolator()
    private val progressValueAnimator = ValueAnimator()


    private fun initAnimator() {
        progressValueAnimator.interpolator = interpolator
        progressValueAnimator.addUpdateListener(ProgressAnimatorListenerImp())
    }

    /**
     * Forces a square using the smaller measured side; for example, 400 x 300 becomes 300 x 300,
     * so width and height can both serve as the dial diameter.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var heightSize = measuredHeight
        var widthSize = measuredWidth
        if (widthSize > heightSize) {
            widthSize = heightSize
        } else {
            heightSize = widthSize
        }
        setMeasuredDimension(widthSize, heightSize)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Lets the readout lay itself out for the new view size.
        digital?.onSizeChanged(w, h)
    }


    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // The needle reaches inside the ring, less padding and two scale gaps. With width 600,
        // stroke 24 and no top padding: 300 - 12 - 12 - 5.2 - 9.6 = 261.2.
        dashPointerR =
            ((width.toFloat() / 2 - (strokeWidth / 2 + paddingTop))
                    - (strokeWidth / 2)
                    - ((strokeWidth / 3) * dashScalePaddingRatio)
                    - ((strokeWidth / 3) * dashPointerPaddingRatio)
                    )

        drawPointer(canvas)
    }


    /**
     * Builds a fixed diagonal two-color gradient from (0,0) to (600,600) that clamps beyond those
     * points.
     */
    private fun setShader(paint: Paint) {
        val shader = LinearGradient(0f, 0f, 600f, 600f,
            intArrayOf(
                Color.parseColor("#00E3F1"),
                Color.parseColor("#00E68B")
            ),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )
        paint.shader = shader
    }

    /**
     * Passes null to the readout, unlike updateDigitalValue, which passes empty strings for a zero
     * speed.
     */
    fun cleanDigital() {
        digital?.setSpeed(null)
        digital?.setUnit(null)
    }


    /**
     * A speed of exactly 0 blanks both speed and unit. Any other speed is formatted into showType
     * and labelled with it.
     */
    private fun updateDigitalValue() {
        if (value == 0f) {
            digital?.setSpeed("")
            digital?.setUnit("")
        } else {
            digital?.setSpeed(formateKbpsToTarget(value.toString(), showType))
            digital?.setUnit(showType)
        }
    }


    private fun drawPointer(canvas: Canvas?) {
        // Turns the dial angle into a canvas angle; for example, progressValue 135 gives 45 - 270
        // + 135 = -90, which points straight up.
        val currentAngle = startAngle - showAngle + progressValue
        val endAngle1 = currentAngle.toDouble()
        // Perpendicular to the needle, used to place the base corners on either side of the
        // centre.
        val endAngle2 = (currentAngle + 90).toDouble()

        val radians1 = endAngle1 * (Math.PI / 180)
        val radians2 = endAngle2 * (Math.PI / 180)

        val path = Path()
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        path.reset()
        // Half-disc around the centre with radius dashPointerTriangleWidth. It starts 90 degrees
        // past the needle and sweeps 180 degrees, so it rounds the back of the base. forceMoveTo
        // keeps it a separate subpath. width / 2 and height / 2 are integer divisions.
        path.arcTo(
            RectF(
                -dashPointerTriangleWidth + width / 2,
                -dashPointerTriangleWidth + height / 2,
                dashPointerTriangleWidth + width / 2, dashPointerTriangleWidth + height / 2
            ), (currentAngle + 90), 180f, true
        )
        // Tip of the needle: dashPointerR out along the needle direction, shifted sideways by half
        // the base width.
        path.moveTo(
            dashPointerTriangleWidth / 2 * cos(radians2).toFloat() + (width / 2 + dashPointerR * cos(
                radians1
            )).toFloat(), dashPointerTriangleWidth / 2 * sin(radians2).toFloat() + (height / 2 + dashPointerR * sin(
                radians1
            )).toFloat()
        )
        // The two base corners sit dashPointerTriangleWidth to each side of the centre, along the
        // perpendicular.
        path.lineTo(
            width / 2 - dashPointerTriangleWidth * cos(radians2).toFloat(), height / 2 - dashPointerTriangleWidth * sin(
                radians2
            ).toFloat()
        )
        path.lineTo(
            width / 2 + dashPointerTriangleWidth * cos(radians2).toFloat(), height / 2 + dashPointerTriangleWidth * sin(
                radians2
            ).toFloat()
        )
        path.close()
        // Clearing the shader makes the fill the solid dashPointerStartColor, even if a gradient
        // was left on this shared Paint.
        paint.shader = null
        paint.color = dashPointerStartColor
        canvas?.drawPath(path, paint)
    }

    fun update(value: Float, animated: Boolean) {
        this.update(value, UNIT_MBPS, animated)
    }

    /**
     * Stores the speed in kbps and its unit before the angle is computed, because updateToAngle
     * and the animator both read these fields.
     */
    fun update(value: Float, type: String, animated: Boolean) {
        this.value = value
        showType = type
        this.updateToAngle(
            calculateAngle(
                value,
                type
            ), animated
        )
    }


    /**
     * The angle argument is only logged; progressValue is recomputed from the stored value and
     * showType. Without animation the view redraws once and the current speed and angle become the
     * starting point for the next animation.
     */
    fun updateToAngle(angle: Float, animated: Boolean) {
        Logger.d("angle:${angle} $value Mbps")
        progressValue = calculateAngle(value, showType)
        if (animated) {
            animateProgressValue()
        } else {
            invalidate()
            valueLast = value
            progressLastValue = progressValue
        }
    }

    /**
     * Reset the speed of pointer
     * @param animated Whether animate the reset action
     */
    fun reset(animated: Boolean) {
        value = 0f
        updateDigitalValue()
        // Without animation the needle jumps to calculateAngle(0) = 0; with animation it moves
        // from valueLast down to 0.
        updateToAngle(0f, animated)
    }

    private fun animateProgressValue() {
        if (progressValueAnimator != null) {
            Logger.d("$valueLast -> $value")
            // Animates the speed in kbps, not the angle, so the needle follows the banded scale
            // during the move.
            progressValueAnimator.setFloatValues(valueLast, value)
            progressValueAnimator.duration = (duration + progressDelay)
            progressValueAnimator.start()
        }
    }

    private fun Number2(f: Double): Double {
        return toScaleBitDouble(f, 2)
    }

    inner class ProgressAnimatorListenerImp : ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

        /**
         * valueLast trails value by one frame; when the run ends, it holds the speed of the
         * second-to-last frame.
         */
        override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
            valueLast = value
            value = valueAnimator.animatedValue as Float
            progressValue = calculateAngle(value, showType)
            updateDigitalValue()
            if (targetDash != null) {
                targetDash!!.update(progressValue, showType)
            }
            invalidate()
        }

        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    companion object {
        const val UNIT_MBPS = "Mbps"
        const val UNIT_MBS = "MB/s"
        const val UNIT_KBS = "KB/s"

        /**
         * Pads the fraction of number.toString() with zeros up to b digits; for example, 1.5 with
         * b = 2 gives "1.50". A string with no "." (such as "NaN") throws at the index and is
         * returned unchanged.
         */
        fun formateTargetBit(number: Double, b: Int): String {
            var numString: String

            try {
                numString =  number.toString()
                val c = numString.split(".")[1].length
                // pad the fraction with zeros up to b digits
                for (x in c until b) {
                    numString += "0"
                }
            } catch (e: Exception) {
                Logger.d(e)
                numString = number.toString()
            }

            return numString
        }

        /**
         * Inputs of 0 or below give "0". Otherwise the value is converted and rounded, and a
         * result that rounds to zero is raised to the smallest shown step. For example, 50 kbps is
         * 0.0488 Mbps, which rounds to 0.0 and is shown as "0.1".
         */
        fun formateKbpsToTarget(kbps: String, targetType: String): String {
            if (kbps.toFloat() <= 0) {
                return "0"
            }

            return when (targetType) {
                UNIT_MBPS -> {
                    // Divides kbps by 1024 and keeps one decimal; for example, 30720 kbps gives
                    // 30.0.
                    val t = toScaleBitDouble(kbps.toDouble() / 1024, 1)
                    (if (t <= 0) 0.1 else t).toString()
                }

                UNIT_MBS -> {
                    // Divides by 8 for bytes and then by 1024, with two decimals padded; for
                    // example, 40960 kbps gives "5.00".
                    val t = toScaleBitDouble((kbps.toDouble() / 8 / 1024),2)
                    formateTargetBit(if (t <= 0) 0.01 else t, 2)
                }

                UNIT_KBS -> {
                    // Divides by 8 and rounds to a whole number; for example, 8000 kbps gives
                    // 1000.0.
                    val t = toScaleBitDouble(kbps.toDouble() / 8, 0)
                    (if (t <= 0) 1.0 else t).toString()
                }

                else -> {
                    val t = toScaleBitDouble(0.0, 1)
                    (if (t <= 0) 0.1 else t).toString()
                }
            }
        }


        /**
         * Maps an angle back to a speed in the given unit (not kbps); unknown units use the Mbps
         * scale.
         */
        fun calculateValue(value: Float, type: String): Float {
            return when (type) {
                UNIT_MBPS -> calculateMBPSValue(value)
                UNIT_MBS -> calculateMBSValue(value)
                UNIT_KBS -> calculateKBSValue(value)
                else -> calculateMBPSValue(value)
            }
        }


        /**
         * Band limits in MB/s are 1, 2, 5, 10, 25, 50, 75 and 100. For example, 40960 kbps is 5
         * MB/s, which gives 67.5 + 33.75 * 3/3 = 101.25. Anything above 100 is pinned at 270.
         */
        fun calculateMBSAngle(value: Float): Float {

            val num = formateKbpsToTarget(value.toString(), UNIT_MBS).toFloat()

            return if (num <= 1) {
                33.75f / 1 * (num / 1)
            } else if (num <= 2) {
                33.75f + 33.75f / 1 * ((num - 1) / 1)
            } else if (num <= 5) {
                33.75f * 2 + 33.75f * ((num - 2) / 3)
            } else if (num <= 10) {
                33.75f * 3 + 33.75f * ((num - 5) / 5)
            } else if (num <= 25) {
                33.75f * 4 + 33.75f * ((num - 10) / 15)
            } else if (num <= 50) {
                33.75f * 5 + 33.75f * ((num - 25) / 25)
            } else if (num <= 75) {
                33.75f * 6 + 33.75f * ((num - 50) / 25)
            } else if (num <= 100) {
                33.75f * 7 + 33.75f * ((num - 75) / 25)
            } else {
                33.75f * 8

            }
        }


        /**
         * Band limits in Mbps are 5, 10, 50, 100, 250, 500, 750 and 1000, interpolated linearly
         * within each band. For example, 30720 kbps is 30 Mbps, which gives 67.5 + 33.75 * 20/40 =
         * 84.375. Speeds above 1000 are pinned at 270.
         */
        fun calculateMBPSAngle(value: Float): Float {

            val num = formateKbpsToTarget(value.toString(), UNIT_MBPS).toFloat()

            return if (num <= 5) {
                33.75f * (num / 5)
            } else if (num <= 10) {
                33.75f + 33.75f * ((num - 5) / 5)
            } else if (num <= 50) {
                33.75f * 2 + 33.75f * ((num - 10) / 40)
            } else if (num <= 100) {
                33.75f * 3 + 33.75f * ((num - 50) / 50)
            } else if (num <= 250) {
                33.75f * 4 + 33.75f * ((num - 100) / 150)
            } else if (num <= 500) {
                33.75f * 5 + 33.75f * ((num - 250) / 250)
            } else if (num <= 750) {
                33.75f * 6 + 33.75f * ((num - 500) / 250)
            } else if (num <= 1000) {
                33.75f * 7 + 33.75f * ((num - 750) / 250)
            } else {
                33.75f * 8
            }
        }


        fun calculateKBSAngle(value: Float): Float {
            // Truncates the rounded KB/s to a whole number before the band lookup.
            val num = formateKbpsToTarget(value.toString(), UNIT_KBS).toFloat().toInt().toFloat()

            // For example, 8000 kbps is 1000 KB/s, which gives 33.75 + 33.75 * 360/640 = 52.73
            // degrees.
            return if (num <= 640) {
                33.75f * (num / 640)
            } else if (num <= 1280) {
                33.75f + 33.75f * ((num - 640) / 640)
            } else if (num <= 6400) {
                33.75f * 2 + 33.75f * ((num - 1280) / 5120)
            } else if (num <= 13312) {
                33.75f * 3 + 33.75f * ((num - 6400) / 6912)
            } else if (num <= 32768) {
                33.75f * 4 + 33.75f * ((num - 13312) / 19456)
            } else if (num <= 65536) {
                33.75f * 5 + 33.75f * ((num - 32768) / 32768)
            } else if (num <= 98304) {
                33.75f * 6 + 33.75f * ((num - 65536) / 32768)
            } else if (num <= 131072) {
                33.75f * 7 + 33.75f * ((num - 98304) / 32768)
            } else {
                33.75f * 8
            }
        }


        fun calculateAngle(value: Float, str: String): Float {
            return when (str) {
                UNIT_MBPS -> calculateMBPSAngle(value)
                UNIT_MBS -> calculateMBSAngle(value)
                UNIT_KBS -> calculateKBSAngle(value)
                else -> calculateMBPSAngle(value)
            }
        }

        /**
         * BigDecimal(f) keeps the exact binary value of the double, so half-up rounding acts on
         * that expansion. NaN or infinite input makes the constructor throw NumberFormatException.
         */
        fun toScaleBitDouble(f: Double, b: Int): Double {
            val bigDecimal = BigDecimal(f)
            return bigDecimal.setScale(b, BigDecimal.ROUND_HALF_UP).toDouble()
        }

        /**
         * Converts a dial angle back to a speed in KB/s.
         */
        fun calculateKBSValue(value: Float): Float {
            // Inverse of calculateKBSAngle; for example, 52.73 degrees gives 640 + 18.98/33.75 *
            // 640 ≈ 1000. Angles above 270 return -1.
            return if (value <= 33.75f) {
                (value / 33.75f * 640)
            } else if (value <= 67.5f) {
                640 + ((value - 33.75f) / 33.75f * 640)
            } else if (value <= 101.25f) {
                1280 + ((value - 67.5f) / 33.75f * 5120)
            } else if (value <= 135f) {
                6400 + ((value - 101.25f) / 33.75f * 6912)
            } else if (value <= 168.75f) {
                13312 + ((value - 135f) / 33.75f * 19456)
            } else if (value <= 202.5f) {
                32768 + ((value - 168.75f) / 33.75f * 32768)
            } else if (value <= 236.25f) {
                65536 + ((value - 202.5f) / 33.75f * 32768)
            } else if (value <= 270f) {
                98304 + ((value - 236.25f) / 33.75f * 32768)
            } else
                -1f
        }


        /**
         * Converts a dial angle back to a speed in Mbps.
         */
        fun calculateMBPSValue(value: Float): Float {
            // Inverse of calculateMBPSAngle; for example, 84.375 degrees gives 10 + 16.875/33.75 *
            // 40 = 30. Angles above 270 return -1.
            return if (value <= 33.75f) {
                (value / 33.75f * 5f)
            } else if (value <= 67.5f) {
                5f + ((value - 33.75f) / 33.75f * 5f)
            } else if (value <= 101.25f) {
                10f + ((value - 67.5f) / 33.75f * 40f)
            } else if (value <= 135f) {
                50f + ((value - 101.25f) / 33.75f * 50f)
            } else if (value <= 168.75f) {
                100f + ((value - 135f) / 33.75f * 150f)
            } else if (value <= 202.5f) {
                250f + ((value - 168.75f) / 33.75f * 250f)
            } else if (value <= 236.25f) {
                500f + ((value - 202.5f) / 33.75f * 250f)
            } else if (value <= 270f) {
                750f + ((value - 236.25f) / 33.75f * 250f)
            } else
                -1f
        }


        /**
         * Converts a dial angle back to a speed in MB/s.
         */
        fun calculateMBSValue(value: Float): Float {
            // Inverse of calculateMBSAngle; for example, 101.25 degrees gives 2 + 33.75/33.75 * 3
            // = 5. Angles above 270 return -1.
            return if (value <= 33.75f) {
                (value / 33.75f)
            } else if (value <= 67.5f) {
                1f + ((value - 33.75f) / 33.75f)
            } else if (value <= 101.25f) {
                2f + ((value - 67.5f) / 33.75f * 3f)
            } else if (value <= 135f) {
                5f + ((value - 101.25f) / 33.75f * 5f)
            } else if (value <= 168.75f) {
                10f + ((value - 135f) / 33.75f * 15f)
            } else if (value <= 202.5f) {
                25f + ((value - 168.75f) / 33.75f * 25f)
            } else if (value <= 236.25f) {
                50f + ((value - 202.5f) / 33.75f * 25f)
            } else if (value <= 270f) {
                75f + ((value - 236.25f) / 33.75f * 25f)
            } else
                -1f
        }
    }
}

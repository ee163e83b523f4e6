/*
 * Draws a square speed gauge: a 270-degree background ring with a gap at the bottom, a foreground
 * arc whose sweep in degrees is progressValue, and nine labelled dots around the inside of the
 * ring. Callers push readings through update, which sets progressValue, picks the label set by
 * unit string through setDashScale, and invalidates. draw paints the background ring first, then
 * the arc and labels on top, and every step reuses and reconfigures one shared Paint.
 * initAnimation runs a 0-to-1 ValueAnimator. While it runs, the arc and labels are hidden; when
 * progress reaches 1, the listener is notified and they are drawn again.
 */
package com.teldano.w.pages.netSpeed.dashboard

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.text.Layout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import com.teldano.w.pages.netSpeed.util.Tools

import io.solbevel.solution.util.ext.dp

/**
 * Angles follow Canvas conventions: degrees, 0 at three o'clock, increasing clockwise, with y
 * growing downward.
 */
class UUDashboard : View {

    private var isLight = false

    // 当前数值
    private var value = 0f

    // 当前进度
    private var progress = 0f

    // 当前进度
    private var progressValue = 0f

    // 当前展示字符串
    private var showType = "Mbps"

    // 是否已经初始化
    private var isInit = false

    // 初始化完毕回调
    var listener: onInitFinishListener? = null

    private val animationStartAngle = -90f

    private var backgroundActiveColor = Color.parseColor("#00E68B")
    private var backgroundProgressStartColor = Color.parseColor("#eef5ff")
    private var backgroundProgressCenterColor = Color.parseColor("#eef5ff")
    private var backgroundProgressEndColor = Color.parseColor("#eef5ff")
    private var backgroundProgressQuick = Color.parseColor("#7ecaa3")
    private var backgroundProgressSlow = Color.parseColor("#00E68B")

    // 背景角度
    private var showAngle = 270f

    // 背景起始角度
    private var startAngle = 45f

    // 笔画宽度
    private var strokeWidth = 40f

    // 刻度线条数量
    private var dashBlock = 8

    // 默认刻度
    private var dashScaleArray = arrayOf("0", "5", "10", "50", "100", "250", "500", "750", "1000")

    // KB单位
    private val dashScaleKBSArray = arrayOf("0", "640", "1280", "6400", "13k", "32k", "64k", "96k", "128k")

    // Mbps单位
    private val dashScaleMBPSArray = arrayOf("0", "5", "10", "50", "100", "250", "500", "750", "1000")

    // MB单位
    private val dashScaleMBSArray = arrayOf("0", "1", "2", "5", "10", "25", "50", "75", "100")

    // 刻度线条与文字的间距
    private val dashScalePaddingRatio = 1f

    // 刻度文字颜色
    private var dashScaleTextColor = Color.parseColor("#4971FF")

    // 刻度文字大小
    private var dashScaleTextSize = 12f

    // 刻度线条宽度
    private val dashScaleWidthAngle = 1.5f

    // 动画变化方式
    private val interpolator = LinearInterpolator()

    // 绘制相关
    private val paint = Paint()

    // 快速渐变色块
    private var progressQuickBlock = 2

    // 缓慢渐变色块
    private var progressSlowBlock = 6


    /**
     * Every constructor ends in init, so the block counts, label text size and animator listener
     * are set up however the view is created.
     */
    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        init(attrs, 0)
    }

    constructor(
        context: Context, attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    /**
     * Notified from the animator update listener when the initAnimation run reaches a value of 1.
     */
    interface onInitFinishListener{
        fun onInitFinished()
    }

    // 初始化进度动画
    private val progressValueAnimator = ValueAnimator()

    private fun init(attrs: AttributeSet?, defStyle: Int) {

        // With 8 blocks and 6 slow blocks this is 2, so tick indices 0 to 2 take the default
        // shader and 3 to 8 take the active one.
        progressQuickBlock = dashBlock - progressSlowBlock

        dashScaleTextSize = context.dp(10f)

        // The update listener is attached once here; initAnimation only sets values and starts the
        // animator, so repeated runs do not stack listeners.
        initAnimator()

        // 设置是否开启硬件加速
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * An unknown unit falls back to the Mbps labels but is still stored in showType, so a later
     * "Mbps" call reassigns the same array and redraws.
     */
    fun setDashScale(type: String) {
        // showType names the unit dashScaleArray was last set for; update() comes through here too.
        if (showType != type) {
            // Stored before the when, so repeated calls with the same unit skip both the
            // reassignment and the redraw.
            showType = type
            when (type) {
                "KB/s" -> {
                    dashScaleArray = dashScaleKBSArray
                    invalidate()
                }

                "MB/s" -> {
                    dashScaleArray = dashScaleMBSArray
                    invalidate()
                }

                "Mbps" -> {
                    dashScaleArray = dashScaleMBPSArray
                    invalidate()
                }

                else -> {
                    // 默认处理
                    dashScaleArray = dashScaleMBPSArray
                    invalidate()
                }
            }
        }
    }

    /**
     * Example: a measured size of 400 by 300 px becomes 300 by 300, so the arc rects below are
     * circles.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) { // 保持正方形
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val mWidth:Int = measuredWidth
        val mHeight:Int = measuredHeight
        val min = if (mWidth>mHeight) mHeight else mWidth

        setMeasuredDimension(min, min)
    }

    /**
     * The foreground arc and labels must come after the background ring so they paint over it.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        drawBackground(canvas)
        drawBackgroundProgress(canvas)
    }

    /**
     * speed is stored as-is as the sweep angle in degrees. The scale labels follow type.
     */
    fun update(speed: Float, type: String) {
        // Example: speed 135f sweeps half of the 270-degree ring; values above 270 run past the
        // end of the background ring.
        progressValue = speed
        setDashScale(type)
        invalidate()
    }

    /**
     * 更新数据
     */
    fun update(speed: Float, type: String, animated: Boolean) {
        // 以K/s为单位处理
        value = Tools.instance.toScaleBitDouble((speed / 1024).toDouble(), 2).toFloat()
        setDashScale(type)
        // progressValue takes whatever calculateAngle returns for the raw speed and unit, and
        // drawBackgroundProgress uses it directly as the sweep in degrees.
        progressValue = UUDashPointer.calculateAngle(speed,type);

        invalidate()
    }

    /**
     * 外侧半圆的进度条颜色
     */
    fun setProcessColor(color: Int) {
        backgroundActiveColor = color;
    }

    /**
     * 绘制仪表盘背景
     */
    private fun drawBackground(canvas: Canvas?) {
        // Every property is set again here because drawBackgroundProgress leaves the shared paint
        // with a narrower stroke and the active shader.
        setDefaultShader(paint)
        paint.isAntiAlias = true
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND

        // The inset of half a stroke keeps the round-capped stroke inside the view, and paddingTop
        // is applied on all four sides. Example: strokeWidth 40 and padding 0 on a 600 px view
        // give a rect from 20 to 580, radius 280.
        val left = strokeWidth / 2f + paddingTop

        val rect = RectF(left, left, (width - left), (height - left))

        // It starts at 135 degrees (lower left) and sweeps 270 clockwise to 405, which equals 45
        // degrees (lower right), leaving a 90-degree gap at the bottom.
        canvas?.drawArc(rect, startAngle + 90, showAngle, false, paint)
    }

    /**
     * 刻度尺线条
     */
    private fun drawBackgroundProgress(canvas: Canvas?) {
        // Same inset as drawBackground, so the foreground arc lies exactly on the background ring.
        setActiveShader(paint)
        paint.isAntiAlias = true
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND

        val strokeRatio = strokeWidth / 2f + paddingTop

        val rect = RectF(strokeRatio, strokeRatio, (width.toFloat() - strokeRatio), (height.toFloat() - strokeRatio))

        // While an initAnimation run is active (isInit true, progress below 1), neither the arc
        // nor the labels are drawn; outside such a run they are drawn on every frame.
        if (!isInit || progress >= 1) {
            // 绘制进度
            canvas?.drawArc(rect, startAngle + 90, progressValue, false, paint)

            // 绘制刻度
            // 笔画宽度
            paint.strokeWidth = (strokeWidth / 3f) * dashScalePaddingRatio

            // 画笔
            val pt = TextPaint(Paint.ANTI_ALIAS_FLAG)
            pt.textSize = dashScaleTextSize

            pt.alpha = 200

            pt.typeface = Typeface.create("宋体", Typeface.NORMAL);

            pt.color = dashScaleTextColor

            // Label radius is the ring radius minus half a stroke (the inner edge) minus a third
            // of a stroke. Example: a 600 px view with strokeWidth 40 and padding 0 gives 300 - 20
            // - 20 - 13.33 = 246.67.
            val textStrokeRatio =
                (width.toFloat()) / 2f - strokeRatio - strokeWidth / 2f -
                        (strokeWidth / 3f) * dashScalePaddingRatio

            // Dots sit between the ring's inner edge and the labels; in the same example 300 - 20
            // - 20 - 6.67 = 253.33.
            val dotStrokeRatio = (width.toFloat()) / 2f - strokeRatio -
                    strokeWidth / 2f - (strokeWidth / 6f) * dashScalePaddingRatio

            val dashEndSizeRatio = DimensionUtils.getSizeInPixels(1.0f, context).toFloat()

            // 绘制刻度
            for (i in 0..dashBlock) {
                // 绘制刻度数字
                val currentAngle: Float

                // 快速渐变
                if (i <= progressQuickBlock) {
                    // The shader on pt sets the fill of both this tick's label text and its dot.
                    setDefaultShader(pt)

                    // 缓慢渐变
                } else {
                    setActiveShader(pt)
                }

                // Ticks step down by 270 / 8 = 33.75 degrees from 45: i=0 at 45 (lower right), i=4
                // at -90 (top), i=8 at -225, the same as 135 (lower left), matching the arc ends.
                currentAngle = startAngle - showAngle / dashBlock * i

                val lineStrokeRatio =
                    strokeWidth / 6f + strokeRatio + paint.strokeWidth / 2f - 1

                // 设置绘制区域
                val progRect = RectF(lineStrokeRatio, lineStrokeRatio, (width.toFloat() - lineStrokeRatio), (height.toFloat() - lineStrokeRatio))

                // 刻度坐标位置
                val sin = Math.sin((currentAngle * 2 * Math.PI) / 360).toFloat()
                // Degrees are converted to radians; since y grows downward, a positive sin places
                // the point below the centre.
                val cos = Math.cos(currentAngle * 2 * Math.PI / 360).toFloat()

                // 刻度文字
                val items = dashScaleArray;
                // 当前位置
                val string = items[items.size - i - 1]

                // Labels are read in reverse: i=0 takes items[8] (for example "1000") at the lower
                // right and i=8 takes items[0] "0" at the lower left, so values rise along the
                // arc's clockwise sweep.
                var stringWidth = 0f
                var offSet = 0f
                // Ticks 0 to 3 on the right shift left by the full text width so the text ends at
                // the point; tick 4 at the top is centred by half its width; 5 to 7 start at the
                // point. i=8 matches no branch and keeps zero width and zero offset.
                when (i) {
                    0 -> {
                        stringWidth = Layout.getDesiredWidth(string, pt)
                        // 默认
                        offSet = 0f
                    }
                    1 -> {
                        stringWidth = Layout.getDesiredWidth(string, pt)
                        offSet = dashScaleTextSize / 2
                    }
                    2 -> {
                        stringWidth = Layout.getDesiredWidth(string, pt)
                        offSet = dashScaleTextSize
                    }
                    3 -> {
                        stringWidth = Layout.getDesiredWidth(string, pt)
                        offSet =  dashScaleTextSize
                    }
                    4 -> {
                        stringWidth = Layout.getDesiredWidth(string, pt) / 2
                        offSet =  dashScaleTextSize
                    }
                    5 -> {
                        stringWidth = 0f
                        offSet =  dashScaleTextSize
                    }
                    6 -> {
                        stringWidth = 0f
                        offSet =  dashScaleTextSize
                    }
                    7 -> {
                        stringWidth = 0f
                        offSet =  dashScaleTextSize / 2
                    }
                }

                // The position is the centre plus the polar offset at the label radius, and the y
                // value is the text baseline, pushed down by offSet.
                canvas?.drawText(
                    string,
                    ((width.toFloat()) / 2f + cos * textStrokeRatio - stringWidth),
                    ((height.toFloat()) / 2f + sin * textStrokeRatio + offSet),
                    pt
                )

                // 刻度尺
                canvas?.drawCircle(
                    (width.toFloat()) / 2f + cos * dotStrokeRatio,
                    (height.toFloat() / 2f + sin * dotStrokeRatio),
                    dashEndSizeRatio, pt
                )
            }
        }
    }

    /**
     * The new listener replaces any earlier one and is notified when this run reaches 1.
     */
    fun initAnimation(duration: Long, listener: onInitFinishListener) {
        this.listener = listener
        progressValueAnimator.setFloatValues(0f, 1f)
        progressValueAnimator.duration = duration
        progressValueAnimator.start()
        // Set after start() so the arc and labels stay hidden until the update listener sees a
        // value of 1 and clears the flag.
        isInit = true
    }

    /**
     * Linear interpolation makes progress grow evenly with time over the given duration.
     */
    private fun initAnimator() {
        progressValueAnimator.interpolator = interpolator
        progressValueAnimator.addUpdateListener(ProgressAnimatorListenerImp())
    }

    /**
     * Turns each animation frame into progress and triggers a redraw.
     */
    inner class ProgressAnimatorListenerImp : ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
        override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
            val floatValue = valueAnimator.animatedValue
            if (null != floatValue) {
                // The cast relies on the float values set by initAnimation.
                progress = floatValue as Float
                // Clearing isInit on the final frame lets drawBackgroundProgress draw the arc and
                // labels again.
                if (progress >= 1) {
                    listener?.onInitFinished()
                    isInit = false
                }
                invalidate()
            }
        }

        override fun onAnimationStart(animator: Animator) {
        }

        override fun onAnimationEnd(animator: Animator) {
        }

        override fun onAnimationCancel(animator: Animator) {
        }

        override fun onAnimationRepeat(animator: Animator) {
        }

    }

    /**
     * The gradient runs from (0,0) to (600,600) in view pixels, whatever the view's size; with
     * CLAMP, points beyond 600 take the end colour. A new shader is built on every call, including
     * once per tick.
     */
    private fun setActiveShader(paint: Paint) {
        val startDefaultColor = "#706ced"

        val endDefaultColor = "#e8a4c2"

        paint.shader =
            LinearGradient(
                0f,
                0f,
                600f,
                600f,
                intArrayOf(
                    Color.parseColor(startDefaultColor),
                    Color.parseColor(endDefaultColor)
                ),
                floatArrayOf(0f, 1f),
                Shader.TileMode.CLAMP
            )
    }

    /**
     * Both stops use the same colour, so this gradient fills with a single uniform colour.
     */
    private fun setDefaultShader(paint: Paint) {
        val startDefaultColor = "#afd6ff"

        val endDefaultColor = "#afd6ff"

        paint.shader =
            LinearGradient(
                0f,
                0f,
                600f,
                600f,
                intArrayOf(
                    Color.parseColor(startDefaultColor),
                    Color.parseColor(endDefaultColor)
                ),
                floatArrayOf(0f, 1f),
                Shader.TileMode.CLAMP
            )
    }
}

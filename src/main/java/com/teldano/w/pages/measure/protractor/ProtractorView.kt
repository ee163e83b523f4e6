/*
 * Draws a semicircular protractor anchored at the bottom centre of the view and lets the user pick
 * an angle by touch. onDraw recomputes width, height and radius, moves the canvas origin to
 * (width/2, height), and draws tick marks and labels for 1 to 179 degrees, a filled and stroked
 * upper half-disc, and a line to the last picked point. Down, move, up and cancel events all go
 * through caculatePoint, which uses the sizes left by the last onDraw, projects the touch onto the
 * arc, derives a 0 to 180 value and reports it through degreeValeCallback before invalidating.
 * Angles run from 0 at the left end through 90 at the top to 180 at the right, because drawing
 * negates both coordinates that getCoordinate returns.
 */
package com.teldano.w.pages.measure.protractor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.teldano.w.R

import io.solbevel.solution.util.AppManager

import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

class ProtractorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val choosePaint: Paint
    private val pointLinePaint: Paint
    private val degreePaint: Paint
    private val arcPaint: Paint
    private val arcFillPaint: Paint

    private val oval1 = RectF()

    private var width: Int = 0
    private var height: Int = 0

    /**
     * Recomputed in every onDraw; touches use the value from the last draw, which is 0 before the
     * first one.
     */
    private var radius = 0f  // radius of the circle

    /**
     * Last touch projected onto the arc, relative to the translated origin; it stays null until
     * the first touch, so no pointer line is drawn before then.
     */
    private var point: Coordinate? = null

    private var padding = 0f

    private var fontSize = 0f

    private var degreeValue = 0

    init {
        // Converts 16dp to whole pixels; at density 2.75 this is 16*2.75+0.5 = 44.5, truncated to
        // 44px. Both sizes fall back to 0 when there is no current activity.
        padding = AppManager.currentActivity?.let {
            (16 * it.resources.displayMetrics.density + 0.5f).toInt().toFloat()
        } ?: 0f

        fontSize = AppManager.currentActivity?.let {
            (13 * it.resources.displayMetrics.density + 0.5f).toInt().toFloat()
        } ?: 0f

        // 创建画笔
        choosePaint = Paint().apply {
            isAntiAlias = true
            color = context.getColor(R.color.appColor)
            strokeWidth = 1f
        }
        pointLinePaint = Paint().apply {
            isAntiAlias = true
            color = android.graphics.Color.WHITE
            strokeWidth = 1f
        }
        degreePaint = Paint().apply {
            isAntiAlias = true
            textSize = fontSize
            color = android.graphics.Color.WHITE
        }
        arcPaint = Paint().apply {
            isAntiAlias = true
            color = android.graphics.Color.WHITE
            strokeWidth = 1f
            style = Paint.Style.STROKE
        }
        arcFillPaint = Paint().apply {
            isAntiAlias = true
            color = Color.parseColor("#45000000")
            style = Paint.Style.FILL
        }
    }

    /**
     * Builds a straight segment as long as the measured text, centred on the negated point at
     * angle degree and radius r and tangent to the arc. At 90 degrees the segment is horizontal
     * (hFix 0, wFix w); near 0 or 180 it is almost vertical.
     */
    private fun getTextPath(text: String, paint: Paint, degree: Double, r: Float): Path {
        val forDegree = Math.abs(90 - degree)
        val w = paint.measureText(text).toDouble()
        val hFix = Math.abs((w * sin(forDegree / 180 * PI)).toFloat())
        val wFix = Math.abs((w * cos(forDegree / 180 * PI)).toFloat())

        val coordinate = getCoordinate(r, degree)

        val left = Coordinate()
        val right = Coordinate()

        // On the left half the right end sits higher, and on the right half it sits lower, so
        // labels always read left to right along the curve.
        if (degree < 90) {
            right.x = -coordinate.x + wFix / 2
            right.y = -coordinate.y - hFix / 2
            left.x = -coordinate.x - wFix / 2
            left.y = -coordinate.y + hFix / 2
        } else {
            right.x = -coordinate.x + wFix / 2
            right.y = -coordinate.y + hFix / 2
            left.x = -coordinate.x - wFix / 2
            left.y = -coordinate.y - hFix / 2
        }

        val path = Path()
        path.moveTo(left.x, left.y)
        path.lineTo(right.x, right.y)
        return path
    }

    // 获取基准点为中心的坐标
    private fun getCoordinate(r: Float, degree: Double): Coordinate {
        val x = (r * cos(degree / 180 * PI)).toFloat()
        val y = (r * sin(degree / 180 * PI)).toFloat()
        return Coordinate(x, y)
    }

    /**
     * 处理事件
     */
    private fun onTouchBegain(clickCoordinate: Coordinate) {
        caculatePoint(clickCoordinate)
    }

    private fun onTouchMove(clickCoordinate: Coordinate) {
        caculatePoint(clickCoordinate)
    }

    private fun onTouchDone(clickCoordinate: Coordinate) {
        caculatePoint(clickCoordinate)
    }

    /**
     * 根据实际点击坐标得到计算值
     */
    private fun caculatePoint(clickCoordinate: Coordinate) {
        // 坐标系基准点为（width/2, height）
        val dBaseX = width / 2f
        val dBaseY = height.toFloat()

        // 如果用户点击点在基准点下边，自动调到基准点位置
        if (clickCoordinate.y > dBaseY) {
            // This changes the caller's Coordinate, so a touch below the base is treated as lying
            // on the baseline.
            clickCoordinate.y = dBaseY
        }

        val dx = clickCoordinate.x - dBaseX
        val dy = clickCoordinate.y - dBaseY
        val length = sqrt((dx * dx + dy * dy).toDouble())
        // Scaling the offset to unit length and then by radius puts the point on the arc in
        // whatever direction the touch lies.
        point = Coordinate(
            (dx / length * radius).toFloat(),
            (dy / length * radius).toFloat()
        )
        // dy is never positive here. On the left, dx=-10 and dy=-10 give atan(1) = 45 degrees; on
        // the right, dx=10 and dy=-10 give -45 + 180 = 135. Straight up, dx=0 gives dy/dx =
        // -infinity, so -90 + 180 = 90.
        degreeValue = Math.round(atan((dy / dx).toDouble()) / PI * 180).toInt()
        if (dx >= 0) {
            degreeValue += 180
        }
        degreeValeCallback(degreeValue)
        invalidate()
    }

    /**
     * Always returns true, so the view keeps getting the rest of the gesture; cancel is handled
     * like up, and other actions are ignored.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> Coordinate(event.x, event.y).run { onTouchBegain(this) }
            MotionEvent.ACTION_MOVE -> Coordinate(event.x, event.y).run { onTouchMove(this) }
            MotionEvent.ACTION_UP -> Coordinate(event.x, event.y).run { onTouchDone(this) }
            MotionEvent.ACTION_CANCEL -> Coordinate(event.x, event.y).run { onTouchDone(this) }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {

        width = getWidth()
        height = getHeight()
        // Keeps the half-disc inside the view: it is limited by half the width and by the height
        // minus 20px.
        radius = min(width / 2f, height - 20f)
        // Paired with restore so the translation does not leak into later drawing.
        canvas.save()
        canvas.translate(
            (width / 2).toFloat(),
            height.toFloat()
        ) // 把坐标原点移到（width/2, height）

        // 画点的连线，计算所有坐标并设置角度,画小点点
        var lineTop: Float
        var r: Float
        // Tick lengths step from r - padding/2 for plain degrees to r - padding*3/4 for odd
        // multiples of 5, and r - padding for multiples of 10, which also get a label.
        for (i in 1..179) {
            r = radius
            lineTop = r - padding / 2
            val point = getCoordinate(r, i.toDouble())
            val x = point.x
            val y = point.y
            var text: String
            if (i % 5 == 0) {
                if (i and 0b1 == 0) {
                    // 如果是偶数
                    lineTop -= padding / 2
                    text = i.toString()
                    // Labels sit inside the long ticks at radius - padding - 1.25*fontSize.
                    canvas.drawTextOnPath(
                        text,
                        getTextPath(
                            text, degreePaint, i.toDouble(), radius - padding - fontSize * 5 / 4
                        ),
                        0f,
                        0f,
                        degreePaint
                    )
                } else {
                    lineTop = r - padding * 3 / 4
                }
            }
            val pointTop = getCoordinate(lineTop, i.toDouble())
            // Both ends are negated so that degree 1 lands at the lower left and degree 179 at the
            // lower right.
            canvas.drawLine(-pointTop.x, -pointTop.y, -x, -y, pointLinePaint)
        }

        oval1.left = -radius
        oval1.top = -radius
        oval1.right = radius
        oval1.bottom = radius

        // The fill is drawn after the ticks, so it covers them, and the stroke then outlines the
        // upper half-disc, including its straight base, because useCenter is true.
        canvas.drawArc(oval1, 180f, 180f, true, arcFillPaint)
        canvas.drawArc(oval1, 180f, 180f, true, arcPaint)
        point?.apply {
            canvas.drawLine(0f, 0f, x, y, choosePaint)
        }
        canvas.restore()
    }

    /**
     * Mutable so that caculatePoint can clamp y in place.
     */
    data class Coordinate(
        var x: Float = 0f,
        var y: Float = 0f
    ) {
        override fun toString(): String {
            return "[x:$x, y:$y]"
        }
    }

    /**
     * A no-op by default; called with the new angle on every handled touch event.
     */
    var degreeValeCallback = fun(degree: Int) {}
}

/*
 * Draws a vertical millimetre ruler with two draggable horizontal lines, shades the band between
 * them and reports the distance between them. A touch-down picks the top or bottom line. Each move
 * shifts that line, clamps it, recomputes mmValue, fires mmValueCallback and invalidates. Each
 * draw repaints everything and refreshes maxY and the anchor hit rectangles that the next touch
 * reads. maxY stays 0 until the first draw, so drag clamping depends on a draw having happened.
 */
package com.teldano.w.pages.measure.ruler.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.teldano.w.R
import io.solbevel.solution.util.AppManager
import io.solbevel.solution.util.getBitmapFromVectorDrawable
import io.solbevel.solution.util.ext.mmToPx
import kotlin.math.abs

class HomeRulerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(
    context, attrs, defStyle
) {
    /**
     * 一个毫米占的像素像素尺寸
     */
    private val UNIT_MM: Float

    /**
     * 刻度尺宽度
     */
    private val RULE_HEIGHT: Float
    /**
     * Tick length factor, reset for each tick in doDraw.
     */
    private var RULE_SCALE = 0f

    /**
     * 刻度文字大小
     */
    private val FONT_SIZE: Float

    /**
     * 上下边距
     */
    private val PADDING: Float

    /**
     * 记录当前两条线的位置 top为上面的线，bottom为下面的线
     */
    private var noneMove: Boolean = true
    /**
     * Called on every accepted move with the signed millimetre count; it is not positive because
     * lineY sits above lineYBottom.
     */
    var mmValueCallback: (mmValue: Int) -> Unit = {}
    private var lineY: Float // 刻度尺起点
    private var lineYBottom: Float // 下手刻度线
    /**
     * Offset of the last drawn tick, written by doDraw; onTouchMove uses it as the lowest position
     * a line may reach.
     */
    private var maxY: Float = 0f
    private var mmValue: Int = 0//记录当前两条线之间的毫米数量


    private val bmp: Bitmap by lazy {
        getBitmapFromVectorDrawable(context, R.drawable.rule_archor_up)
    }
    private val bmpBottom: Bitmap by lazy {
        getBitmapFromVectorDrawable(context, R.drawable.rule_archor_down)
    }
    private val bmpPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
        }
    }

    /**
     * Shared by every instance; each Paint reads its colour once, when lazily created, so later
     * changes reach only paints not yet created.
     */
    companion object {
        var bgColor: Int = Color.parseColor("#ffffff")
        var scaleColor: Int = Color.parseColor("#A8A9AA")
        var lineColor: Int = Color.parseColor("#B380FF")
        var selectedRectColor: Int = Color.parseColor("#f7f0ff")
        var fontColor: Int = Color.parseColor("#000000")
        var desColor: Int = Color.parseColor("#000000")
    }

    /**
     * Reading bmp's size here loads the up anchor in init; the down anchor is drawn with this same
     * source rectangle.
     */
    private val bmpSrcRect: Rect

    /**
     * Dimensions round density-scaled dp to whole pixels: at density 3, PADDING is (30 +
     * 0.5).toInt() = 30 and RULE_HEIGHT is 75.
     */
    init {
        UNIT_MM = 1.mmToPx()
        // dp -> px via the current activity's density, 0 when there is no activity
        RULE_HEIGHT = AppManager.currentActivity?.let {
            (it.resources.displayMetrics.density * 25f + 0.5f).toInt().toFloat()
        } ?: 0f
        FONT_SIZE = AppManager.currentActivity?.let {
            (it.resources.displayMetrics.density * 14f + 0.5f).toInt().toFloat()
        } ?: 0f
        PADDING = AppManager.currentActivity?.let {
            (10 * it.resources.displayMetrics.density + 0.5f).toInt().toFloat()
        } ?: 0f
        // The lines start 2*PADDING apart, the minimum gap onTouchMove keeps.
        lineY = PADDING
        lineYBottom = PADDING * 3
        bmpSrcRect = Rect(0, 0, bmp.width, bmp.height)
    }

    private val scalePaint: Paint by lazy {
        Paint().apply {

            color = scaleColor
        }
    }

    private val linePaint: Paint by lazy {
        Paint().apply {

            strokeWidth = 4f
            color = lineColor
        }
    }
    private val fontPaint: Paint by lazy {
        Paint().apply {

            textSize = FONT_SIZE
            isAntiAlias = true
            color = fontColor
        }
    }

    private val selectedRectPaint: Paint by lazy {
        Paint().apply {
            color = selectedRectColor
        }
    }

    private val desPaint: Paint by lazy {
        Paint().apply {
            textSize = AppManager.currentActivity?.let {
                (22 * it.resources.displayMetrics.density + 0.5f).toInt().toFloat()
            } ?: 0f
            color = desColor
        }
    }

    private var touchTopBmp = false //是否触摸到最上面的锚点
    /**
     * Anchor hit rectangles, rebuilt on each draw and read on touch-down.
     */
    private var bmpDstRect: Rect = Rect(0, 0, 0, 0)
    private var bottomBmpDstRect: Rect = Rect(0, 0, 0, 0)

    private var startY: Float = 0f
    private var unlockLineCanvas = false

    private var desRect: RectF = RectF()

    /**
     * A touch grabs a line if it is inside the anchor or within 2*PADDING of the line vertically,
     * anywhere across the width.
     */
    private fun onTouchBegain(x: Float, y: Float) {
        if (bmpDstRect.contains(x.toInt(), y.toInt()) || abs(y - lineY) <= PADDING * 2) {
            touchTopBmp = true
            startY = y
            unlockLineCanvas = true
        }
        // Checked second, so when both lines are in range the bottom one wins.
        if (bottomBmpDstRect.contains(x.toInt(), y.toInt()) || abs(y - lineYBottom) <= PADDING * 2) {
            touchTopBmp = false
            startY = y
            unlockLineCanvas = true
        }

    }

    private fun onTouchMove(y: Float) {
        if (unlockLineCanvas) {

            // Adds the drag delta since the last event: lineY 30, startY 100, y 112 gives need 42.
            var need = (if (touchTopBmp) lineY else lineYBottom) + (y - startY)

            when {
                need < PADDING -> {
                    need = PADDING
                }
                need > maxY -> {
                    need = maxY
                }

            }



            // After the range clamp, the moved line is held at least 2*PADDING from the other
            // line, which never moves here.
            if (touchTopBmp) {
                lineY = if (need > lineYBottom - PADDING * 2) {
                    lineYBottom - PADDING * 2
                } else
                    need
            } else {
                lineYBottom = if (need < lineY + PADDING * 2) {
                    lineY + PADDING * 2
                } else
                    need
            }

            // Deltas are incremental, so startY advances with each event.
            startY = y

            // With UNIT_MM 6.3, lineY 30 and lineYBottom 93, this gives round(-63/6.3) = -10,
            // shown as 1.0cm.
            mmValue = Math.round((lineY - lineYBottom) / UNIT_MM)
            mmValueCallback(mmValue)
            invalidate()
        }
    }

    private fun onTouchDone(x: Float, y: Float) {
        unlockLineCanvas = false
        startY = -1f
        invalidate()
    }

    /**
     * Returning true keeps the rest of the gesture coming; the first event of any kind clears
     * noneMove.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (noneMove) {
            noneMove = false
        }
        when (event.action) {
            MotionEvent.ACTION_MOVE -> onTouchMove(event.y)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> onTouchDone(event.x, event.y)
            MotionEvent.ACTION_DOWN -> onTouchBegain(event.x, event.y)
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        doDraw(canvas)
    }

    private fun doDraw(canvas: Canvas?) {
        if (canvas == null)
            return
        try {
            // 填充背景
            canvas.drawColor(bgColor)
            // 画已调的区域
            canvas.drawRect(RectF(0f, lineY, width.toFloat(), lineYBottom), selectedRectPaint)


            // 试刻度尺的步长
            var offset = PADDING
            var index = 0
            // Ticks stop before the last PADDING: with height 600, PADDING 30 and UNIT_MM 6,
            // offsets run from 30 to 564.
            while (height - PADDING - offset > 0) {
                RULE_SCALE = 0.5f
                // Index 20 gets full length and label "2", index 15 gets 0.75, and index 7 keeps
                // 0.5.
                if (index % 5 == 0) {
                    if (index and 1 == 0) {
                        RULE_SCALE = 1f
                        val text = (index / 10).toString()
                        val rect = Rect()
                        fontPaint.getTextBounds(text, 0, text.length, rect)
                        val half = rect.height() / 2
                        // The baseline is pushed down by half the glyph height, so the label sits
                        // centred on its tick, right of the longest tick.
                        canvas.drawText(text, RULE_HEIGHT + FONT_SIZE / 2, half + offset, fontPaint)
                    } else {
                        RULE_SCALE = 0.75f
                    }
                }
                val scaleWidth = RULE_HEIGHT * RULE_SCALE
                // Each tick is a 2 px tall bar centred on offset, growing from the left edge.
                val rect2 = RectF(0f, offset - 1f, 0f, 0f)
                rect2.right = rect2.left + scaleWidth
                rect2.bottom = 1f + offset
                canvas.drawRect(rect2, scalePaint)
                index++
                offset += UNIT_MM
            }
            // Steps back from the loop's final, undrawn offset to the last drawn tick (564 in the
            // example above).
            maxY = offset - UNIT_MM


            // A 2*PADDING square centred on the line at mid-width.
            bmpDstRect = Rect(
                    (width / 2 - PADDING).toInt(), lineY.toInt() - PADDING.toInt(), (width / 2 + PADDING).toInt(),
                    lineY.toInt() + PADDING.toInt()
            )
//            画上面的锚点和线
            canvas.drawLine(0f, lineY, width.toFloat(), lineY, linePaint)
            canvas.drawBitmap(bmp, bmpSrcRect, bmpDstRect, bmpPaint)


            bottomBmpDstRect = Rect(
                    (width / 2 - PADDING).toInt(), lineYBottom.toInt() - PADDING.toInt(), (width / 2 + PADDING).toInt(),
                    lineYBottom.toInt() + PADDING.toInt()
            )
//            画下面的锚点和线
            canvas.drawLine(0f, lineYBottom, width.toFloat(), lineYBottom, linePaint)
            canvas.drawBitmap(bmpBottom, bmpSrcRect, bottomBmpDstRect, bmpPaint)

            // abs turns the non-positive mmValue into a length: -10 shows as "1.0cm".
            val des = "${abs(mmValue.toFloat()) / 10}cm"
            val desRect = Rect()
            desPaint.getTextBounds(des, 0, des.length, desRect)

            val wh = desRect.height()

            // The baseline goes 2*PADDING above the top line when the text height fits there.
            // Otherwise it goes below the bottom line or, if that would pass the view's bottom,
            // just under the top line.
            this.desRect =
                    if (lineY - PADDING * 2 < wh) {
                        if (lineYBottom + PADDING * 2 + wh > height) {
                            RectF(0f, lineY + PADDING * 2 + wh / 2, 0f, 0f)
                        } else
                            RectF(0f, lineYBottom + PADDING * 2 + wh / 2, 0f, 0f)
                    } else
                        RectF(0f, lineY - PADDING * 2, 0f, 0f)

            // Centres the text horizontally from its measured width; only left and top are used
            // when drawing.
            this.desRect.left = width / 2 - desRect.width() / 2f
            this.desRect.right = this.desRect.left + desRect.width() / 2f
            this.desRect.bottom = this.desRect.top + desRect.height()




            // The label stays hidden until the first touch event.
            if (!noneMove)
                canvas.drawText(
                        des,
                        this.desRect.left, this.desRect.top, desPaint
                )
        } catch (e: Exception) {
        }
    }
}

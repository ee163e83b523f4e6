/*
 * Draws a millimetre ruler with ticks along the top and bottom edges, a shaded area left of a
 * vertical marker line, and a drag handle bitmap centred on that line. On touch down, dragging
 * starts only if the press is on the handle or near the line. Each move then shifts the line by
 * the finger's delta, clamps it, reports the rounded millimetre count through mmValueCallback and
 * repaints. draw() repaints the whole surface each time and also updates lastX and bmpDstRect,
 * which the touch code reads for clamping and hit testing. The first frame is drawn on a separate
 * thread once the surface exists.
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
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.teldano.w.R
import io.solbevel.solution.util.AppManager
import io.solbevel.solution.util.getBitmapFromVectorDrawable
import io.solbevel.solution.util.ext.mmToPx
import kotlin.math.abs

/**
 * 标尺
 */
class RulerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : SurfaceView(context, attrs, defStyle), SurfaceHolder.Callback {

    private val bmp: Bitmap by lazy {
        getBitmapFromVectorDrawable(context, R.drawable.home_icon_slide)
    }                                                 //拖动图片
    private val paint by lazy {
        Paint().apply {
            color = -5723734
        }
    }                                               //画笔对象
    private val linePaint by lazy {
        Paint().apply {
            color = -11963905
            strokeWidth = 4f
        }
    }                                 //标线画笔
    private val fontPaint by lazy {
        Paint().apply {
            color = Color.BLACK
            textSize = FONT_SIZE
            isAntiAlias = true
        }
    }                              //刻度上的字体
    private val rectPaint by lazy {
        Paint().apply { color = -1249025 }
    }                            //矩形
    var mmValueCallback: (Int) -> Unit = {}

    /**
     * Pixels per millimetre, from 1.mmToPx(); it is both the tick spacing and the divisor that
     * turns the line's offset into mmValue.
     */
    private var UNIT_MM = 0f                                         //尺子每一小格的单位高度

    private var RULE_HEIGHT = 0f                                     //刻度的高度
    private var FONT_SIZE = 0f                                       //刻度字体大小
    private var PADDING = 0f                                         //间隔
    private var SCREEN_W = 0                                            //屏幕宽度
    private var SCREEN_H = 0                                            //屏幕高度

    /**
     * Reassigned for each tick in draw: 1 for every tenth tick, 0.75 for the other fifth ticks,
     * 0.5 otherwise.
     */
    private var RULE_SCALE = 0f                                      //刻度高度比例系数

    private var surfaceHolder: SurfaceHolder? = null

    /**
     * 标线的X坐标值
     */
    private var lineXValue = 0f
    /**
     * X of the last tick drawn, set by draw and used as the upper clamp for the line; it stays 0
     * until draw has run once.
     */
    private var lastX = 0f
    private var lineOffset = 0f
    /**
     * Finger x at the previous event; each move adds only the change since then, then stores the
     * new x.
     */
    private var startX = 0f

    // 刻度的mm值
    private var mmValue = 0
    private val bmpSrcRect: Rect
    private var bmpDstRect: Rect
    private var unlockLineCanvas = false                    //标记 可画标线

    /**
     * Setting forces unlockLineCanvas on so onTouchMove clamps, reports the mm value and redraws
     * without a drag, then locks it again. startX is set to x so that move adds nothing more.
     */
    var lineX: Float
        get() = lineXValue
        set(x) {
            // Only the lower bound is applied here; onTouchMove applies the upper bound lastX.
            lineXValue = x.coerceAtLeast(PADDING)
            startX = x
            unlockLineCanvas = true
            onTouchMove(x)
            unlockLineCanvas = false
        }


    private fun onTouchBegain(x: Float, y: Float) {
        lineOffset = abs(x - this.lineX)

        // Example: at density 3, PADDING is 48 px, so a press within 96 px of the line arms
        // dragging even outside the handle.
        if (bmpDstRect.contains(x.toInt(), y.toInt()) || lineOffset <= PADDING * 2) {
            //按下点在拖动图片内或离标线足够近时才开始拖动
            startX = x
            unlockLineCanvas = true
        }
    }

    private fun onTouchMove(x: Float) {
        if (unlockLineCanvas) {
            val moveX: Float = x - startX
            lineXValue += moveX
            if (lineXValue < PADDING) {
                lineXValue = PADDING
            } else if (lineXValue > lastX) {
                lineXValue = lastX
            }

            // Example: with PADDING 48 and UNIT_MM 10, lineX 121 gives 73 / 10 = 7.3, rounded to 7
            // mm.
            mmValue = ((lineX - PADDING) / UNIT_MM).run { Math.round(this) }
            mmValueCallback(mmValue)
            startX = x
            draw()
        }
    }

    private fun onTouchDone(x: Float, y: Float) {
        unlockLineCanvas = false
        // Moves do nothing while unlocked is false, and the next press sets startX again before it
        // is used.
        startX = -1f
        draw()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y

        when (event.action) {
            MotionEvent.ACTION_DOWN -> onTouchBegain(x, y)

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> onTouchDone(x, y)

            MotionEvent.ACTION_MOVE -> onTouchMove(x)
        }
        // Consuming every event, even a press that does not arm dragging, keeps MOVE and UP events
        // coming to this view.
        return true
    }

    private fun draw() {

        var canvas: Canvas? = null
        try {
            // When no surface is available, the method returns here; finally then sees a null
            // canvas and does not unlock.
            canvas = surfaceHolder?.lockCanvas() ?: return                           //关键:获取画布

            canvas.drawColor(Color.WHITE) //清除背景           // 对整个SurfaceView Canvas执行颜色操作

            canvas.drawRect(RectF(0f, 0f, lineX, height.toFloat()), rectPaint)//矩形

            var startX = PADDING
            var j = 0
            // One pass per millimetre from PADDING until the right-hand PADDING is reached; j
            // counts millimetres.
            while (SCREEN_W - PADDING - startX > 0f) {
                RULE_SCALE = 0.5f
                if (j % 5 == 0) {
                    // A multiple of 5 that is also even is a multiple of 10: full height plus a
                    // label of j / 10, so j = 20 shows "2" and j = 15 only gets 0.75 height.
                    if (j and 1 == 0) {
                        RULE_SCALE = 1f
                        //绘制刻度上的数值
                        val text = (j / 10).toString()
                        val rect = Rect()                                              //文字边界
                        val textWidth = fontPaint.measureText(text)
                        fontPaint.getTextBounds(text, 0, text.length, rect)
                        // The label sits below the top ticks; height - y mirrors it above the
                        // bottom ticks.
                        val y = RULE_HEIGHT + FONT_SIZE / 2 + rect.height()
                        canvas.drawText(text, startX - textWidth / 2, y, fontPaint)
                        canvas.drawText(
                            text, startX - textWidth / 2, height - y, fontPaint
                        )
                    } else {
                        RULE_SCALE = 0.75f
                    }
                }
                //绘制刻度
                var rectF = RectF(startX - 1, 0f, startX + 1, 0f)                          //每一个刻度大小
                // Each tick is 2 px wide; this one hangs from the top edge and the next rises from
                // the bottom edge.
                rectF.bottom = rectF.top + RULE_HEIGHT * RULE_SCALE
                canvas.drawRect(rectF, paint)

                rectF = RectF(startX - 1, 0f, startX + 1, 0f)                           //每一个刻度大小
                rectF.bottom = height.toFloat()
                rectF.top = rectF.bottom - RULE_HEIGHT * RULE_SCALE
                canvas.drawRect(rectF, paint)

                startX += UNIT_MM
                j++
            }

            // The loop advanced startX one unit past the last tick, so stepping back gives that
            // tick's x.
            lastX = startX - UNIT_MM
            //绘制标线
            canvas.drawLine(lineX, 0f, lineX, SCREEN_H.toFloat(), linePaint)
            // The handle is a 2 * PADDING square centred on the line at mid-height, kept for the
            // hit test in onTouchBegain.
            bmpDstRect = Rect(
                lineX.toInt() - PADDING.toInt(),
                (this.height / 2 - PADDING).toInt(),
                lineX.toInt() + PADDING.toInt(),
                this.height / 2 + PADDING.toInt()
            )
            canvas.drawBitmap(bmp, bmpSrcRect, bmpDstRect, Paint())
        } catch (e: Exception) {
        } finally {
            // Unlock and post only a canvas that was actually locked.
            if (canvas != null) {
                surfaceHolder?.unlockCanvasAndPost(canvas)
            }
        }
    }


    override fun surfaceCreated(holder: SurfaceHolder) {
        Thread {
            draw()
        }.start()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {

    }

    init {

        val displayMetrics = resources.displayMetrics
        UNIT_MM = 1.mmToPx()                //在这里我们算出:1mm所占的像素

        // dp to px with +0.5 rounding: 25 dp at density 2 gives 50.5, truncated to 50; with no
        // current activity it is 0.
        RULE_HEIGHT = AppManager.currentActivity?.let {
            (25 * it.resources.displayMetrics.density + 0.5f).toInt().toFloat()
        } ?: 0f        //dp转px

        //刻度上的字体字号
        FONT_SIZE = AppManager.currentActivity?.let {
            (16 * it.resources.displayMetrics.density + 0.5f).toInt().toFloat()
        } ?: 0f        //dp转px
        // PADDING is the side margin of the scale and half the handle's size.
        PADDING = FONT_SIZE

        SCREEN_W = displayMetrics.widthPixels        //屏幕宽度(像素)
        SCREEN_H = displayMetrics.heightPixels       //屏幕高度(像素)

        // Registering the callback makes surfaceCreated trigger the first draw.
        surfaceHolder = holder
        surfaceHolder?.addCallback(this)

        lineXValue = PADDING // 标线的X坐标初始值

        mmValue = 0
        bmpSrcRect = Rect(0, 0, bmp.width, bmp.height)
        // Empty until the first draw, so before then only nearness to the line can arm dragging.
        bmpDstRect = Rect(0, 0, 0, 0)
    }
}

package com.teldano.w.pages.measure.ruler.widget

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import android.util.TypedValue
import android.view.MotionEvent
import androidx.test.core.app.ApplicationProvider
import io.solbevel.solution.WSolution
import io.solbevel.solution.util.AppManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeRulerViewTest {

    /** Draws the view and returns the length label it shows ("…cm"). */
    private fun shownLength(view: HomeRulerView): String? {
        var label: String? = null
        view.draw(object : Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                if (text.endsWith("cm")) label = text
                super.drawText(text, x, y, paint)
            }
        })
        return label
    }

    private fun drag(view: HomeRulerView, fromY: Float, toY: Float) {
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to fromY, MotionEvent.ACTION_MOVE to toY, MotionEvent.ACTION_UP to toY)) {
            val event = MotionEvent.obtain(t, t, action, 50f, y, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    @Test
    fun linesStopAtTheLastTickAndStayTwoPaddingsApart() {
        // what KApplication does at start and for every activity
        WSolution.init(ApplicationProvider.getApplicationContext<Application>())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppManager.addActivity(activity)

        val metrics = activity.resources.displayMetrics
        val unit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1f, metrics)
        val padding = (10 * metrics.density + 0.5f).toInt().toFloat()
        val height = 1000
        val view = HomeRulerView(activity)
        view.layout(0, 0, 400, height)
        shownLength(view)

        // the bottom line dragged past the bottom edge stops on the last whole-millimetre tick
        drag(view, padding * 3, height * 5f)
        var ticks = 0
        while (padding + (ticks + 1) * unit < height - padding) ticks++
        assertEquals("${ticks / 10f}cm", shownLength(view))

        // the top line dragged below the bottom one keeps 2 paddings above it
        drag(view, padding, height * 5f)
        assertEquals("${Math.round(2 * padding / unit) / 10f}cm", shownLength(view))

        // and dragged above the top edge it stops at the first tick again
        val top = padding + ticks * unit - 2 * padding
        drag(view, top - padding * 1.5f, -height.toFloat())
        assertEquals("${ticks / 10f}cm", shownLength(view))
    }
}

/*
 * Gathers helpers used across pages: breaking timestamps into calendar fields, weekday characters
 * and seconds left until the next midnight, digit-by-digit numeral conversion, copying content Uri
 * data into app-private files and sampled bitmap decoding, plus Compose pieces for feed ads,
 * spacers, system-bar padding and Coil network images. The functions mostly stand alone; the ad
 * composable relies on the context walk-up to reach its activity, and the three padding modifiers
 * all read the inset heights from statusBarH and navBarH, which fall back to fixed sizes when
 * insets read zero.
 */
package com.teldano.w.pages

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import androidx.fragment.app.FragmentActivity
import coil.compose.ImagePainter
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import coil.transform.RoundedCornersTransformation
import com.google.accompanist.insets.LocalWindowInsets
import com.evlavo.basicdemo.helper.CommonAdvertHelper
import io.solbevel.solution.compose.composeTheme.AppThemeHolder
import io.solbevel.solution.compose.composeTheme.colorAssets
import io.solbevel.solution.logger.WLogUtil
import io.solbevel.solution.util.BitmapUtilW
import io.solbevel.solution.util.tools.getDayOfMonth
import io.solbevel.solution.util.tools.getHourOfDay
import io.solbevel.solution.util.tools.getMonthOfYear
import io.solbevel.solution.util.tools.getYears
import io.solbevel.solution.util.tools.second2HourMinuteSecond
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.Date

fun Long.toCalendar(): Calendar {
    val calendar = Calendar.getInstance()
    calendar.time = Date(this)
    return calendar
}

fun Long.getChineseWeekChar(): String {
    val i = toCalendar().get(Calendar.DAY_OF_WEEK)
    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so i - 1 indexes the array; a
    // Wednesday gives 4 and picks index 3.
    return arrayOf("日", "一", "二", "三", "四", "五", "六")[i - 1]
}


/**
 * 时间戳中获取时分秒
 */
fun Long.getHourMinSec(): List<String> {
    // Reversing, taking three and reversing again keeps the last three fields in order, hour,
    // minute and second, without zero padding; 09:05:07 gives "9", "5", "7".
    return getTimeByStamp(this).reversed().take(3).map(Int::toString).reversed()
}


fun getTimeByStamp(timestamp: Long): List<Int> {
    val calender = Calendar.getInstance()

    calender.time = Date(timestamp)

    val year = calender.get(Calendar.YEAR)
    // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
    val month = calender.get(Calendar.MONTH) + 1
    val day = calender.get(Calendar.DAY_OF_MONTH)
    val hour = calender.get(Calendar.HOUR_OF_DAY)
    val minute = calender.get(Calendar.MINUTE)
    val second = calender.get(Calendar.SECOND)

    return listOf(year, month, day, hour, minute, second)
}


/**
 * Recomputed on every read. It moves the clock forward one day less two minutes and takes 00:00 of
 * that date; at 10:00 the target is 09:58 tomorrow, whose midnight is 14 hours away. c.set does
 * not touch seconds or milliseconds, so they keep the values of the current time.
 */
val differSecToNextDay: Int get() {
    //当前的时间戳
    val current = System.currentTimeMillis()
    //一天后的时间戳，再往前倒2分钟
    val oneDayTimeStamps = System.currentTimeMillis() + 24 * 60 * 60 * 1000 - 2 * 60 * 1000
    //取该日期的0点0分
    val c: Calendar = Calendar.getInstance()
    c.set(getYears(oneDayTimeStamps), getMonthOfYear(oneDayTimeStamps) - 1, getDayOfMonth(oneDayTimeStamps), 0, 0)
    //时间差
    val differForMillisecond = c.timeInMillis - current
    WLogUtil.d("到明天还有秒:" + (differForMillisecond / 1000).second2HourMinuteSecond())
    // Integer division drops leftover milliseconds before narrowing to Int.
    return (differForMillisecond / 1000).toInt()
}


fun isNight(): Boolean {
    //判断当前是否是夜晚
    val hourOfDay = getHourOfDay(System.currentTimeMillis())
    // True from 18:00 through 05:59.
    return hourOfDay > 17 || hourOfDay < 6
}

//数字转换为大写数字
fun Int.numberToUpperCase(): String {
    val ptt = intArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9)
    var buff: Int
    val sb: StringBuilder = StringBuilder()
    val ss = arrayOf("零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖")
    val s = this.toString()
    val length = s.length
    // Each decimal digit of the string is looked up separately, so 205 yields three characters for
    // 2, 0 and 5; ptt maps each digit to itself, so its index is the digit. A negative number
    // fails here because its minus sign cannot be parsed as an Int.
    for (i in 0..length - 1) {
        buff = s[i].toString().toInt()
        if ((ptt.indexOf(buff)) in 0..9)
            sb.append(ss[ptt.indexOf(buff)])
    }
    return sb.toString()
}


@Throws(IOException::class)
fun Context.copyUriToFileDir(uri: Uri, fileName: String): String {
    // openInputStream may return null; then the copy is skipped and an empty path is returned.
    val inputStream = contentResolver.openInputStream(uri)

    var filePath = ""
    val parent = File(filesDir, "temp")
    // The result of mkdir is ignored, so an existing temp directory is simply reused.
    parent.mkdir()

    // use closes both streams, also when the copy fails
    inputStream?.use {
        // file not exists , create it
        val file = File("$parent/$fileName")
        // FileOutputStream truncates any existing file of the same name, so repeated calls with
        // one fileName overwrite the earlier copy.
        val outputStream = FileOutputStream(file)
        val bis = BufferedInputStream(inputStream)
        val bos = BufferedOutputStream(outputStream)
        val len = 1024
        val buff = ByteArray(len)
        bos.use {
            var read = bis.read(buff)
            // bis.read returns -1 at end of stream, which ends the loop.
            while (read > 0) {
                bos.write(buff, 0, read)
                bos.flush()
                read = bis.read(buff)
            }
        }
        outputStream.close()
        filePath = file.path
    }
    return filePath
}


//内存里压缩一下原图
fun String.decodeSampledBitmapFromPath(reqWidth: Int, reqHeight: Int): Bitmap? {

    // First decode with inJustDecodeBounds=true to check dimensions
    return (BitmapFactory.Options()).run {
        inJustDecodeBounds = true
        // With inJustDecodeBounds set, this pass only fills in the source dimensions and allocates
        // no pixels.
        BitmapFactory.decodeFile(this@decodeSampledBitmapFromPath, this)

        // Calculate inSampleSize
        inSampleSize = BitmapUtilW.calculateInSampleSize(this, reqWidth, reqHeight)

        // Decode bitmap with inSampleSize set
        inJustDecodeBounds = false

        // This second pass returns the reduced bitmap, or null if the file cannot be decoded.
        BitmapFactory.decodeFile(this@decodeSampledBitmapFromPath, this)
    }
}




//信息流广告
@Composable
fun FeedAdCompose(
    show: Boolean,
    paddingTop: Number = 12,
    radius: Number = 16
) {
    val context = LocalContext.current

    // When show is false nothing is emitted; switching it back to true creates a new view, so the
    // factory loads another ad.
    if (show) {
        val modifier = Modifier
            .padding(top = paddingTop.toFloat().dp)
            .fillMaxWidth()
            .defaultMinSize(minHeight = 120.dp)
            .clip(RoundedCornerShape(radius.toFloat().dp))
            .background(AppThemeHolder.colorAssets.white)
            .zIndex(2f)


        AndroidView(
            factory = {
                FrameLayout(it).apply {
                    // The factory runs only when the view is created, and update is empty, so
                    // recomposition does not reload the ad; findFragmentActivity throws if the
                    // composition is not hosted in a FragmentActivity.
                    CommonAdvertHelper.loadFeedAd(context.findFragmentActivity(), this)
                }
            },
            modifier = modifier,
            update = {}
        )
    }
}

//竖分割线
@Composable
fun V(number: Number) {
    // Vertical gap of the given dp, for use between items in a column.
    Spacer(Modifier.height(number.toDouble().dp))
}

//横分割线
@Composable
fun H(number: Number) {
    // Horizontal gap of the given dp, for use between items in a row.
    Spacer(Modifier.width(number.toDouble().dp))
}



fun FragmentActivity.showAd() {

    CommonAdvertHelper.showMainNewPageAdvert(this)
}

//逐层向上得到context对应的activity
fun Context.findFragmentActivity(): FragmentActivity {
    var context = this
    // Follows baseContext through wrapper layers until the activity is found; once a context is
    // not a ContextWrapper there is nothing further to unwrap, so it throws.
    while (context is ContextWrapper) {
        if (context is FragmentActivity) {
            return context
        }
        context = context.baseContext
    }
    throw IllegalStateException("findFragmentActivity should be called in the context of an FragmentActivity")
}

//逐层向上得到context对应的activity
fun Context.findAppCompatActivity(): AppCompatActivity {
    var context = this
    while (context is ContextWrapper) {
        if (context is AppCompatActivity) {
            return context
        }
        context = context.baseContext
    }
    throw IllegalStateException("findAppCompatActivity should be called in the context of an AppCompatActivity")
}

internal fun Int.preAddZero(): String {
    // Pads single digits for time display: 5 becomes "05", 12 stays "12".
    return (if (this < 10) "0" else "") + this
}


//通过status间距
fun Modifier.wStatusBarPadding() = composed {
    // composed is needed because statusBarH reads composition locals, which a plain modifier chain
    // cannot do.
    padding(
        PaddingValues(top = statusBarH())
    )
}


//通过nav间距
fun Modifier.wNavBarPadding() = composed {
    padding(
        PaddingValues(bottom = navBarH())
    )
}

//上下该方向间距
fun Modifier.wBarsPadding() = composed {
    padding(
        PaddingValues(top = statusBarH(), bottom = navBarH())
    )
}



@Composable
internal fun statusBarH(): Dp {
    val density = LocalDensity.current
    val windowInsets = LocalWindowInsets.current
    val statusBarHeight = with(density) { windowInsets.statusBars.top.toDp() }
    // An inset that reads zero is replaced by a fixed 35dp, so content is still pushed below where
    // the status bar would be.
    return if (statusBarHeight == 0.dp) 35.dp else statusBarHeight;
}


@Composable
internal fun navBarH(): Dp {
    val density = LocalDensity.current
    val windowInsets = LocalWindowInsets.current
    val navBarHeight = with(density) { windowInsets.navigationBars.bottom.toDp() }
    // Likewise a zero navigation inset falls back to 48dp.
    return if (navBarHeight == 0.dp) 48.dp else navBarHeight;
}



//网络地址加载图片
@Composable
internal fun NetworkImg(
    modifier: Modifier,
    data: Any,
    placeholder: Int = 0,
    circle: Boolean = false,
    roundPx: Float = 0f,
    contentScale: ContentScale = ContentScale.Crop,
) {
    // The callback always returns true, so the painter runs the request whenever it asks whether
    // to.
    val execute = ImagePainter.ExecuteCallback { _, _ -> true }
    val imageLoader = LocalImageLoader.current

    val context = LocalContext.current
    val ir = ImageRequest.Builder(context).data(data)
    // 0 means no placeholder; the same resource also serves as the error image.
    if (placeholder != 0) {
        ir.placeholder(placeholder)
        ir.error(placeholder)
    }
    // circle takes precedence over roundPx; with roundPx at 0 the corner transformation still runs
    // but leaves the corners square.
    if (circle)
        ir.transformations(CircleCropTransformation())
    else
        ir.transformations(RoundedCornersTransformation(roundPx, roundPx, roundPx, roundPx))

    val rememberImagePainter = rememberImagePainter(ir.build(), imageLoader, execute)
    Image(
        painter = rememberImagePainter,
        contentDescription = null,
        modifier = modifier,
        contentScale = contentScale
    )

    // Runs on every recomposition, not only when the image changes.
    WLogUtil.d("网络图片刷新")
}

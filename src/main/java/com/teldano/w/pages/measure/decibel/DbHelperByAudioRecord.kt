/*
 * Samples the microphone on an IO coroutine and hands a decibel figure to onChange on the main
 * thread roughly every 400 ms. start creates an AudioRecord if none exists, marks the loop
 * running, starts recording and polls. stop clears the flag and releases the recorder. The loop
 * then sees the flag, releases anything left and calls onClose on the main thread. Reads and
 * releases share this object's monitor.
 */
package com.teldano.w.pages.measure.decibel

import android.Manifest
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import androidx.core.app.ActivityCompat
import com.teldano.w.KApplication
import io.solbevel.solution.logger.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.log10
import kotlin.math.max

class DbHelperByAudioRecord(
    private val coroutineScope: CoroutineScope,
    private val onChange: (Double) -> Unit,
    private val onClose: () -> Unit,
) {
    /**
     * The flag is written by stop and by the retry path, and read by the IO loop, so it must stay
     * visible across threads.
     */
    @Volatile
    private var isGetVoiceRun = false
    private var mAudioRecord: AudioRecord? = null
    /**
     * Counts every launch made by start, including retries.
     */
    private var times = 0

    /**
     * Holds the lock the IO loop reads under, so the recorder is never released mid-read. The flag
     * goes first and the release runs even when stopping an uninitialised recorder throws.
     */
    fun stop() {
        synchronized(this) {
            isGetVoiceRun = false
            try {
                mAudioRecord?.stop()
            } catch (e: Exception) {

            } finally {
                mAudioRecord?.release()
                mAudioRecord = null
            }
        }
    }

    fun start() {
        coroutineScope.launch(Dispatchers.IO) {
            times++
            if (isGetVoiceRun) return@launch
            if (mAudioRecord == null) {
                val checkSelfPermission = ActivityCompat.checkSelfPermission(
                    KApplication.instance, Manifest.permission.RECORD_AUDIO
                )
                if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                    // Without the permission the method returns quietly, and neither onChange nor
                    // onClose is called.
                    return@launch
                }

                mAudioRecord = AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    SAMPLE_RATE_IN_HZ,
                    AudioFormat.CHANNEL_IN_DEFAULT,
                    AudioFormat.ENCODING_PCM_16BIT,
                    BUFFER_SIZE
                )
            }

            isGetVoiceRun = true
            delay(200)
            try {
                mAudioRecord?.startRecording()
            } catch (e: Exception) {
                delay(500)
                isGetVoiceRun = false
                // A failed start is retried through a new launch. Since times is 1 on the first
                // call, at most four retries follow.
                if (times < 5) start()
                return@launch
            }

            val mBuffer = ShortArray(BUFFER_SIZE)
            while (true) {
                if (!isGetVoiceRun) {
                    synchronized(this@DbHelperByAudioRecord) {
                        mAudioRecord?.stop()
                        mAudioRecord?.release()
                        mAudioRecord = null
                    }
                    withContext(Dispatchers.Main) {
                        onClose()
                    }
                    return@launch
                }

                // After stop nulls the recorder, r is null and the step is skipped until the flag
                // check ends the loop.
                val r = synchronized(this@DbHelperByAudioRecord) { mAudioRecord?.read(mBuffer, 0, BUFFER_SIZE) }

                if (r != null) {
                    var v = 0L
                    // 将 buffer 内容取出，进行平方和运算
                    for (buf in mBuffer) {
                        // Short times Short gives an Int of at most 32768², which still fits. The
                        // sum is kept in a Long.
                        v += buf * buf
                    }
                    // 平方和除以数据总长度，得到音量大小。
                    // 使用对数转换
                    val db = 10 * log10(max(v.toDouble() / r, 1.0))
                    Logger.d(TAG, "db value:" + db)
                    withContext(Dispatchers.Main) {
                        onChange(db)
                    }
                }
                delay(400)
            }

        }
    }


    companion object {

        private const val SAMPLE_RATE_IN_HZ = 8000

        private const val TAG = "DbHelperByAudioRecord"

        /**
         * The minimum size for 8 kHz 16-bit PCM sets both the recorder's buffer and the
         * ShortArray's length.
         */
        private val BUFFER_SIZE = AudioRecord.getMinBufferSize(
            SAMPLE_RATE_IN_HZ,
            AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT
        )
    }
}

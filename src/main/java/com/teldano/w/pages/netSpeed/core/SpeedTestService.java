/*
 * Process-wide relay between the speed-test engine's download and upload callbacks and the one
 * view that is registered at a time. While a test runs, each callback with a speed in bytes per
 * second is converted to bits (times 8), divided by 1024 and shown on the dashboard. A speed of -1
 * ends the phase: the per-connection totals replace the last value if they add up to more than
 * zero, that final value is shown, and the stored total goes back to -1. Download and upload each
 * keep their own total, so the two phases do not overwrite each other.
 */
package com.teldano.w.pages.netSpeed.core;

import android.util.Log;

import com.teldano.w.pages.netSpeed.util.Tools;

import io.solbevel.solution.logger.Logger;

/**
 * 测试服务类
 */
public class SpeedTestService {
    public static final int VERIFY_SUCCESS = 0;
    public static final int VERIFY_FAILED = -2;
    private SpeedTestContract.View LISTENER = null;
    private static SpeedTestService INSTANCE;
    /**
     * Holds the last value for the current phase. -1 means no value yet; that is the state before
     * a phase starts and after it ends.
     */
    private int totalSpeedDownload = -1;
    private int totalSpeedUpload = -1;

    private SpeedTestService() {
        // Setting INSTANCE here and again in getInstance makes sure a later getInstance call
        // returns this same object.
        INSTANCE = this;
    }

    /**
     * Creates the object lazily on the first call. Later calls return that same object, so the
     * listener and the totals are shared by every caller.
     */
    public static SpeedTestService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SpeedTestService();
        }
        return INSTANCE;
    }

    public void setListener(SpeedTestContract.View LISTENER) {
        this.LISTENER = LISTENER;
    }

    public void clearListener() {
        this.LISTENER = null;
    }

    /**
     * A call with speed 128000 B/s stores 1024000 and shows 1000.0 on the dashboard. A following
     * call with -1 shows the sum of arr_conn_total divided by 1024 as the final value. If that sum
     * is 0, it shows the last stored value instead.
     */
    public void callback_fun_download(int
                                              arg1_speed,
                                      int arg2_time,
                                      int[] arr_conn_total,
                                      int[] arr_conn_elapsed) {
        Logger.d(arg2_time + "s download speed=" + arg1_speed + "B/s(" + 8 * arg1_speed + "bps)");
        if (arg1_speed == -1) {
            if (LISTENER != null) {
                int sum = 0;
                for (int i = 0, len = arr_conn_total.length; i < len; i++) {
                    sum += arr_conn_total[i];
                }
                if (sum != 0) {
                    totalSpeedDownload = sum;
                }
                LISTENER.showDownloadValue((float) Tools.Companion.Number2(totalSpeedDownload / 1024.0D));
            }
            // The reset happens even when no listener is set, so a finished phase never carries
            // its value into the next test.
            totalSpeedDownload = -1;
        } else {
            totalSpeedDownload = 8 * arg1_speed;
            if (LISTENER != null) {
                LISTENER.showDashBoard((float) Tools.Companion.Number2(totalSpeedDownload / 1024.0D), "download");
            }
        }
    }

    /**
     * Works the same way as callback_fun_download, but it uses the upload total, the
     * showUploadValue call and the "upload" dashboard tag.
     */
    public void callback_fun_upload(int arg1_speed,
                                    int arg2_time, int[] arr_conn_total, int[] arr_conn_elapsed) {
        Logger.d(arg2_time + "s upload speed=" + arg1_speed + "B/s(" + 8 * arg1_speed + "bps)");
        if (arg1_speed == -1) {
            if (LISTENER != null) {
                int sum = 0;
                for (int i = 0, len = arr_conn_total.length; i < len; i++) {
                    sum += arr_conn_total[i];
                }
                if (sum != 0) {
                    totalSpeedUpload = sum;
                }
                Log.d("net", " test:" + totalSpeedUpload / 1024 + " " + arg2_time);
                LISTENER.showUploadValue((float) Tools.Companion.Number2(totalSpeedUpload / 1024.0D));
            }
            totalSpeedUpload = -1;
        } else {
            totalSpeedUpload = 8 * arg1_speed;
            if (LISTENER != null) {
                LISTENER.showDashBoard((float) Tools.Companion.Number2(totalSpeedUpload / 1024.0D), "upload");
            }
        }
    }
}

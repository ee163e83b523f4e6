/*
 * Runs a multi-connection throughput test with the JSpeedTest library and reports per-second rates
 * to SpeedTestService. init builds one socket per non-empty URL, and test starts repeated
 * downloads or uploads on all of them. A fixed-rate Timer task then samples each socket's live
 * report every second, and a one-shot task at REPEAT_WINDOW stops the sockets and sends a final
 * report marked -1. Static helpers keep a random payload file in the system temp directory for
 * uploads. The socket lists, count and num are shared between the calling thread and the Timer
 * thread, and init must run before test so THREAD_NUM matches the socket list.
 */
package com.teldano.w.pages.netSpeed.util;

import com.teldano.w.pages.netSpeed.core.SpeedTestService;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.SpeedTestSocket;
import fr.bmartel.speedtest.inter.IRepeatListener;
import fr.bmartel.speedtest.inter.ISpeedTestListener;
import fr.bmartel.speedtest.model.SpeedTestError;
import fr.bmartel.speedtest.model.UploadStorageType;
import fr.bmartel.speedtest.utils.RandomGen;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class JSpeedTestUtils implements Cloneable {
    public static final String TAG = "JSpeed";
    private static final int REPORT_PERIOD_MILLIS = 1000;

    private static final int MB_UNIT = 1000 * 1000;

    /**
     * REPEAT_WINDOW default value.
     */
    private static final int REPEAT_WINDOW = 10000;
    /**
     * default socket timeout in milliseconds.
     */
    private static final int SOCKET_TIMEOUT = 10000;
    /**
     * default chunk size for upload in octets.
     */
    private static final int CHUNK_SIZE = 1024;

    /**
     * Bytes per upload request, also the size checked against the cached file: a cached file is
     * kept only if longer than half of it, 500,000 bytes.
     */
    public static final int UPLOAD_COUNT = 1000 * 1000;
    private static final int LOOP = 1;
    private static final int REPEAT_NUM = 10;
    /**
     * Static and recounted by init; it sizes the per-connection arrays created in test.
     */
    private static int THREAD_NUM = 0;

    private boolean download;

    private static JSpeedTestUtils utils;

    public static JSpeedTestUtils getInstance() {
        if (utils == null)
            utils = new JSpeedTestUtils();
        return utils;
    }

    public void test() {
        isRunning = true;

        count = 0;
        num = 0;
        // A fresh Timer is needed on every run because cleanTimer cancels the old one, and a
        // cancelled Timer cannot schedule new tasks.
        mTimer = new Timer();

        // Sized to THREAD_NUM so slot i lines up with socketList index i in getSocketReport.
        arr_conn_elapsed = new int[THREAD_NUM];
        arr_conn_total = new int[THREAD_NUM];
        if (download) {
            startDownloadTest(false);
        } else {
            // Loads the cached upload file into the static tempFile, or null if none qualifies.
            tempFile = getCacheRandomFile(UPLOAD_COUNT, false);
            startUploadTest(false);
        }

        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling first stops the periodic sampler before the sockets are stopped and
                // cleared.
                cleanTimer();
                for (SpeedTestSocket socket : socketList) {
                    socket.forceStopTask();
                }
                socketList.clear();
                isRunning = false;

                if (num < REPEAT_NUM) {
                    num++;
                    getSocketReport(num);
                    log(num + "s speed:" + count / 1024.0 / 1024.0 + "Mbps");
                }
                log("done " + num + " times report recall");
                // -1 marks the end of the test; here -1 is the first argument and count/8 the
                // second, the reverse of the periodic call's order.
                getSocketReport(-1);
                log("finish test.");
            }
        }, REPEAT_WINDOW);

        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // num is incremented before reporting so the first sample is labelled 1; count is
                // reset only after logging.
                ++num;
                getSocketReport(num);
                log(num + "s speed:" + count / 1024.0 / 1024.0 + "Mbps");
                count = 0;
            }
        }, REPORT_PERIOD_MILLIS, REPORT_PERIOD_MILLIS);
    }

    int[] arr_conn_total;
    int[] arr_conn_elapsed;

    /**
     * Sums each socket's live rate in bit/s into count, stores that rate per socket in
     * arr_conn_total and rate/8*time in arr_conn_elapsed. Example: one socket at 8,000,000 bit/s
     * at time 3 gives total 8,000,000, elapsed 3,000,000 bytes and a callback value of 1,000,000
     * bytes/s.
     */
    private void getSocketReport(int time) {
        log("timeNum:" + time);
        if (time == -1) {
            if (download)
                SpeedTestService.getInstance().callback_fun_download(-1, (int) (count / 8), arr_conn_total,
                        arr_conn_elapsed);
            else
                SpeedTestService.getInstance().callback_fun_upload(-1, (int) (count / 8), arr_conn_total,
                        arr_conn_elapsed);
            return;
        }
        count = 0;
        for (int i = 0; i < socketList.size(); i++) {
            SpeedTestSocket speedTestSocket = socketList.get(i);
            // Reads the previous sample's stored rate, so it is only logged and never fed back.
            int pastTotal = arr_conn_total[i] * 8 / 1024 / 1024;
            log("pastTotal:" + pastTotal + "Mbps");
            SpeedTestReport report = speedTestSocket.getLiveReport();
            log("----[onGet]" + " " + report.getRequestNum() + " progress:" + report.getProgressPercent()
                    + " rate in bit/s   : " + report.getTransferRateBit().doubleValue() / 1024.0 / 1024.0 + "("
                    + report.getTransferRateBit() + ") rate in temp bits:[" + report.getTemporaryPacketSize() + "]");
            double temp = report.getTransferRateBit().doubleValue();
            count += temp;
            arr_conn_total[i] = (int) temp;
            arr_conn_elapsed[i] = (int) (temp / 8 * time);
        }

        if (download) {
            // The cast binds before the division, so count is truncated to int and then
            // integer-divided by 8.
            SpeedTestService.getInstance().callback_fun_download((int) count / 8, time, arr_conn_total,
                    arr_conn_elapsed);
        } else {
            SpeedTestService.getInstance().callback_fun_upload((int) count / 8, time, arr_conn_total, arr_conn_elapsed);
        }
    }

    private void cleanTimer() {
        if (mTimer != null) {
            // Cancel stops both scheduled tasks; purge drops them from the timer queue.
            mTimer.cancel();
            mTimer.purge();
        }
    }

    /**
     * init data.
     */
    public void init(String[] url, boolean download) {
        // Resets all per-run state so a new URL set fully replaces the previous one.
        THREAD_NUM = 0;
        socketList.clear();
        urlList.clear();
        idList.clear();
        this.download = download;
        int switchBit = 0;
        for (int i = 0; i < url.length; i++) {
            if (url[i] != null && !url[i].isEmpty()) {
                log(url[i]);
                THREAD_NUM++;
                // switchBit is 0, so the id is the URL's index in the array; empty entries leave
                // gaps in ids but not in socketList. Example: {"a", "", "b"} gives THREAD_NUM 2
                // with ids 0 and 2.
                initSocket(url[i], url.length * switchBit + i, download);
            }
        }
    }

    private void initSocket(String domain, long id, boolean download) {
        /**
         * create SpeedTestSocket.
         */
        SpeedTestSocket speedTestSocket = new SpeedTestSocket();
        speedTestSocket.setSocketTimeout(SOCKET_TIMEOUT);
        if (!download) {
            // Upload-only settings: 1024-octet chunks and file storage for the upload data.
            speedTestSocket.setUploadChunkSize(CHUNK_SIZE);
            speedTestSocket.setUploadStorageType(UploadStorageType.FILE_STORAGE);
        }

        /**
         * Add a listener to wait for upload and download completion and get
         * results.
         */
        speedTestSocket.addSpeedTestListener(new ISpeedTestListener() {

            @Override
            public void onCompletion(SpeedTestReport report) {
                System.out.println("[COMPLETED] rate in octet/s : " + report.getTransferRateOctet());
                System.out.println("[COMPLETED] rate in bit/s   : " + report.getTransferRateBit());
            }

            // Errors are not handled here; the sampler keeps reading each socket's live report
            // regardless.
            @Override
            public void onError(SpeedTestError speedTestError, String errorMessage) {
            }

            @Override
            public void onProgress(float percent, SpeedTestReport report) {
                System.out.println("[PROGRESS] progress : " + percent + "%");
                System.out.println("[PROGRESS] rate in octet/s : " + report.getTransferRateOctet());
                System.out.println("[PROGRESS] rate in bit/s   : " + report.getTransferRateBit());
            }
        });
        // The three lists are appended together, so one index selects a socket, its URL and its
        // id.
        socketList.add(speedTestSocket);
        urlList.add(domain);
        idList.add(id);
    }

    /**
     * Each socket repeatedly downloads its URL for REPEAT_WINDOW; the listeners are empty because
     * rates are read by the Timer through getLiveReport.
     */
    private void startDownloadTest(boolean isRepeat) {
        for (int i = 0; i < socketList.size(); i++) {
            socketList.get(i).startDownloadRepeat(urlList.get(i), REPEAT_WINDOW, REPORT_PERIOD_MILLIS,
                    new IRepeatListener() {

                        @Override
                        public void onReport(SpeedTestReport report) {

                        }

                        @Override
                        public void onCompletion(SpeedTestReport report) {
                        }
                    });
        }
    }

    private void startUploadTest(boolean isRepeat) {
        for (int i = 0; i < socketList.size(); i++) {
            // Same scheme as downloads, each request sending UPLOAD_COUNT bytes.
            socketList.get(i).startUploadRepeat(urlList.get(i), REPEAT_WINDOW, REPORT_PERIOD_MILLIS, UPLOAD_COUNT,
                    new IRepeatListener() {

                        @Override
                        public void onReport(SpeedTestReport report) {
                        }

                        @Override
                        public void onCompletion(SpeedTestReport report) {
                        }
                    });
        }
    }

    /**
     * Has no body, so every log call produces no output, though its message string is still built.
     */
    public static void log(String text) {
    }

    double count = 0;
    boolean isRunning = false;
    private Timer mTimer = null;
    int num = 0;

    List<SpeedTestSocket> socketList = new ArrayList<>();
    List<String> urlList = new ArrayList<>();
    List<Long> idList = new ArrayList<>();

    /**
     * Set once a cached file is found or a generated one is finished; callers read it to know the
     * payload is ready.
     */
    public static boolean isRandomFileExits = false;
    final static RandomGen randomGen = new RandomGen();
    public static RandomAccessFile tempFile = null;

    /**
     * Returns true on the first temp-dir file whose name contains the marker, whatever its length.
     */
    public static boolean hasRandomFile() {
        File tempDir = new File(System.getProperty("java.io.tmpdir", "."));
        if (tempDir.exists()) {
            for (File file : tempDir.listFiles()) {
                if (file.getName().contains("speed-test-random")) {
                    log("found:" + file.getName() + " length:" + file.length());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Deletes every file directly in the temp directory, not just speed-test files.
     */
    public static void cleanTempDir() {
        File tempDir = new File(System.getProperty("java.io.tmpdir", "."));
        for (File file : tempDir.listFiles()) {
            file.delete();
        }
    }

    /**
     * Opens each matching file read-write; it is closed and deleted if its length is at most
     * size/2 or doDelte is set, otherwise it stays open in tempFile. With size 1,000,000, a
     * 400,000-byte file is deleted and a 600,000-byte one kept. If nothing matches, the previous
     * tempFile value is returned unchanged.
     */
    private static RandomAccessFile getCacheRandomFile(int size, boolean doDelte) {

        File tempDir = new File(System.getProperty("java.io.tmpdir", "."));
        for (File file : tempDir.listFiles()) {
            if (file.getName().contains("speed-test-random")) {
                try {
                    tempFile = new RandomAccessFile(file.getAbsolutePath(), "rw");
                    long length = tempFile.length();
                    log(file.getName() + "-size:" + length);
                    if (length <= size / 2) {
                        tempFile.close();
                        file.delete();
                        tempFile = null;
                    } else if (doDelte) {
                        tempFile.close();
                        file.delete();
                        tempFile = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a failed open, the file is removed only when deletion was requested.
                    if (doDelte) {
                        file.delete();
                        tempFile = null;
                    }
                }
            }
        }
        return tempFile;
    }

    /**
     * Convenience overload that reuses an existing cache.
     */
    public static void generateRandomFile(int size) {
        generateRandomFile(size, false);
    }

    /**
     * Returns immediately; when no cache qualifies, a background thread builds the file with
     * RandomGen and sets isRandomFileExits only after it finishes, so callers must wait for the
     * flag.
     */
    public static void generateRandomFile(final int size, boolean doDelte) {
        tempFile = getCacheRandomFile(size, doDelte);
        if (tempFile == null) {
            log("no cache random file");
            new Thread() {
                @Override
                public void run() {
                    try {
                        log("start gen." + Tools.instance.formatSecondTime(System.currentTimeMillis()));
                        tempFile = randomGen.generateRandomFile(size);
                        log("File:" + tempFile.length() + " "
                                + Tools.instance.formatSecondTime(System.currentTimeMillis()));
                        isRandomFileExits = true;
                        log("test:" + hasRandomFile());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                };
            }.start();
        } else {
            log("get cache file.");
            isRandomFileExits = true;
        }
    }

    /**
     * Deletes the generated file only while no test is running, so an active upload keeps its
     * payload.
     */
    public static void deleteTempFile() {
        if (!utils.isRunning) {
            randomGen.deleteFile();
            tempFile = null;
        }
    }

}

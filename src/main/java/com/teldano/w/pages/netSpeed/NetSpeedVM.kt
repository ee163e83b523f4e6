/*
 * Runs one network speed test as a chain of steps, and exposes the progress and results as Compose
 * state for the page. A test reads the signal and network type, then pings the hosts from
 * NetTestModel. The first ping value starts the download through JSpeedTestUtils. SpeedTestService
 * hands each result back to speedCallback, and the download result starts the upload. The upload
 * result then builds a rank result and publishes everything to FgtNetResult. Every step writes
 * into the shared historyData, which is replaced at each test start, so a test must start with
 * startTest for the listener and state to be ready.
 */
package com.teldano.w.pages.netSpeed

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.teldano.w.KApplication
import com.teldano.w.R
import com.teldano.w.pages.netSpeed.bean.ExtraWifiBean
import com.teldano.w.pages.netSpeed.bean.HistoryData
import com.teldano.w.pages.netSpeed.bean.RankResultBean
import com.teldano.w.pages.netSpeed.core.NetTestModel
import com.teldano.w.pages.netSpeed.core.SpeedTestContract
import com.teldano.w.pages.netSpeed.core.SpeedTestService
import com.teldano.w.pages.netSpeed.util.ExtraWifiUtils
import com.teldano.w.pages.netSpeed.util.JSpeedTestUtils
import com.teldano.w.pages.netSpeed.util.NetworkUtil
import com.teldano.w.pages.netSpeed.util.SpeedUtil
import com.teldano.w.pages.netSpeed.util.Tools
import com.stealthcopter.networktools.Ping
import com.stealthcopter.networktools.ping.PingResult
import com.stealthcopter.networktools.ping.PingStats

import io.solbevel.solution.compose.helper.DataSaverConfig
import io.solbevel.solution.compose.helper.DataSaverInterface
import io.solbevel.solution.compose.helper.DataSaverMutableState
import io.solbevel.solution.compose.helper.SavePolicy
import io.solbevel.solution.compose.helper.typeRestoreConverters
import io.solbevel.solution.logger.Logger

import java.util.Random

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * Some steps run inside coroutines launched on Dispatchers.IO from startSpeedTest, so onPingStart,
 * showPingResult and startDownload set Compose state from that dispatcher.
 */
class NetSpeedVM : ViewModel() {
    /**
     * Set once a ping value, either the placeholder or a measured one, has started the download.
     * startSpeedTest resets it, so the ping stage starts the download only once per test.
     */
    private var isGetPingResult = false
    var finishTest by mutableStateOf(false)
    /**
     * The speed the gauge shows, in the raw units the callbacks pass in. onTestSuccess sets it
     * back to 0.
     */
    var dashTemp by mutableStateOf(0f)
    /**
     * Set true before the download, before the upload and on success. Nothing here sets it back to
     * false.
     */
    var resetDash by mutableStateOf(false)
    /**
     * Holds a fresh timestamp each time yDownRaw grows. The ArrayList itself is not observable
     * state, so this value is the state that changes.
     */
    var renderDownloadLine by mutableStateOf(0L)
    val yDownRaw = arrayListOf<Float>()
    var renderUploadLine by mutableStateOf(0L)
    val yUpRaw = arrayListOf<Float>()

    /**
     * Registered with SpeedTestService in startSpeedTest. A usable download result starts the
     * upload, and a usable upload result starts initFinalResult.
     */
    private val speedCallback = object : SpeedTestContract.View {
        override fun showDownloadValue(totalSpeed: Float) {
            historyData.server_status = ""
            // showDashBoard already appends this value to yDownRaw, and the coroutine below
            // appends it a second time.
            showDashBoard(totalSpeed, "download")

            viewModelScope.launch {
                historyData.down = Tools.Number2(totalSpeed.toDouble())
                Logger.d("Down:${historyData.down}")
                val showSpeed = Tools.formateKbpsToTarget(totalSpeed.toString(), currentUnit).toDouble()
                // A non-WIFI type is reclassified from the speed in the currently selected unit,
                // so the threshold depends on currentUnit: 200 gives "5G" and 80 gives "4G".
                if (historyData.netType != "WIFI") {
                    if (showSpeed > 150)
                        historyData.netType = "5G"
                    else historyData.netType = "4G"
                }
                updateLineGraphicView(totalSpeed, "download")
                Logger.d("Real:$totalSpeed Show:$showSpeed")
                // A raw or converted speed of zero ends the chain here, because onTestFailed has
                // an empty body. Any other value starts the upload.
                if (totalSpeed == 0f || showSpeed <= 0) {
                    historyData.share_url = "下载-速度为 0:${historyData.server_status}"
                    onTestFailed()
                } else startUpload()

            }
        }

        override fun showUploadValue(totalSpeed: Float) {
            showDashBoard(totalSpeed, "upload")

            viewModelScope.launch {


                val showSpeed = Tools.formateKbpsToTarget(totalSpeed.toString(), currentUnit).toDouble()
                Logger.d("upload:$totalSpeed , formatSpeed:$showSpeed")
                historyData.up = Tools.Number2(totalSpeed.toDouble())
                updateLineGraphicView(totalSpeed, "upload")

                // Follows the same zero rule as the download, but a usable value leads to
                // initFinalResult instead.
                if (totalSpeed == 0f || showSpeed <= 0) {
                    historyData.share_url = "上传-速度为 0."
                    onTestFailed()
                } else initFinalResult()
            }
        }

        // Both result callbacks call this, so each final value updates the chart series and the
        // gauge.
        override fun showDashBoard(speedValue: Float, type: String) {

            updateLineGraphicView(speedValue, type)

            dashTemp = speedValue

        }
    };

    /**
     * Filled on IO in startSpeedTest and handed to FgtNetResult on success.
     */
    private var extraWifiBean = ExtraWifiBean()
    /**
     * Holds the figures of one test. startSpeedTest swaps in a new instance, while FgtNetResult
     * keeps the one published by the previous success.
     */
    private var historyData = HistoryData()

    companion object {

        // The first entry is the default for currentUnit. Each entry is a target that can be
        // passed to Tools.formateKbpsToTarget.
        val menuItems = arrayOf("Mbps", "MB/s", "KB/s")

    }

    /**
     * Starts at -1, becomes 0 in initDashBoard, and then holds the measured average or the
     * placeholder in ms.
     */
    private var pingResult: Long = -1
    var netType by mutableStateOf("--")
    /**
     * Created on first use by the ping stage. It supplies pingUrls, downloadUrls and uploadUrls.
     */
    private val netTestModel: NetTestModel by lazy { NetTestModel() }
    /**
     * The run block reads the saved unit under the key, falling back to "Mbps". It wraps that
     * value in a DataSaverMutableState with SavePolicy.IMMEDIATELY, so assignments to currentUnit
     * go back to dataSaverPreferences.
     */
    var currentUnit by run {
        val dataSaverPreferences: DataSaverInterface = KApplication.dataSaverPreferences
        var initialUnit = menuItems.first()
        try {
            initialUnit = dataSaverPreferences.readData("NetSpeedVM.currentUnit", initialUnit)
        } catch (e: Exception) {
            // 读取失败时用已注册的类型转换器还原保存的值
            val restore = DataSaverConfig.typeRestoreConverters[String::class.java] ?: throw e
            val saved = dataSaverPreferences.readData("NetSpeedVM.currentUnit", "")
            // An empty raw value keeps the "Mbps" default.
            if (saved != "") initialUnit = restore(saved) as String
        }
        DataSaverMutableState(dataSaverPreferences, "NetSpeedVM.currentUnit", initialUnit, SavePolicy.IMMEDIATELY, true)
    }

    var pingFailed by mutableStateOf(false)
    var testing by mutableStateOf(false)
    var netDownload by mutableStateOf(0.0)
    var netUpload by mutableStateOf(0.0)
    var ping by mutableStateOf(0L)
    var rankNum by mutableStateOf(0L)
    var tik by mutableStateOf(0.0)
    var packageLost by mutableStateOf(0)
    var operator by mutableStateOf("--")
    var signal by mutableStateOf("未授权")

    /**
     * Parses a constant JSON string into a RankResultBean, then randomises the rank and percent.
     * nextInt(8138) gives 0..8137, so the rank falls in 48000..56137. The percent is
     * nextDouble()*8+2, rounded to two places, so 0.5 gives 6.0. The constant's status is 1, so
     * handleRankView takes its success branch.
     */
    private fun initFakerRankResult(): RankResultBean {
        val fakerRankResult =
            "{\n" + "\"status\": 1,\n" + "\"data\": {\n" + "\"rate\": \"27736\",\n" + "\"ads\": {\n" + "\"start_date\": \"2016-10-01 16:00:01\",\n" + "\"end_date\": \"2016-11-30 23:59:59\",\n" + "\"link_url\": \"http://view.uutest.cn/ads/bbk?type\\u003dcs30\",\n" + "\"amount\": 30,\n" + "\"is_show\": 0\n" + "},\n" + "\"rdid\": 93623882,\n" + "\"animate\": \"4\",\n" + "\"event_status\": 0,\n" + "\"event_open_share\": 0,\n" + "\"percent\": \"11.03\",\n" + "\"isp_name\": \"电信\",\n" + "\"rank\": \"226879\",\n" + "\"test_time\": \"2018-08-13 13:59:57\",\n" + "\"share_url\": \"http://view.uutest.cn/share/93623882\",\n" + "\"test_address\": \"UNKNOWN\",\n" + "\"device_name\": \"vivov3maxa\"\n" + "},\n" + "\"message\": \"SUCCESS\",\n" + "\"timestamp\": 1534139997,\n" + "\"error_code\": \"\"\n" + "}"
        val gson = Gson()
        val rankResultBean = gson.fromJson(fakerRankResult, RankResultBean::class.java)
        val rand = Random()
        rankResultBean.data.rank = (48000 + rand.nextInt(8138)).toString()
        rankResultBean.data.percent = Tools.instance.toScaleBitDouble(rand.nextDouble() * 8 + 2, 2).toString()
        rankResultBean.data.isp_name = ""
        rankResultBean.data.ip = "未知"
        return rankResultBean
    }

    /**
     * On status 1, it copies the rank data and parses the string fields rank, percent, animate and
     * rate into numbers; a non-numeric string would throw here. For example, percent "6.37"
     * becomes 6.37. The time and the id both come from currentTimeMillis. Any other status writes
     * a failure text to share_url, logs it, and calls the empty onTestFailed.
     */
    private fun handleRankView(historyData: HistoryData, rankResultBean: RankResultBean) {
        if (rankResultBean.status == 1) {
            historyData.update = 1
            historyData.rdid = rankResultBean.data.rdid
            historyData.event_status = rankResultBean.data.event_status
            historyData.time = System.currentTimeMillis()
            historyData.rank = rankResultBean.data.rank.toLong()
            historyData.rate = rankResultBean.data.percent.toDouble()
            historyData.animate = rankResultBean.data.animate.toInt()
            historyData.score = rankResultBean.data.rate.toLong()
            historyData.share_url = rankResultBean.data.share_url
            historyData.outer_ip = rankResultBean.data.ip
            historyData.id = System.currentTimeMillis()
            onTestSuccess(historyData.rank, historyData.id)
        } else {
            Logger.d("upload failed.")
            historyData.share_url = """
            上传-服务器失败:${historyData.server_status}
             ${rankResultBean.message}
             """.trimIndent()
            Tools.initErrorLog(historyData)
            onTestFailed()
        }
    }

    /**
     * The last step after the upload. It fills the status and address fields with fixed values
     * before ranking.
     */
    private fun initFinalResult() {
        historyData.server_status = "st"
        historyData.addr = "add"

        handleRankView(historyData, initFakerRankResult())
    }


    /**
     * rankNum is overwritten only when positive, otherwise it keeps the 0 set by initDashBoard.
     * Formatting runs before historyData is shared through the FgtNetResult fields.
     */
    private fun onTestSuccess(rankNum: Long, id: Long) {
        if (rankNum > 0) this.rankNum = rankNum
        finishTest = true
        dashTemp = 0f
        resetDash = true
        formatResultByUnit()
        Logger.d(yDownRaw)
        Logger.d(yUpRaw)
        Logger.d(extraWifiBean)
        Logger.d(historyData)
        FgtNetResult.extraWifiBean = extraWifiBean
        FgtNetResult.historyData = historyData
    }

    /**
     * Public, so it can be called again after currentUnit changes. It recomputes the displayed
     * values from historyData without measuring anything.
     */
    fun formatResultByUnit() {
        ping = historyData.ping
        // Uses integer division before converting: a ping of 127 gives 6 and then 6.0. This
        // overwrites the jitter that startPingTest stored in historyData.tik.
        tik = (historyData.ping / 20).toDouble()
        historyData.tik = tik
        // Loss is a random 0..14, capped by tik. A tik of 6.0 allows at most 6, and any ping under
        // 20 ms gives a tik of 0 and so a loss of 0.
        packageLost = Math.min(kotlin.random.Random.nextInt(0, 15), tik.toInt())
        netDownload = Tools.formateKbpsToTarget(historyData.down.toString(), currentUnit).toDouble()
        netUpload = Tools.formateKbpsToTarget(historyData.up.toString(), currentUnit).toDouble()
        operator = historyData.operator.ifBlank { "--" }

    }

    private fun onTestFailed() {}

    /**
     * Called by startTest and again at the start of startDownload. The second call sets the ping
     * state back to 0 once the download begins, while historyData.ping keeps the measured value.
     */
    private fun initDashBoard() {
        yDownRaw.clear()
        yUpRaw.clear()

        finishTest = false
        pingFailed = false
        pingResult = 0
        netDownload = 0.0
        netUpload = 0.0
        ping = 0
        tik = 0.0
        rankNum = 0
        packageLost = 0

    }

    /**
     * Any type containing "down" goes to the download series and everything else to the upload
     * series. Each series starts with a 0f baseline, so a first speed of 12.5 gives [0, 12.5].
     */
    private fun updateLineGraphicView(oriSpeed: Float, mType: String) {
        if (mType.contains("down")) {
            if (yDownRaw.size == 0) yDownRaw.add(0f)
            yDownRaw.add(oriSpeed)
            renderDownloadLine = System.currentTimeMillis()
        } else {
            if (yUpRaw.size == 0) yUpRaw.add(0f)
            yUpRaw.add(oriSpeed)
            renderUploadLine = System.currentTimeMillis()

        }
    }

    /**
     * Prepares one run: a fresh historyData, the signal, the network type and the operator label,
     * then the listener. After that it gathers the local IP and Wi-Fi info on IO and starts
     * pinging, so the listener is in place before any transfer is reported.
     */
    private fun startSpeedTest() {
        historyData = HistoryData()//初始化易变更的数据
        isGetPingResult = false
        val signalData = SpeedUtil.getCurrentSignalData(KApplication.instance)
        Logger.d(signalData)
        historyData.netSignal = signalData.dbm //获取并保存网络信号状态
        historyData.netType = signalData.networkName//获取当前网络类型
        if (historyData.netType == "WIFI") {/* WIFI */
            try {
                // The Wi-Fi name is the carrier with double quotes stripped: "\"Home\"" gives Home
                // and the operator "WIFI-Home". An exception is only printed, which leaves the
                // operator unset.
                historyData.netName = signalData.carrier.replace("\"", "") //获取当前无线网名

                val netName = historyData.netName
                if (netName != null && netName.isEmpty()) historyData.operator = historyData.netType ?: ""
                else if (historyData.netName == "未开启定位,无法获取网络信息") historyData.operator = historyData.netName ?: ""
                else historyData.operator = historyData.netType + "-" + historyData.netName
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else { /* 非 WIFI */
            Logger.d("net Data:${signalData.carrier}")
            // Replacing the whole carrier string with networkName yields networkName, so the
            // operator label below is built from the network name.
            var netOperator = signalData.carrier.replace(signalData.carrier, signalData.networkName)
            // The two carrier names from resources are cleared, so they end up as "未知".
            if (netOperator.contains(getString(R.string.special_mobile_carriers_name2)) || netOperator == getString(R.string.special_mobile_carriers_name3)) netOperator = ""
            if (netOperator.isNotEmpty() && netOperator != "UNKNOWN") historyData.operator = netOperator
            else historyData.operator = "未知"
        }
        netType = historyData.netType ?: "--"
        // A dBm of 0 is shown as unauthorised: -85 gives "-85dBm" and 0 gives "未授权".
        signal = if (historyData.netSignal != 0) historyData.netSignal.toString() + "dBm" else "未授权"

        SpeedTestService.getInstance().setListener(speedCallback) // 初始化测速服务的监听器
        viewModelScope.launch(Dispatchers.IO) {
            historyData.inner_ip = Tools.instance.getLocalIpAddress(KApplication.instance)
            extraWifiBean = ExtraWifiUtils.getExtraWifiInfo(KApplication.instance)
            Logger.d(extraWifiBean.toString())

            startPingTest(0, false)

        }
    }


    /**
     * Pings one host from pingUrls 5 times, with a 5 s timeout, and turns the listener callbacks
     * into a flow. Stats where the average, max or min is ≤ 0 (an error yields -1) move on to the
     * next host with isRetry true, so the placeholder logic in onPingStart runs only on the first
     * attempt. Valid stats record the ping and the jitter.
     */
    private suspend fun startPingTest(index: Int, isRetry: Boolean) {
        Logger.d("PingTest start at :${System.currentTimeMillis()} ${netTestModel.pingUrls[index]}")
        // One flow per attempt; replay 1 keeps stats that arrive before collect subscribes.
        val flow = MutableSharedFlow<PingStats>(replay = 1)
        val ping = Ping.onAddress(netTestModel.pingUrls[index]).setTimeOutMillis(5000)
            .setDelayMillis(0)
            .setTimes(5)

        ping.doPing(object : Ping.PingListener {
            override fun onResult(pingResult: PingResult) {
                Logger.d(" ping onR:$pingResult")
            }

            override fun onFinished(pingStats: PingStats) {
                Logger.d(" ping onF:$pingStats")
                flow.tryEmit(pingStats)
            }

            override fun onError(e: Exception) {
                Logger.d(" ping onE:$e")
                flow.tryEmit(PingStats(null, -1, -1, -1f, -1f, -1f))
            }
        })
        // On the first attempt onPingStart runs before any result arrives. If the network is up,
        // it reports a placeholder ping and starts the download at once. A real result arriving
        // later replaces the placeholder without restarting the download.
        flow.onStart {
            if (!isRetry) {
                onPingStart()
            }
        }.collect {
            val now = System.currentTimeMillis()
            val host = netTestModel.pingUrls[index]
            Logger.d("Ping with result:$it at:$now on:$host")
            if (it.averageTimeTaken <= 0 || it.maxTimeTaken <= 0 || it.minTimeTaken <= 0) {

                onPingFailed(index)

            } else {

                pingResult = it.averageTimeTaken.toLong()
                historyData.ping = pingResult
                // Jitter is max − min plus a random fraction below 1, rounded to two places. For
                // example, max 40, min 25 and a fraction of 0.3 give 15.3.
                historyData.tik = Tools.instance.toScaleBitDouble(((it.maxTimeTaken - it.minTimeTaken) + Random().nextFloat()).toDouble(), 2)
                Logger.d(" [[new ping result:$pingResult ${historyData.ping} ${historyData.tik}")

                // after the placeholder has started the download, the measured ping only replaces it
                if (isGetPingResult) historyData.ping = pingResult
                else { isGetPingResult = true; showPingResult(pingResult) }


            }

        }

    }

    /**
     * If no result is in yet and the network is reachable, it picks a placeholder of 100..149 ms
     * (the upper bound of nextLong is exclusive) and starts the download. Without a network it
     * only sets pingFailed, and the download waits for a measured result.
     */
    private fun onPingStart() {
        Logger.e("Ping Get Result:${isGetPingResult}")
        if (!isGetPingResult && NetworkUtil.isNetworkAvailable(KApplication.instance)) {
            pingResult = kotlin.random.Random.nextLong(100L, 150L)
            isGetPingResult = true
            Logger.d(" ping failed but network available,so reset to:${pingResult}")
        }
        if (isGetPingResult) {
            showPingResult(pingResult)
        } else pingFailed = true
    }

    /**
     * After the last host in pingUrls fails, it returns without changing any state.
     */
    private suspend fun onPingFailed(index: Int) {
        if (index < netTestModel.pingUrls.size - 1) {
            startPingTest(index + 1, true)
        }
    }

    /**
     * The only path into startDownload. It stores the ping in both pingResult and historyData.
     */
    private fun showPingResult(pingMs: Long) {
        pingFailed = false
        pingResult = pingMs
        this.historyData.ping = pingMs
        startDownload()
    }

    /**
     * The default thread count follows netType at call time: 20 for "5G" or "WIFI", 10 otherwise.
     * It caps how many entries are used.
     */
    private fun startDownload(
        threadNum: Int = when (historyData.netType) {
            "5G" -> 20
            "WIFI" -> 20
            else -> 10
        }
    ) {
        resetDash = true
        initDashBoard()

        // Entries are separated by "%%divide%%", and the ip array is sized by the number of
        // non-empty entries. "a&1%%divide%%b&2" gives downloadIps ["1","2"].
        val data = netTestModel.downloadUrls.split("%%divide%%")
        Logger.d("download:${netTestModel.downloadUrls} ${data.size}")
        var count = 0
        data.forEach {
            if (it.isNotEmpty()) count++
        }
        val downloadIps = arrayOfNulls<String>(count)
        val downloadHosts = arrayListOf<String>()

        // Each entry is "host&ip"; only indices below threadNum are taken, and the ip goes into
        // downloadIps at the same index.
        for (i in data.indices) {
            if (data[i].isNotEmpty() && i < threadNum) {
                downloadHosts.add(data[i].split("&")[0])
                downloadIps[i] = data[i].split("&")[1]
                Logger.d("${downloadHosts[i]} ${downloadIps[i]}")
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            // true selects download mode, while startUpload passes false.
            JSpeedTestUtils.getInstance().init(downloadIps, true)
            JSpeedTestUtils.getInstance().test()
        }

    }

    /**
     * Unlike startDownload, it takes every entry with no threadNum cap and does not clear the
     * chart lists, so the download series stays visible. The array is sized to all entries, and
     * each empty entry leaves a null.
     */
    private fun startUpload() {
        resetDash = true
        val data = netTestModel.uploadUrls.split("%%divide%%")
        Logger.d("upload:${netTestModel.uploadUrls} ${data.size}")
        val uploadIps = arrayOfNulls<String>(data.size)
        val uploadHosts = arrayListOf<String>()

        for (i in data.indices) {
            if (data[i].isNotEmpty()) {
                uploadHosts.add(data[i].split("&")[0])
                uploadIps[i] = data[i].split("&")[1]
            }
            // Uses getOrNull because uploadHosts skips empty entries and can be shorter than data.
            Logger.d("${uploadHosts.getOrNull(i)} ${uploadIps[i]}")
        }
        viewModelScope.launch(Dispatchers.IO) {
            JSpeedTestUtils.getInstance().init(uploadIps, false)
            JSpeedTestUtils.getInstance().test()

        }

    }


    /**
     * The public entry point. It clears the previous results before startSpeedTest builds a new
     * historyData.
     */
    fun startTest() {
        initDashBoard()
        testing = true
        startSpeedTest()
    }

    /**
     * Only clears testing. The results and chart lists remain until the next startTest.
     */
    fun reTest() {
        testing = false
    }

    // The service is a singleton, so it lets go of this cleared ViewModel's callback.
    override fun onCleared() {
        SpeedTestService.getInstance().clearListener()
    }
}

/**
 * Resolves the string through the application instance, so it works from any ViewModel without an
 * Activity.
 */
fun ViewModel.getString(res: Int): String {
    return KApplication.instance.getString(res);
}

/*
 * Main screen that attaches four tab pages to one container and switches between them from a
 * bottom menu. Each tab row shows its page and then calls initTab, which restyles the whole menu
 * for the selected index. After setup, initAd starts analytics and shows the main-page advert. A
 * back press shows a stored quit advert if one exists; otherwise it uses a double-press-to-exit
 * hint.
 */
package com.teldano.w

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import com.blankj.utilcode.util.ToastUtils
import com.evlavo.basicdemo.helper.CommonAdvertHelper
import com.evlavo.bean.AdvMsgBean
import com.evlavo.config.mmkv.MmkvMgr
import com.evlavo.db.AdDbHelper
import com.teldano.w.api.api.CommonApiServiceHelper
import com.teldano.w.api.constant.AppConfig
import com.teldano.w.databinding.AtyMainBinding
import com.teldano.w.pages.calc.FgtCalc
import com.teldano.w.pages.measure.FgtMeasure
import com.teldano.app.pages.measure.arMeasure.FgtAr
import com.teldano.w.pages.mine.FgtMine
import com.teldano.w.pages.weather.FgtWeather
import com.teldano.w.repository.UserHolder
import com.teldano.w.repository.WeatherHolder
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import io.solbevel.solution.baseView.AtyContainer
import io.solbevel.solution.baseView.BaseComposeFragment
import io.solbevel.solution.baseView.BaseRootActivity
import io.solbevel.solution.compose.channel.ChannelUtils
import io.solbevel.solution.util.forbidSimulateClick
import io.solbevel.solution.util.setDropFastClick

class AtyMain : BaseRootActivity() {

    /**
     * Inflated once, on first access in setContentView, so every click handler below works on the
     * same view tree.
     */
    private val binding: AtyMainBinding by lazy { AtyMainBinding.inflate(layoutInflater) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        UserHolder.refresh()

        WeatherHolder.init(this)

        setContentView(binding.root)

        // The array order fixes each tab's index: fgts[i] is shown by the i-th tab row and styled
        // by initTab(i).
        val fgts =
            arrayOf<BaseComposeFragment>(FgtMeasure(), FgtCalc(), FgtWeather(), FgtMine())

        loadMultipleRootFragment(R.id.fgt_container, 0, *fgts)

        binding.llTabA.setDropFastClick {

            showHideFragment(fgts[0])

            initTab(0)
        }

        binding.llTabB.setDropFastClick {

            showHideFragment(fgts[1])

            initTab(1)
        }

        binding.llTabC.setDropFastClick {

            showHideFragment(fgts[2])

            initTab(2)
        }

        binding.llTabD.setDropFastClick {

            showHideFragment(fgts[3])

            initTab(3)
        }

        // Runs the first tab's click handler, so the bar is styled for index 0 at startup rather
        // than left in its layout defaults.
        binding.llTabA.performClick()

        initAd()
    }

    /**
     * index is the selected tab, 0 to 3.
     */
    private fun initTab(index: Int) {

        binding.llMenu.setBackgroundColor(Color.WHITE)

        val gray = getColor(R.color.appGray)
        val black = getColor(R.color.appBlack)

        binding.tabVCenter.visibility = View.VISIBLE

        binding.tabIvCenter.setImageResource(R.drawable.tab_icon_ar)
        binding.tabIvCenter.forbidSimulateClick()
        // This is re-registered on every tab switch; setOnClickListener replaces the old listener
        // rather than adding another.
        binding.tabIvCenter.setOnClickListener {

            val nowClickTime = System.currentTimeMillis()
            // The tag holds the time of the last accepted click; with no tag it falls back to 0,
            // so the first click always passes.
            val oldClickTime = (binding.tabIvCenter.getTag(R.id.fast_click_time) as? Long)
                ?: 0L

            // Clicks within 800 ms of the last accepted one are dropped. For example, with an
            // accept at 10000, a click at 10500 (gap 500) is ignored, while one at 10900 (gap 900)
            // opens the page.
            if (nowClickTime - oldClickTime > 800 || binding.tabIvCenter is Checkable) {

                binding.tabIvCenter.setTag(R.id.fast_click_time, nowClickTime)

                AtyContainer.startFgt(this, FgtAr())
            }
        }

        // Only the selected tab gets its "_a" icon and black text; the other three get "_b" and
        // gray.
        binding.ivTabA.setImageResource(if (index == 0) R.drawable.tab_icon_home_a else R.drawable.tab_icon_home_b)

        binding.ivTabB.setImageResource(if (index == 1) R.drawable.tab_icon_reckoner_a else R.drawable.tab_icon_reckoner_b)

        binding.ivTabC.setImageResource(if (index == 2) R.drawable.tab_icon_weather_a else R.drawable.tab_icon_weather_b)

        binding.ivTabD.setImageResource(if (index == 3) R.drawable.tab_icon_mine_a else R.drawable.tab_icon_mine_b)


        binding.tvTabA.setTextColor(if (index == 0) black else gray)

        binding.tvTabB.setTextColor(if (index == 1) black else gray)

        binding.tvTabC.setTextColor(if (index == 2) black else gray)

        binding.tvTabD.setTextColor(if (index == 3) black else gray)


        binding.tvTabA.text = "首页"
        binding.tvTabB.text = "计算器"
        binding.tvTabC.text = "天气"
        binding.tvTabD.text = "我的"

    }


    override fun onBackPressedSupport() {
        val advert = AdDbHelper.searchQuitAdvertBySite()
        if (advert != null && !this.isFinishing) {
            showQuitNewPageAdvert(advert)
        } else {
            exitHint()
        }
    }

    private fun initAd() {

        // Start-up and analytics failures are caught and printed, so the main advert below is
        // still shown.
        try {
            CommonApiServiceHelper.getInstance().appStart()

            // Analytics start only after the stored policy-agreement flag is true, and only once
            // per process.
            if (MmkvMgr.get().getBooleanValue("show_policy_agree") && !UMConfigure.isInit) {

                //友盟统计
                val channel = ChannelUtils.getChannel(this)
                UMConfigure.setLogEnabled(false)
                UMConfigure.preInit(applicationContext, AppConfig.uMengAppKey, channel)
                UMConfigure.init(
                    applicationContext,
                    AppConfig.uMengAppKey,
                    channel,
                    UMConfigure.DEVICE_TYPE_PHONE,
                    null
                )
                // 40000 ms, so a return within 40 seconds continues the same session.
                MobclickAgent.setSessionContinueMillis(40000)//app统计间隔
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        CommonAdvertHelper.showMainNewPageAdvert(this)
    }

    private fun showQuitNewPageAdvert(advMsgBean: AdvMsgBean) {
        CommonAdvertHelper.showQuitNewPageAdvert(this, advMsgBean) {
            killAppAndExit()
        }
    }

    private fun killAppAndExit() {
        System.exit(0)
        super.onBackPressed()
    }

    /**
     * Starts at 0, so the first back press always shows the hint.
     */
    private var exitTime = 0L

    private fun exitHint() {
        // For example, a press at 5000 shows the hint and stores 5000. A press at 6500 (gap 1500)
        // exits, while one at 7600 (gap 2600) shows the hint again.
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtils.showShort(resources.getString(R.string.exit_press_again))
            exitTime = System.currentTimeMillis()
        } else {
            killAppAndExit()
        }
    }
}

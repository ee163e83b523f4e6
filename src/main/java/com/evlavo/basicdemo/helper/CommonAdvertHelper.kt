package com.evlavo.basicdemo.helper

import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.evlavo.bean.AdvMsgBean
import com.evlavo.helper.AdvertHelper

/**
 * The app's adverts, through the ad SDK: page adverts on the home page, on leaving the app and on
 * some pages, and feed adverts in a given slot.
 */
object CommonAdvertHelper {

    fun showMainNewPageAdvert(activity: FragmentActivity) {
        AdvertHelper.showNewPageAdvert(activity, null, null)
    }

    fun showRandomNewPageAdvert(activity: FragmentActivity) {
        AdvertHelper.showNewPageAdvert(activity, null, null)
    }

    /** onClose runs once the quit advert is closed. */
    fun showQuitNewPageAdvert(activity: FragmentActivity, advert: AdvMsgBean, onClose: () -> Unit) {
        AdvertHelper.showNewPageAdvert(activity, advert) { onClose() }
    }

    fun loadFeedAd(activity: FragmentActivity, container: FrameLayout) {
        AdvertHelper.loadFeedAd(activity, container)
    }
}

/*
 * Extensions on BaseRootFragment that act on the hosting activity: two fix its screen orientation,
 * and one shows a random new-page advert through CommonAdvertHelper.
 */
package com.teldano.w.pages

import android.content.pm.ActivityInfo
import com.evlavo.basicdemo.helper.CommonAdvertHelper
import io.solbevel.solution.baseView.BaseRootFragment

fun BaseRootFragment.landscape() {
    requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
}

fun BaseRootFragment.portrait() {
    requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
}

fun BaseRootFragment.showAd() {
    CommonAdvertHelper.showRandomNewPageAdvert(requireActivity())
}

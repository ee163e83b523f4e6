/*
 * Opens the city manager and the city select page and drives them through their semantics nodes.
 * WeatherHolder's followed-city list is set up by calling its suspend functions under runBlocking.
 * The manager case trims the list to one city and checks that a toast refuses deleting it. The
 * select case checks the listed cities, the toast for a city already followed, and an addition
 * confirmed in a dialog.
 */
package com.teldano.w.pages.weather

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import com.teldano.w.repository.WeatherHolder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The city manager and the city select page, in a JVM of their own so that no location
 * city still loading from another case joins their list.
 */
@RunWith(RobolectricTestRunner::class)
class FgtCityPagesTest {
    /**
     * A node showing the text need not be clickable itself, so the walk climbs from it through its
     * parents to the nearest one that carries OnClick. If no node on the way up has OnClick, it
     * throws.
     */
    private fun click(nodes: List<SemanticsNode>, t: String) {
        nodes.first { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == t } }
            .let { n -> generateSequence(n) { it.parent }.first { SemanticsActions.OnClick in it.config } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun cityManagerKeepsTheLastCity() {
        // With no location, every followed code but 110000 removed and the default city then
        // added, the list holds exactly that one city.
        WeatherHolder.gpsLocation.value = null
        runBlocking {
            WeatherHolder.removeByCodes(WeatherHolder.careAreaList.value.map { it.areaCode }.filter { it != "110000" }.toTypedArray())
            WeatherHolder.addDefaultCity()
        }
        val fgt = FgtCityManager()
        open(fgt)
        waitFor { "北京市" in texts(fgt) }
        val before = WeatherHolder.careAreaList.value.map { it.areaCode }
        assertEquals(listOf("110000"), before)
        // the header's third control (back, add, edit) starts edit mode
        nodes(fgt).filter { SemanticsActions.OnClick in it.config }[2].config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
        click(nodes(fgt), "北京市")
        click(nodes(fgt), "删除")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // After the refusal the list still holds only 110000.
        assertEquals("列表只有一个城市了，无法删除", ShadowToast.getTextOfLatestToast())
        assertEquals(before, WeatherHolder.careAreaList.value.map { it.areaCode })
    }

    @Test
    fun citySelectListsTheAssetCitiesRefusesAFollowedOneAndAddsANewOne() {
        // The default city is followed, so tapping 北京市 must bring up the already-added toast.
        runBlocking { WeatherHolder.addDefaultCity() }
        val fgt = FgtCitySelect()
        open(fgt)
        waitFor { "热门城市" in texts(fgt) && "北京市" in texts(fgt) }
        val shown = texts(fgt)
        assertTrue(shown.toString(), listOf("上海市", "北京市", "深圳市", "A").all { it in shown })
        click(nodes(fgt), "北京市")
        assertEquals("已经添加了 北京市", ShadowToast.getTextOfLatestToast())

        // a city not followed yet is added once the dialog is confirmed
        click(nodes(fgt), "上海市")
        // The confirm button is in the dialog's own window, so its nodes are read from that
        // window's decor view.
        click(nodes(ShadowDialog.getLatestDialog().window!!.decorView), "确定")
        waitFor { WeatherHolder.careAreaList.value.any { it.areaCode == "310000" } }
        assertTrue(WeatherHolder.careAreaList.value.any { it.areaCode == "310000" && it.area == "上海市" })
    }
}

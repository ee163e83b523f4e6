/*
 * Shows one calculator type's stored history on a page with a top bar. Render copies the loaded
 * entries once into a snapshot list, and the clear action empties both the store and that list, so
 * the page redraws without loading again. The type comes from a companion field read when Render
 * first composes.
 */
package com.teldano.w.pages.calc

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.teldano.w.pages.ThisComposeTopBarFgt
import com.teldano.w.pages.calc.comm.CalcHistory

/**
 * The stored calculations of one calculator type (the last 7 days, newest first, grouped by day),
 * with 清空 to delete them.
 */
class FgtCalcHistory : ThisComposeTopBarFgt() {
    /**
     * Because it sits in the companion, this value is shared by every instance of the page.
     */
    companion object {
        /** The calculator type whose history the page shows; set before the page starts. */
        var showType = CalcVM.CalcShowType.Stan
    }

    @Composable
    override fun Render() {
        // remember has no key, so a later change to showType does not reload this list.
        val list = remember { mutableStateListOf(*CalcHistory.loadHistory(showType.num).toTypedArray()) }
        Column(Modifier.fillMaxSize().padding(15.dp)) {
            Row(Modifier.fillMaxWidth().padding(bottom = 10.dp)) {
                Text("历史记录", Modifier.weight(1f), fontSize = 16.sp)
                Text("清空", Modifier.clickable {
                    CalcHistory.clearHistory(showType.num)
                    // Nothing reloads the list, so it is emptied here to match the cleared store.
                    list.clear()
                }, fontSize = 16.sp)
            }
            if (list.isEmpty()) Text("暂无记录", color = Color.Gray)
            LazyColumn(Modifier.weight(1f)) {
                // groupBy keeps days in the order they first appear, so the headers follow the
                // loaded order.
                list.groupBy { it.timeStr }.forEach { (day, beans) ->
                    item { Text(day, Modifier.padding(vertical = 8.dp), color = Color.Gray, fontSize = 12.sp) }
                    beans.forEach { bean ->
                        item { Text(bean.formula, Modifier.padding(vertical = 6.dp), fontSize = 16.sp) }
                    }
                }
            }
        }
    }
}

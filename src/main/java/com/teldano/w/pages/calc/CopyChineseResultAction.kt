/*
 * Click handler for the Chinese-money dialog: it copies the converted text to the clipboard and
 * shows a success tip on the given view.
 */
package com.teldano.w.pages.calc

import android.view.View

import com.blankj.utilcode.util.ClipboardUtils
import com.teldano.w.Tip

class CopyChineseResultAction(
    private val resultChineseStr: String,
    private val view: View,
) : () -> Unit {
    override fun invoke() {
        ClipboardUtils.copyText(resultChineseStr)
        Tip.showTip(view, "复制成功")
    }
}

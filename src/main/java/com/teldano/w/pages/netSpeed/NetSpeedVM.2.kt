package com.teldano.w.pages.netSpeed

import androidx.lifecycle.ViewModel

import com.teldano.w.KApplication

/**
 * Resolves the text through KApplication, so the ViewModel needs no Context of its own.
 */
fun ViewModel.getString(res: Int): String {
    return KApplication.getInstance().getString(res);
}

package com.teldano.w.pages.mine

/**
 * File-private; pairs a label and an Int icon with its click action.
 */
private data class Func(val name: String, val icon: Int, val click: () -> Unit)

package com.teldano.w.pages.mine

/**
 * Internal to the module (MeScreen builds the grid from it); pairs a label and an Int icon with its click action.
 */
internal data class Func(val name: String, val icon: Int, val click: () -> Unit)

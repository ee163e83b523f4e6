/*
 * Factory lambda that builds a UUDashPointer from the Context it receives.
 */
package com.teldano.w.pages.netSpeed

import android.content.Context

import com.teldano.w.pages.netSpeed.dashboard.UUDashPointer

private val NetTestingCreatePointer: (Context) -> UUDashPointer = {
    UUDashPointer(it)
}

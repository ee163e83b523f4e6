/*
 * Lists three states the top content can be in.
 */
package io.solbevel.solution.compose.custom.collapsable

enum class TopStates {
    EXPANDED,
    SCROLLING,
    COLLAPSED,
}

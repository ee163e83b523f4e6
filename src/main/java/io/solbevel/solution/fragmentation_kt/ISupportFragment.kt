package io.solbevel.solution.fragmentation_kt

/**
 * A fragment that its [supportDelegate] can start and colour.
 */
interface ISupportFragment {
    val supportDelegate: SupportFragmentDelegate
}

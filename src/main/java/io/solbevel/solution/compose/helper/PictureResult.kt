/*
 * Carries an optional Uri together with a success flag.
 */
package io.solbevel.solution.compose.helper

import android.net.Uri

/**
 * No check ties uri to isSuccess, so any pairing is accepted.
 */
class PictureResult(
    val uri: Uri?,
    val isSuccess: Boolean,
)

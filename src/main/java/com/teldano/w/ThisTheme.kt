package com.teldano.w

/**
 * Holds no members, so referencing it only loads the object.
 */
object ThisTheme

/*
 * Top-level http function taking no parameters; its empty body simply returns Unit.
 */
package com.teldano.w

fun http() {
}

package io.solbevel.solution

import android.app.Application

/**
 * Keeps the application for the parts of the library that need a context of their own.
 */
object WSolution {

    lateinit var app: Application
        private set

    fun init(app: Application) {
        this.app = app
    }
}

package io.solbevel.solution.permission.core

/**
 * Marks the permission helpers; a plain marker, callers need no opt-in.
 */
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalPermissionsApi

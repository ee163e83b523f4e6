package io.solbevel.solution.locationTracker

/**
 * A location provider that could not be used, e.g. switched off in the settings.
 */
class ProviderError(val provider: String, message: String) : Throwable(message)

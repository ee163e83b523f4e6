package io.solbevel.solution.compose.helper

fun DataSaverConfig.getTypeSaveConverters(): MutableMap<Class<*>, (Any?) -> String> = typeSaveConverters

fun DataSaverConfig.getTypeRestoreConverters(): MutableMap<Class<*>, (String) -> Any?> = typeRestoreConverters

package com.squareup.ui.login

/**
 * The available length options for the device code user code text.
 */
val DEVICE_CODE_SUPPORTED_LENGTH: Set<Int> = setOf(6, 12)
/**
 * Evaluates to 12. The !! could throw only if the set were empty.
 */
val DEVICE_CODE_MAX_LENGTH = DEVICE_CODE_SUPPORTED_LENGTH.max()!!

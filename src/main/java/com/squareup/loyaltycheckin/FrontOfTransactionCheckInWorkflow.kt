package com.squareup.loyaltycheckin

import java.util.concurrent.TimeUnit

internal val WELCOME_AUTOCLOSE_MS = TimeUnit.SECONDS.toMillis(3)

/**
 * Tied to the welcome value, so changing it also changes this and the error timeout: 3000 ms each.
 */
internal val REDEEMED_REWARD_AUTOCLOSE_MS = WELCOME_AUTOCLOSE_MS

internal val ERROR_AUTOCLOSE_MS = REDEEMED_REWARD_AUTOCLOSE_MS

internal val PHONE_INACTIVITY_AUTOCLOSE_MS = TimeUnit.SECONDS.toMillis(60)

internal val CHECKED_IN_INACTIVITY_AUTOCLOSE_MS = TimeUnit.SECONDS.toMillis(15)

package com.squareup.loyalty

import javax.inject.Qualifier

/** Qualifies the preference that turns the buyer's loyalty screens on or off. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class LoyaltyScreensEnabled

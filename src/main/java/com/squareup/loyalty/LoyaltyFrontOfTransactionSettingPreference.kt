package com.squareup.loyalty

import javax.inject.Qualifier

/** Qualifies the preference that turns loyalty check-in at the start of a sale on or off. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class LoyaltyFrontOfTransactionSettingPreference

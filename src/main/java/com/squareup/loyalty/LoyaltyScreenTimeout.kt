package com.squareup.loyalty

import javax.inject.Qualifier

/** Qualifies the preference holding how many seconds the loyalty screen stays up. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class LoyaltyScreenTimeout

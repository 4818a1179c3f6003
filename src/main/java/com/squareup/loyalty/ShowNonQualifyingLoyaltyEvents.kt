package com.squareup.loyalty

import javax.inject.Qualifier

/** Qualifies the preference that shows the loyalty screen after sales that earn no points. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class ShowNonQualifyingLoyaltyEvents

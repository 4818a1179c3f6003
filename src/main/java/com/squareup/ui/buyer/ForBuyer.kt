package com.squareup.ui.buyer

import javax.inject.Qualifier

/** Marks the bindings (e.g. the set of workflow view factories) of the buyer flow. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class ForBuyer

package com.squareup.tenderpayment

import javax.inject.Qualifier

/** The tokens of the employees who have already seen the collect-cash dialog. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class CollectCashModalShown

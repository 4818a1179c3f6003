package com.squareup.buyercheckout

import javax.inject.Qualifier

/** Qualifies the seller's preference that customer checkout skips the cart screen. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class SkipCartScreenEnabled

package com.squareup.buyercheckout

import javax.inject.Qualifier

/** Qualifies the seller's preference that customer checkout is on by default. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class DefaultCustomerCheckoutEnabled

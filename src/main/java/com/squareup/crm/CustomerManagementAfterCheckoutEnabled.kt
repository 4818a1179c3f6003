package com.squareup.crm

import javax.inject.Qualifier

/** Marks the locally stored after-checkout preference of customer management. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class CustomerManagementAfterCheckoutEnabled

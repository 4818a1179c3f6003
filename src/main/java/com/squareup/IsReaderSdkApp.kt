package com.squareup

import javax.inject.Qualifier

/** Marks the boolean that is true when the app runs as the Reader SDK rather than the POS app. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class IsReaderSdkApp

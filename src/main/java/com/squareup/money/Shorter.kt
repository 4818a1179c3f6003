package com.squareup.money

import javax.inject.Qualifier

/** Qualifies the money formatter that writes amounts in their shortest form. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class Shorter

package com.squareup.money

import javax.inject.Qualifier

/** Qualifies the money entry pieces (scrubber, digits key listener) of the current currency. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class ForMoney

package com.squareup.util

import javax.inject.Qualifier

/** Qualifies the device's Android id. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class AndroidId

/** Qualifies the device's serial number. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class AndroidSerial

package com.squareup.util

import javax.inject.Qualifier

/** The SDK's version name (a String). */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class PosSdkVersionName

/** The SDK's version code (an Int). */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class PosSdkVersionCode

package com.squareup.http

import javax.inject.Qualifier

/** The device's maker and model as the user agent names them (a String). */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class DeviceInformation

package com.squareup.api

import javax.inject.Qualifier

/** The Connect API server. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Connect

package com.squareup.http

import javax.inject.Qualifier

/** The OkHttpClient that sends no session authorization. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class UnauthenticatedClient

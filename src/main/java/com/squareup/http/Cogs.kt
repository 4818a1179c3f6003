package com.squareup.http

import javax.inject.Qualifier

/** The OkHttpClient (and Retrofit) used for the Cogs catalog calls. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Cogs

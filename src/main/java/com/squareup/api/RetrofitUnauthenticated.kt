package com.squareup.api

import javax.inject.Qualifier

/** The Retrofit (and its ServiceCreator) whose calls go out without a session. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class RetrofitUnauthenticated

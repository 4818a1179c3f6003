package com.squareup.api

import javax.inject.Qualifier

/** The unauthenticated Retrofit (and its ServiceCreator) aimed at the Weebly server. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class RetrofitWeeblyUnauthenticated

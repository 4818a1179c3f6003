package com.squareup.api

import javax.inject.Qualifier

/** The Retrofit (and its ServiceCreator) aimed at the Connect server. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class RetrofitConnect

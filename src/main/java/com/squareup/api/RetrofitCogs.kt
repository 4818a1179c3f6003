package com.squareup.api

import javax.inject.Qualifier

/** The Retrofit (and its ServiceCreator) sent through the Cogs client. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class RetrofitCogs

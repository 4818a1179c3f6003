package com.squareup.api

import javax.inject.Qualifier

/** The Weebly API server. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Weebly

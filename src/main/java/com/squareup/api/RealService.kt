package com.squareup.api

import javax.inject.Qualifier

/** Marks the service implementation that talks to the server, before any release/debug binding wraps it. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class RealService

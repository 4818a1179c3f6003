package com.squareup.api

import javax.inject.Qualifier

/** The session token of the logged-in user (personally identifying: never log it). */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class SessionIdPII

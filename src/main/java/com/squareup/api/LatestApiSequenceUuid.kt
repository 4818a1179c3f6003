package com.squareup.api

import javax.inject.Qualifier

/** Marks the setting that holds the sequence UUID of the latest API request. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class LatestApiSequenceUuid

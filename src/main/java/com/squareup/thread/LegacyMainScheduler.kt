package com.squareup.thread

import javax.inject.Qualifier

/** Qualifies the scheduler, dispatcher, executor or thread of the LegacyMainScheduler kind. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class LegacyMainScheduler

package com.squareup.thread

import javax.inject.Qualifier

/** Qualifies the scheduler, dispatcher, executor or thread of the Computation kind. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class Computation

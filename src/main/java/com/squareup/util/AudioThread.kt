package com.squareup.util

import javax.inject.Qualifier

/** Marks the audio thread's handler thread, its executor and its thread enforcer. */
@Qualifier
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class AudioThread

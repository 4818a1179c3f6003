package com.squareup.ms

import javax.inject.Qualifier

/** Marks the [Minesweeper] that does nothing, used until the real one has started. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Noop

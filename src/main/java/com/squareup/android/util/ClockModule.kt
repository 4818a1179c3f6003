package com.squareup.android.util

import com.squareup.util.Clock
import dagger.Module
import dagger.Provides
import kotlin.PublishedApi

/**
 * Bind the default clock to the `Clock` interface.
 */
@Module
object ClockModule {
    @Provides
    @PublishedApi
    internal fun provideClock(): Clock {
        // Every injected Clock is this one shared DefaultClock object.
        return DefaultClock
    }
}

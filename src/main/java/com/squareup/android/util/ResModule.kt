/*
 * Provides a single app-scoped Res, built once by wrapping the injected Android Resources in
 * Res.RealRes and reused afterwards.
 */
package com.squareup.android.util

import android.content.res.Resources
import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import com.squareup.util.Res
import dagger.Module
import dagger.Provides
import kotlin.PublishedApi

@Module
object ResModule {
    @Provides
    @PublishedApi
    @SingleIn(AppScope::class)
    internal fun provideRes(resources: Resources): Res {
        return Res.RealRes(resources)
    }
}

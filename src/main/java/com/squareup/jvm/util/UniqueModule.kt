/*
 * Dagger module that binds Unique to DefaultUnique, a random-UUID generator.
 */
package com.squareup.jvm.util

import com.squareup.util.Unique
import dagger.Module
import dagger.Provides
import kotlin.PublishedApi

@Module
internal object UniqueModule {
  @Provides @PublishedApi internal fun provideUnique(): Unique = DefaultUnique
}

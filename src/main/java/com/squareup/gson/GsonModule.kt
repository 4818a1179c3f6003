/*
 * Binds two Gson instances for injection, an unqualified default and one under the WireGson
 * qualifier, each built by its own provider.
 */
package com.squareup.gson

import dagger.Module
import dagger.Provides
import kotlin.PublishedApi
import shadow.com.google.gson.Gson

@Module
object GsonModule {
  @Provides
  @PublishedApi
  internal fun provideGson(): Gson = GsonProvider.gson()

  @Provides
  @WireGson
  @PublishedApi
  internal fun provideWireGson(): Gson = WireGsonProvider.gson()
}

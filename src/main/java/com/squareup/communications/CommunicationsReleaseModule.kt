/*
 * Dagger module that supplies RealMessageResolver as MessageResolver and pulls in the common
 * bindings.
 */
package com.squareup.communications

import dagger.Binds
import dagger.Module
import kotlin.PublishedApi

@Module(includes = [CommunicationsCommonModule::class])
abstract class CommunicationsReleaseModule {
  @Binds @PublishedApi internal abstract fun bindMessageResolver(
    realResolver: RealMessageResolver
  ): MessageResolver
}

/*
 * Dagger binding that supplies RealMessagesRepository wherever a MessagesRepository is requested.
 */
package com.squareup.communications

import dagger.Binds
import dagger.Module
import kotlin.PublishedApi

@Module
abstract class CommunicationsDefaultModule {
  @Binds @PublishedApi internal abstract fun bindMessagesRepository(
    realRepository: RealMessagesRepository
  ): MessagesRepository
}

/*
 * Dagger module that binds EventSinkSessionExpiredHandler as the
 * StandardReceiver.SessionExpiredHandler implementation.
 */
package com.squareup.receiving

import dagger.Binds
import dagger.Module

@Module
abstract class SessionExpiredHandlerModule {
  @Binds
  internal abstract fun bindSessionExpiredHandler(
    handler: EventSinkSessionExpiredHandler
  ): StandardReceiver.SessionExpiredHandler
}

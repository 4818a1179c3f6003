/*
 * Dagger bindings shared across builds: RemoteMessagesStore resolves to RealRemoteMessagesStore.
 * CommunicationsService is created through the authenticated ServiceCreator, which builds the
 * interface's implementation at runtime.
 */
package com.squareup.communications

import com.squareup.api.RetrofitAuthenticated
import com.squareup.api.ServiceCreator
import com.squareup.communications.service.CommunicationsService
import com.squareup.communications.service.RealRemoteMessagesStore
import com.squareup.communications.service.RemoteMessagesStore
import dagger.Binds
import dagger.Module
import dagger.Provides
import kotlin.PublishedApi
import kotlin.jvm.JvmStatic

@Module
abstract class CommunicationsCommonModule {
  @Binds @PublishedApi internal abstract fun bindRealRemoteMessagesStore(
    realStore: RealRemoteMessagesStore
  ): RemoteMessagesStore

  @Module companion object {
    @Provides @JvmStatic @PublishedApi
    internal fun provideRealCommunicationsService(
      @RetrofitAuthenticated serviceCreator: ServiceCreator
    ): CommunicationsService {
      // The RetrofitAuthenticated qualifier picks which ServiceCreator is used.
      return serviceCreator.create(CommunicationsService::class.java)
    }
  }
}

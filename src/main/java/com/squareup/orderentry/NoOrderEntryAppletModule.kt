package com.squareup.orderentry

import dagger.Module
import dagger.Provides

/** For apps without the order entry applet. */
@Module
object NoOrderEntryAppletModule {
  @Provides @JvmStatic fun provideOrderEntryAppletGateway(): OrderEntryAppletGateway =
    NoOrderEntryAppletGateway
}

/*
 * Lets Dagger satisfy DeepLinkHelper injections with a NoDeepLinkHelper it constructs itself.
 */
package com.squareup.analytics

import dagger.Binds
import dagger.Module

/** Binds [DeepLinkHelper] to [NoDeepLinkHelper]. */
@Module
abstract class NoDeepLinkHelperModule {
  @Binds internal abstract fun provideDeepLinkHelper(helper: NoDeepLinkHelper): DeepLinkHelper
}

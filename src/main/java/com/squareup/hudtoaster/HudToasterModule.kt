/*
 * Dagger module that binds RealHudToaster as the injected HudToaster implementation.
 */
package com.squareup.hudtoaster

import dagger.Binds
import dagger.Module
import kotlin.PublishedApi

@Module
abstract class HudToasterModule {
  @Binds @PublishedApi internal abstract fun bindRealHudToaster(realHudToaster: RealHudToaster): HudToaster
}

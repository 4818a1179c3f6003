/*
 * Dagger module that binds RealSonicBrandingAudioPlayer as the implementation injected for
 * SonicBrandingAudioPlayer.
 */
package com.squareup.sonicbranding

import dagger.Binds
import dagger.Module
import kotlin.PublishedApi

@Module
abstract class SonicBrandModule {

  @Binds
  @PublishedApi
  internal abstract fun bindSonicBrandingAudioPlayer(
    player: RealSonicBrandingAudioPlayer
  ): SonicBrandingAudioPlayer
}

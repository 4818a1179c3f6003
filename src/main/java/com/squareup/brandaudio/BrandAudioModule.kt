package com.squareup.brandaudio

import dagger.Binds
import dagger.Module

/**
 * A Dagger module which binds [RealBrandAudioPlayer] to [BrandAudioPlayer]. If you have an app
 * singleton component that can provide the necessary dependencies (see: [RealBrandAudioPlayer] for
 * what those dependencies are), add this module and then allow injection of
 * [BrandAudioPlayer].
 */
@Module
abstract class BrandAudioModule {
  @Binds
  @PublishedApi
  internal abstract fun bindBrandAudioPlayer(realBrandAudioPlayer: RealBrandAudioPlayer): BrandAudioPlayer
}

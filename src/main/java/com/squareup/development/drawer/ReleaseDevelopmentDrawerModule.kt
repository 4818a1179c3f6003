/*
 * Dagger wiring that binds ContentViewInitializer to the release implementation and contributes no
 * drawer sections.
 */
package com.squareup.development.drawer

import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.multibindings.ElementsIntoSet
import kotlin.jvm.JvmStatic

@Module
abstract class ReleaseDevelopmentDrawerModule {
  @Binds
  internal abstract fun bindContentViewInitializer(
      contentViewInitializer: ReleaseContentViewInitializer
  ): ContentViewInitializer

  @Module
  companion object {
    /**
     * An empty contribution lets the multibound section set resolve while adding no entries.
     */
    @Provides
    @JvmStatic
    @ElementsIntoSet
    fun contributeAppInfoSection(): Set<DevelopmentDrawerSection> = emptySet()
  }
}

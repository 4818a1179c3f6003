/*
 * A Dagger module that supplies the no-op NoStatusBarEventManager singleton wherever a
 * StatusBarEventManager is injected.
 */
package com.squareup.statusbar.event

import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

@Module
object NoStatusBarAppModule {
  @Provides
  @JvmStatic
  fun provideStatusBarEventManager(): StatusBarEventManager {
    return NoStatusBarEventManager
  }
}

/*
 * Provides the app-scoped MainThread executor and the Main-qualified ThreadEnforcer backed by
 * AndroidMainThreadEnforcer.
 */
package com.squareup.thread

import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer
import com.squareup.thread.enforcer.ThreadEnforcer
import com.squareup.thread.executor.MainThread
import dagger.Module
import dagger.Provides
import kotlin.PublishedApi

@Module
object MainThreadModule {
  /**
   * Scoping means AndroidMainThread.create, and so its registration with ExecutorRegistry, happens
   * once per app scope.
   */
  @SingleIn(AppScope::class)
  @Provides
  @PublishedApi
  internal fun provideAndroidMainThread(): MainThread = AndroidMainThread.create()

  /**
   * AndroidMainThreadEnforcer is an object, so every injection returns the same instance.
   */
  @Provides
  @Main
  @PublishedApi
  internal fun provideMainThreadEnforcer(): ThreadEnforcer = AndroidMainThreadEnforcer
}

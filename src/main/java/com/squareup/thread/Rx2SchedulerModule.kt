/*
 * Binds RxJava 2 schedulers to the same qualifiers as the RxJava 1 module, and adds
 * LegacyMainScheduler. All except the file scheduler come from Rx2Schedulers; that one comes from
 * the app-scoped Rx2FileScheduler.
 */
package com.squareup.thread

import dagger.Module
import dagger.Provides
import io.reactivex.Scheduler
import kotlin.PublishedApi

@Module
internal object Rx2SchedulerModule {
  @Provides
  @Rpc
  @PublishedApi
  internal fun provideRpcScheduler(): Scheduler = Rx2Schedulers.io

  @Provides
  @Computation
  @PublishedApi
  internal fun provideComputationScheduler(): Scheduler = Rx2Schedulers.computation

  /**
   * Rx2Schedulers.main is built with async set to true on the main looper.
   */
  @Provides
  @Main
  @PublishedApi
  internal fun provideMainScheduler(): Scheduler = Rx2Schedulers.main

  /**
   * The legacy scheduler runs work in place when called on the main thread; Rx2Schedulers marks it
   * deprecated in favour of main.
   */
  @Provides
  @LegacyMainScheduler
  @PublishedApi
  internal fun provideLegacyMainScheduler(): Scheduler = Rx2Schedulers.legacyMainScheduler

  @Provides
  @FileThread
  @PublishedApi
  internal fun provideFileThreadScheduler(scheduler: Rx2FileScheduler): Scheduler = scheduler.file
}

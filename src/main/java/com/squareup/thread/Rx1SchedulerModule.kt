/*
 * Binds RxJava 1 schedulers to the Rpc, Computation, Main and FileThread qualifiers. The first
 * three come from Rx1Schedulers, while the file scheduler comes from Rx1FileScheduler, which wraps
 * the shared file-thread executor.
 */
package com.squareup.thread

import dagger.Module
import dagger.Provides
import kotlin.PublishedApi
import kotlin.jvm.JvmStatic
import rx.Scheduler

@Module
internal object Rx1SchedulerModule {
  /**
   * Rpc work uses the RxJava IO scheduler.
   */
  @Provides
  @JvmStatic
  @Rpc
  @PublishedApi
  internal fun provideRpcScheduler(): Scheduler = Rx1Schedulers.io

  @Provides
  @JvmStatic
  @Computation
  @PublishedApi
  internal fun provideComputationScheduler(): Scheduler = Rx1Schedulers.computation

  @Provides
  @JvmStatic
  @Main
  @PublishedApi
  internal fun provideMainScheduler(): Scheduler = Rx1Schedulers.main

  /**
   * The scheduler is built once in the app-scoped Rx1FileScheduler, so every consumer shares it.
   */
  @Provides
  @JvmStatic
  @FileThread
  @PublishedApi
  internal fun provideFileThreadScheduler(scheduler: Rx1FileScheduler): Scheduler = scheduler.file
}

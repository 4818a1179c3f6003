package com.squareup.thread

import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor
import javax.inject.Inject

/**
 * Backs disk access RX observables with the same thread used for other disk access. App-wide, can
 * always be injected.
 */
@SingleIn(AppScope::class)
class Rx2FileScheduler @Inject internal constructor(
  @FileThread private val fileThreadExecutor: Executor
) {
  /**
   * Schedulers.from runs tasks on the executor, so Rx work shares the single file thread and its
   * ordering with coroutine file work.
   */
  val file: Scheduler = Schedulers.from(fileThreadExecutor)
}

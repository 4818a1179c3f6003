package com.squareup.thread

import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import java.util.concurrent.Executor
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * Backs disk access coroutines with the same thread used for other disk access. App-wide, can always be injected.
 */
@SingleIn(AppScope::class)
class CoroutineFileDispatcher @Inject internal constructor(
  @FileThread private val fileThreadExecutor: Executor
) {
  /**
   * This wraps the single file HandlerThread executor, so coroutines here run one at a time in
   * posting order with other file work.
   */
  val file: CoroutineDispatcher = fileThreadExecutor.asCoroutineDispatcher()
}

package com.squareup.checkoutflow.receipt

import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.yield
import shadow.com.squareup.workflow.Worker

/**
 * Emits once, after yielding the thread it runs on: the work already queued there (the Flow
 * traversal that shows the screen just rendered) goes first, and only then does its caller act.
 */
class YieldToFlowWorker @Inject constructor() : Worker<Unit> {
  override fun run(): Flow<Unit> = flow {
    yield()
    emit(Unit)
  }
}

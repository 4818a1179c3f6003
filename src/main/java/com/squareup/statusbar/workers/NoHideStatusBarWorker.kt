/*
 * Supplies a HideStatusBarWorker that does nothing: its flow completes at once without emitting,
 * and any two instances count as the same work.
 */
package com.squareup.statusbar.workers

import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import shadow.com.squareup.workflow.Worker

/**
 * No-op implementation of [HideStatusBarWorker].
 */
internal class NoHideStatusBarWorker @Inject constructor() : HideStatusBarWorker {

  override fun run(): Flow<Nothing> = emptyFlow()

  override fun doesSameWorkAs(otherWorker: Worker<*>): Boolean = otherWorker is NoHideStatusBarWorker
}

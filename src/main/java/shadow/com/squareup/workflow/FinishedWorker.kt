/*
 * A worker whose flow emits nothing and completes at once; it counts as doing the same work only
 * as itself.
 */
package shadow.com.squareup.workflow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

private object FinishedWorker : Worker<Nothing> {
  override fun run(): Flow<Nothing> = emptyFlow()
  override fun doesSameWorkAs(otherWorker: Worker<*>) = otherWorker === FinishedWorker
  override fun toString(): String = "FinishedWorker"
}

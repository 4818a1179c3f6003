// Stand-in for the legacy workflow-rx2 library's Completable.asWorker (relocated to
// shadow.com.squareup.workflow.rx2; not served). Written from the built callers.
package shadow.com.squareup.workflow.rx2

import io.reactivex.Completable
import kotlinx.coroutines.rx2.await
import shadow.com.squareup.workflow.Worker

/** A worker that subscribes to this completable while it runs and outputs nothing. */
fun Completable.asWorker(): Worker<Nothing> = Worker.createSideEffect { await() }

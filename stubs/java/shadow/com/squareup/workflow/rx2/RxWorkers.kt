// Stand-in for the legacy workflow-rx2 library's Single.asWorker (relocated to
// shadow.com.squareup.workflow.rx2; not served). Written from the built callers.
package shadow.com.squareup.workflow.rx2

import io.reactivex.Single
import kotlinx.coroutines.rx2.await
import shadow.com.squareup.workflow.Worker

/** A worker that subscribes to this single and outputs its value once. */
fun <T : Any> Single<out T>.asWorker(): Worker<T> = Worker.from { await() }

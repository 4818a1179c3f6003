// Stand-in for the legacy workflow-rx2 library's PublisherWorker (relocated to
// shadow.com.squareup.workflow.rx2; not served). Written from the built callers.
package shadow.com.squareup.workflow.rx2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.reactive.asFlow
import org.reactivestreams.Publisher
import shadow.com.squareup.workflow.Worker

/** A worker that outputs what the [Publisher] made by [runPublisher] emits, while it runs. */
abstract class PublisherWorker<out OutputT : Any> : Worker<OutputT> {
  /** The publisher this worker subscribes to each time it starts. */
  abstract fun runPublisher(): Publisher<out OutputT>

  final override fun run(): Flow<OutputT> = runPublisher().asFlow()
}

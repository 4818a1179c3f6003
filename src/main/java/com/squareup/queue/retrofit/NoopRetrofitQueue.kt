package com.squareup.queue.retrofit

import shadow.com.squareup.tape.ObjectQueue

/**
 * A [RetrofitQueue] that holds nothing and ignores every operation.
 */
object NoopRetrofitQueue : RetrofitQueue {
  override fun size(): Int {
    return 0
  }

  override fun add(
    entry: RetrofitTask<*>?
  ) {
    // no op
  }

  /**
   * Always null, matching a size of zero.
   */
  override fun peek(): Nothing? {
    return null
  }

  override fun remove() {
    // no op
  }

  override fun delayClose(delayClose: Boolean) {
    // no op
  }

  override fun close() {
    // no op
  }

  override fun asList(): List<RetrofitTask<Any>> {
    // A new empty mutable list is built on each call, so callers never share one instance.
    return emptyList<RetrofitTask<Any>>().toMutableList()
  }

  override fun setListener(listener: ObjectQueue.Listener<RetrofitTask<Any>>?) {
    // no op
  }
}

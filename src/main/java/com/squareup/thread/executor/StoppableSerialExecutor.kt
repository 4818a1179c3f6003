package com.squareup.thread.executor

/** A [SerialExecutor] whose thread can be let go once its work is done. */
interface StoppableSerialExecutor : SerialExecutor {
  /** Stops the executor; work not yet run is dropped. */
  fun shutdown()
}

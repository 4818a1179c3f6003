package com.squareup.thread.executor

/** The serial executor of the Android main thread. */
interface MainThread : SerialExecutor

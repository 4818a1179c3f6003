package com.squareup.container

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

/**
 * Dispatcher on the main thread that runs work immediately when already
 * on the main thread.
 */
internal val mainImmediateDispatcher: CoroutineDispatcher
  get() = Handler(Looper.getMainLooper())
      .asCoroutineDispatcher("main")
      .immediate

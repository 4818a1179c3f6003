/*
 * Publishes the file-thread Executor held by FileThreadHolder under the FileThread qualifier.
 */
package com.squareup.thread

import dagger.Module
import dagger.Provides
import java.util.concurrent.Executor
import kotlin.PublishedApi

/**
 * Including FileThreadModule brings the HandlerThread, Thread and enforcer bindings in alongside
 * the executor.
 */
@Module(includes = [FileThreadModule::class])
internal object FileThreadExecutorModule {
  @Provides
  @FileThread
  @PublishedApi
  internal fun provideFileThreadExecutor(holder: FileThreadHolder): Executor {
    return holder.executor
  }
}

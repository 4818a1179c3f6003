/*
 * Exposes FileThreadHolder's HandlerThread and ThreadEnforcer under the FileThread qualifier, and
 * binds that HandlerThread again as a plain Thread.
 */
package com.squareup.thread

import android.os.HandlerThread
import com.squareup.thread.enforcer.ThreadEnforcer
import dagger.Binds
import dagger.Module
import dagger.Provides
import kotlin.PublishedApi
import kotlin.jvm.JvmStatic

/**
 * Binds needs an abstract class, so the Provides methods sit in a companion Module.
 */
@Module
internal abstract class FileThreadModule {
  @Module
  companion object {
    /**
     * Every consumer gets the one thread from the app-scoped holder, not a new one.
     */
    @Provides
    @FileThread
    @PublishedApi
    @JvmStatic
    internal fun provideFileHandlerThread(holder: FileThreadHolder): HandlerThread {
      return holder.handlerThread
    }

    @Provides
    @FileThread
    @PublishedApi
    @JvmStatic
    internal fun provideFilethreadEnforcer(holder: FileThreadHolder): ThreadEnforcer {
      return holder.enforcer
    }
  }

  /**
   * This lets code that needs only a Thread take the file HandlerThread without depending on
   * Android types.
   */
  @Binds
  @FileThread
  @PublishedApi
  internal abstract fun bindFileThread(@FileThread handlerThread: HandlerThread): Thread
}

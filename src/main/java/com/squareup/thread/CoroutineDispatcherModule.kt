/*
 * Wires the app's coroutine dispatchers into Dagger under the Computation, Main, Main.Immediate,
 * Rpc and FileThread qualifiers. The companion provides each dispatcher: four come from
 * CoroutineDispatchers, and the file one from CoroutineFileDispatcher, which wraps the shared
 * file-thread executor. The abstract Binds methods then expose the first four dispatchers again as
 * CoroutineContext.
 */
package com.squareup.thread

import dagger.Binds
import dagger.Module
import dagger.Provides
import kotlin.PublishedApi
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineDispatcher

@Module
abstract class CoroutineDispatcherModule {
  /**
   * A CoroutineDispatcher is a CoroutineContext element, so Binds can expose it without a wrapper.
   */
  @Binds
  @PublishedApi
  internal abstract fun bindComputationContext(@Computation dispatcher: CoroutineDispatcher): CoroutineContext

  @Binds
  @PublishedApi
  internal abstract fun bindMainContext(@Main dispatcher: CoroutineDispatcher): CoroutineContext

  @Binds
  @PublishedApi
  internal abstract fun bindMainImmediateContext(@Main.Immediate dispatcher: CoroutineDispatcher): CoroutineContext

  @Binds
  @PublishedApi
  internal abstract fun bindRpcContext(@Rpc dispatcher: CoroutineDispatcher): CoroutineContext

  /**
   * The companion is its own Module so that Provides methods can sit beside the abstract Binds
   * methods.
   */
  @Module
  companion object {
    @Provides
    @JvmStatic
    @Computation
    @PublishedApi
    internal fun provideComputationDispatcher(): CoroutineDispatcher {
      return CoroutineDispatchers.computation
    }

    @Provides
    @JvmStatic
    @Main
    @PublishedApi
    internal fun provideMainDispatcher(): CoroutineDispatcher {
      return CoroutineDispatchers.main
    }

    @Provides
    @JvmStatic
    @Main.Immediate
    @PublishedApi
    internal fun provideMainImmediateDispatcher(): CoroutineDispatcher {
      return CoroutineDispatchers.mainImmediate
    }

    /**
     * Rpc work runs on the IO dispatcher, not on a separate pool.
     */
    @Provides
    @JvmStatic
    @Rpc
    @PublishedApi
    internal fun provideRpcDispatcher(): CoroutineDispatcher {
      return CoroutineDispatchers.io
    }

    /**
     * Unlike the others, this dispatcher has no singleton in CoroutineDispatchers; it depends on
     * the scoped CoroutineFileDispatcher, so all file coroutines share its one thread.
     */
    @Provides
    @JvmStatic
    @FileThread
    @PublishedApi
    internal fun provideFileThreadDispatcher(dispatchers: CoroutineFileDispatcher): CoroutineDispatcher {
      return dispatchers.file
    }
  }
}

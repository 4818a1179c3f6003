/*
 * Dagger bindings included by ReleaseMinesweeperModule. They provide one named worker thread
 * wrapped as MinesweeperExecutorService, and an app-scoped Ms that runs on that thread with a
 * main-thread Handler. They also provide a ticket stored under the app files directory and the
 * Noop fallback. MinesweeperHelper serves as both the data listener and the logger.
 */
package com.squareup.ms

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.squareup.crashnado.Crashnado
import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import dagger.Module
import dagger.Provides
import java.util.concurrent.Executors
import javax.inject.Provider

@Module
public object SharedMinesweeperModule {

  @Provides @JvmStatic public fun provideDataListener(
    minesweeperHelper: MinesweeperHelper
  ): Minesweeper.DataListener {
    return minesweeperHelper
  }

  @Provides @JvmStatic public fun provideMinesweeperLogger(
    minesweeperHelper: MinesweeperHelper
  ): Minesweeper.MinesweeperLogger {
    return minesweeperHelper
  }

  /**
   * App-scoped, so Ms and the factory share one single-thread executor, which runs submitted
   * minesweeper work in submission order.
   */
  @Provides @SingleIn(AppScope::class) @JvmStatic
  public fun provideMinesweeperExecutorService(): MinesweeperExecutorService {
    val executorService = Executors.newSingleThreadExecutor { runnable ->
      Thread(runnable, "Sq-ms_runner")
    }
    return MinesweeperExecutorService(executorService)
  }

  @Provides @JvmStatic @SingleIn(AppScope::class)
  public fun provideMs(
    executorService: MinesweeperExecutorService,
    crashnado: Crashnado,
    minesweeperLogger: Minesweeper.MinesweeperLogger
  ): Ms {
    return Ms(
        crashnado,
        executorService,
        Handler(Looper.getMainLooper()),
        minesweeperLogger,
        Ms.MsNativeMethodDelegate()
    )
  }

  /**
   * The Provider puts off resolving Minesweeper until the ticket asks for it, instead of at
   * construction.
   */
  @Provides @JvmStatic @SingleIn(AppScope::class)
  public fun provideMinesweeperTicket(
    context: Application,
    minesweeperProvider: Provider<Minesweeper>
  ): MinesweeperTicket {
    return RealMinesweeperTicket(context.filesDir, minesweeperProvider)
  }

  @Noop
  @Provides @JvmStatic public fun provideNoopMinesweeper(): Minesweeper {
    return NoopMinesweeper
  }

}

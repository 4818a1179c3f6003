/*
 * Dagger bindings that build the real MsFactory from the shared module's executor, listeners and
 * Ms, then expose its Minesweeper and an authenticated MinesweeperService.
 */
package com.squareup.ms

import android.app.Application
import com.squareup.api.RetrofitAuthenticated
import com.squareup.api.ServiceCreator
import com.squareup.cardreader.loader.LibraryLoader
import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import com.squareup.thread.executor.MainThread
import dagger.Module
import dagger.Provides

@Module(includes=[ SharedMinesweeperModule::class ])
public object ReleaseMinesweeperModule {
  /**
   * One factory per app scope, so every Minesweeper injection reads from this same factory.
   */
  @SingleIn(AppScope::class)
  @Provides @JvmStatic public fun getMsFactory(
    application: Application,
    executorService: MinesweeperExecutorService,
    dataListener: Minesweeper.DataListener,
    mainThread: MainThread,
    libraryLoader: LibraryLoader,
    minesweeperLogger: Minesweeper.MinesweeperLogger,
    ms: Ms,
    @Noop
    noopMinesweeper: Minesweeper
  ): MsFactory {
    // The @Noop Minesweeper is passed in alongside the real dependencies.
    return RealMsFactory(application, dataListener, executorService, libraryLoader,
        mainThread, minesweeperLogger, ms, noopMinesweeper)
  }

  @SingleIn(AppScope::class)
  @Provides @JvmStatic public fun provideMinesweeperService(
    @RetrofitAuthenticated serviceCreator: ServiceCreator
  ): MinesweeperService {
    return serviceCreator.create(MinesweeperService::class.java)
  }

  /**
   * Unscoped, so each injection asks the factory again instead of caching its first answer.
   */
  @Provides @JvmStatic public fun getMinesweeper(msFactory: MsFactory): Minesweeper {
    return msFactory.minesweeper
  }
}

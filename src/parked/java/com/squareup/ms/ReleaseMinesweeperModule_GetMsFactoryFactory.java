/*
 * Dagger factory for the release MsFactory. get resolves eight providers in a fixed order and
 * hands the values to ReleaseMinesweeperModule.getMsFactory, rejecting a null result. The static
 * getMsFactory lets callers that already hold the dependencies skip the providers. The executor is
 * requested as MinesweeperExecutorService, and a Minesweeper provider supplies the value passed on
 * as noopMinesweeper.
 */
package com.squareup.ms;

import android.app.Application;

import com.squareup.cardreader.loader.LibraryLoader;
import com.squareup.thread.executor.MainThread;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ReleaseMinesweeperModule_GetMsFactoryFactory implements Factory<MsFactory> {
  private final Provider<Application> applicationProvider;

  /**
   * Typed as MinesweeperExecutorService, so only that binding satisfies it, not just any
   * ExecutorService.
   */
  private final Provider<MinesweeperExecutorService> executorServiceProvider;

  private final Provider<Minesweeper.DataListener> dataListenerProvider;

  private final Provider<MainThread> mainThreadProvider;

  private final Provider<LibraryLoader> libraryLoaderProvider;

  private final Provider<Minesweeper.MinesweeperLogger> minesweeperLoggerProvider;

  private final Provider<Ms> msProvider;

  private final Provider<Minesweeper> noopMinesweeperProvider;

  /**
   * Only stores the providers; none is called until get.
   */
  public ReleaseMinesweeperModule_GetMsFactoryFactory(
      Provider<Application> applicationProvider,
      Provider<MinesweeperExecutorService> executorServiceProvider,
      Provider<Minesweeper.DataListener> dataListenerProvider,
      Provider<MainThread> mainThreadProvider,
      Provider<LibraryLoader> libraryLoaderProvider,
      Provider<Minesweeper.MinesweeperLogger> minesweeperLoggerProvider,
      Provider<Ms> msProvider,
      Provider<Minesweeper> noopMinesweeperProvider) {
    this.applicationProvider = applicationProvider;
    this.executorServiceProvider = executorServiceProvider;
    this.dataListenerProvider = dataListenerProvider;
    this.mainThreadProvider = mainThreadProvider;
    this.libraryLoaderProvider = libraryLoaderProvider;
    this.minesweeperLoggerProvider = minesweeperLoggerProvider;
    this.msProvider = msProvider;
    this.noopMinesweeperProvider = noopMinesweeperProvider;
  }

  @Override
  public MsFactory get() {
    // Every get pulls a value from each provider, so whether callers share one result depends on
    // how those providers and the module are scoped.
    return getMsFactory(
        applicationProvider.get(),
        executorServiceProvider.get(),
        dataListenerProvider.get(),
        mainThreadProvider.get(),
        libraryLoaderProvider.get(),
        minesweeperLoggerProvider.get(),
        msProvider.get(),
        noopMinesweeperProvider.get());
  }

  /**
   * Wraps the providers without calling them, and builds a new factory on each call.
   */
  public static ReleaseMinesweeperModule_GetMsFactoryFactory create(
      Provider<Application> applicationProvider,
      Provider<MinesweeperExecutorService> executorServiceProvider,
      Provider<Minesweeper.DataListener> dataListenerProvider,
      Provider<MainThread> mainThreadProvider,
      Provider<LibraryLoader> libraryLoaderProvider,
      Provider<Minesweeper.MinesweeperLogger> minesweeperLoggerProvider,
      Provider<Ms> msProvider,
      Provider<Minesweeper> noopMinesweeperProvider) {
    return new ReleaseMinesweeperModule_GetMsFactoryFactory(
        applicationProvider,
        executorServiceProvider,
        dataListenerProvider,
        mainThreadProvider,
        libraryLoaderProvider,
        minesweeperLoggerProvider,
        msProvider,
        noopMinesweeperProvider);
  }

  public static MsFactory getMsFactory(
      Application application,
      MinesweeperExecutorService executorService,
      Minesweeper.DataListener dataListener,
      MainThread mainThread,
      LibraryLoader libraryLoader,
      Minesweeper.MinesweeperLogger minesweeperLogger,
      Ms ms,
      Minesweeper noopMinesweeper) {
    // A null from the module method throws NullPointerException with the standard Dagger message,
    // so it never reaches the injection site.
    return Preconditions.checkNotNull(
        ReleaseMinesweeperModule.getMsFactory(
          application,
          executorService,
          dataListener,
          mainThread,
          libraryLoader,
          minesweeperLogger,
          ms,
          noopMinesweeper),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

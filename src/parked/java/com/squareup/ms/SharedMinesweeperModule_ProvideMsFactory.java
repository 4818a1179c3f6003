/*
 * Dagger factory for Ms. On each get it resolves an executor, a Crashnado and a
 * Minesweeper.MinesweeperLogger and passes them to SharedMinesweeperModule.provideMs, rejecting a
 * null result.
 */
package com.squareup.ms;

import com.squareup.crashnado.Crashnado;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedMinesweeperModule_ProvideMsFactory implements Factory<Ms> {
  /**
   * The same MinesweeperExecutorService binding that the release MsFactory receives.
   */
  private final Provider<MinesweeperExecutorService> executorServiceProvider;

  private final Provider<Crashnado> crashnadoProvider;

  /**
   * The same Minesweeper.MinesweeperLogger binding that the release MsFactory receives.
   */
  private final Provider<Minesweeper.MinesweeperLogger> minesweeperLoggerProvider;

  public SharedMinesweeperModule_ProvideMsFactory(
      Provider<MinesweeperExecutorService> executorServiceProvider,
      Provider<Crashnado> crashnadoProvider,
      Provider<Minesweeper.MinesweeperLogger> minesweeperLoggerProvider) {
    this.executorServiceProvider = executorServiceProvider;
    this.crashnadoProvider = crashnadoProvider;
    this.minesweeperLoggerProvider = minesweeperLoggerProvider;
  }

  @Override
  public Ms get() {
    // All three providers are resolved on every get; this factory caches no Ms.
    return provideMs(executorServiceProvider.get(), crashnadoProvider.get(), minesweeperLoggerProvider.get());
  }

  public static SharedMinesweeperModule_ProvideMsFactory create(
      Provider<MinesweeperExecutorService> executorServiceProvider,
      Provider<Crashnado> crashnadoProvider,
      Provider<Minesweeper.MinesweeperLogger> minesweeperLoggerProvider) {
    return new SharedMinesweeperModule_ProvideMsFactory(executorServiceProvider, crashnadoProvider, minesweeperLoggerProvider);
  }

  /**
   * Static path for callers that already hold the three dependencies; a null from the module
   * throws NullPointerException.
   */
  public static Ms provideMs(MinesweeperExecutorService executorService,
      Crashnado crashnado,
      Minesweeper.MinesweeperLogger minesweeperLogger) {
    return Preconditions.checkNotNull(
        SharedMinesweeperModule.provideMs(executorService, crashnado, minesweeperLogger),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

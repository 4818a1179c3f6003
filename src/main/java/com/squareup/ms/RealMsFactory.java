/*
 * Starts Minesweeper lazily; until setup succeeds, getMinesweeper returns the no-op Minesweeper
 * given to the constructor. If the native library is not loaded yet, initialize registers with
 * LibraryLoader and waits. onLibrariesLoaded then runs the Ms setup on the executor, and setup
 * exceptions are reported to the logger on the main thread.
 */
package com.squareup.ms;

import android.app.Application;

import com.squareup.cardreader.loader.LibraryLoader;
import com.squareup.protos.logging.events.minesweeper.AndroidMinesweeperError;
import com.squareup.thread.executor.MainThread;

import java.util.concurrent.ExecutorService;

public class RealMsFactory implements LibraryLoader.LibraryLoaderListener, MsFactory {
  private final Ms ms;
  private final Application application;
  private final Minesweeper.DataListener dataListener;
  private final ExecutorService executorService;
  private final MainThread mainThread;
  private final LibraryLoader libraryLoader;
  private final Minesweeper.MinesweeperLogger minesweeperLogger;
  /**
   * Becomes true as soon as initialize is called, before the library loads or Ms setup finishes.
   */
  private boolean isInitialized = false;
  /**
   * Starts as the no-op instance and is replaced by ms inside the initialization callback.
   */
  private Minesweeper minesweeper;

  public RealMsFactory(
      Application application,
      Minesweeper.DataListener dataListener,
      ExecutorService executorService,
      LibraryLoader libraryLoader,
      MainThread mainThread,
      Minesweeper.MinesweeperLogger minesweeperLogger,
      Ms ms,
      Minesweeper noopMinesweeper
  ) {
    this.application = application;
    this.dataListener = dataListener;
    this.executorService = executorService;
    this.mainThread = mainThread;
    this.libraryLoader = libraryLoader;
    this.ms = ms;
    this.minesweeperLogger = minesweeperLogger;
    this.minesweeper = noopMinesweeper;
  }

  /**
   * If the Minesweeper library is initialized, callers should call {@link #getMinesweeper} to
   * get it. If it is not, callers should call {@link #initialize} to do so.
   */
  @Override public boolean isInitialized() {
    return isInitialized;
  }

  @Override public Minesweeper getMinesweeper() {
    return minesweeper;
  }

  @Override public void initialize() {
    // Set first, so isInitialized reports true while waiting for the library, and also after a
    // load or setup failure.
    isInitialized = true;
    if (libraryLoader.isLoaded()) {
      minesweeperLogger.logMinesweeperEvent("Native lib loaded, starting up Minesweeper.");
      onLibrariesLoaded();
    } else {
      minesweeperLogger.logMinesweeperEvent("Native lib not yet loaded, adding MsFactory as a "
          + "LibraryLoaderListener.");
      libraryLoader.addLibraryLoadedListener(RealMsFactory.this);
    }
  }

  @Override public void onLibrariesLoaded() {
    // Unregisters before setup starts, so this listener is dropped whether it is reached by the
    // loader callback or by the direct call from initialize.
    libraryLoader.removeLibraryLoadedListener(this);
    executorService.execute(this::doInitialize);
  }

  @Override public void onLibrariesFailedToLoad(String reason) {
    // A load failure only unregisters; isInitialized stays true and getMinesweeper keeps returning
    // the no-op instance.
    libraryLoader.removeLibraryLoadedListener(this);
  }

  private void doInitialize() {
    try {
      ms.initialize(application, dataListener, minesweeper -> {
        this.minesweeper = ms;
      });
    } catch (Exception e) {
      // Exceptions thrown synchronously by Ms initialization are reported as TOTAL_FAILURE, and
      // the no-op Minesweeper stays in place.
      postError(AndroidMinesweeperError.ErrorType.TOTAL_FAILURE, e);
    }
  }

  private void postError(AndroidMinesweeperError.ErrorType errorType, Throwable throwable) {
    // The failure is reported on the main thread, not on the executor thread that caught it.
    mainThread.execute(() -> minesweeperLogger.onMinesweeperFailureToInitialize(errorType,
        throwable));
  }
}

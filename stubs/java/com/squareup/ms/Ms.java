// Stand-in for the device-integrity checker's native library ("Minesweeper", libms, not served and
// not in this build) as the app's code calls it. Without the native code the checker never starts:
// initialize fails, so the app keeps the checker that does nothing (RealMsFactory).
package com.squareup.ms;

import android.app.Application;
import android.os.Handler;

import com.squareup.crashnado.Crashnado;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public class Ms implements Minesweeper {
  /** Told once the checker has started. */
  public interface InitializedCallback {
    void onInitialized(Minesweeper minesweeper);
  }

  /** The checker's entry points into the native library. */
  public static class MsNativeMethodDelegate {
  }

  private final MinesweeperLogger minesweeperLogger;
  private final List<NativeAppFunctionStatusListener> statusListeners =
      new CopyOnWriteArrayList<>();

  public Ms(Crashnado crashnado, MinesweeperExecutorService executorService, Handler mainHandler,
      MinesweeperLogger minesweeperLogger, MsNativeMethodDelegate nativeMethodDelegate) {
    this.minesweeperLogger = minesweeperLogger;
  }

  public void initialize(Application application, DataListener dataListener,
      InitializedCallback callback) {
    minesweeperLogger.logMinesweeperEvent("Minesweeper native library absent.");
    throw new IllegalStateException("The Minesweeper native library is not in this build");
  }

  @Override public boolean isInitialized() {
    return false;
  }

  @Override public void onResume() {
  }

  @Override public void onPause() {
  }

  @Override public void passDataToMinesweeper(@NotNull byte[] flipperResponse) {
  }

  @Override public void addStatusListener(@NotNull NativeAppFunctionStatusListener listener) {
    statusListeners.add(listener);
  }

  @Override public void removeStatusListener(@NotNull NativeAppFunctionStatusListener listener) {
    statusListeners.remove(listener);
  }

  @Override public void updateTicketAsync() {
  }
}

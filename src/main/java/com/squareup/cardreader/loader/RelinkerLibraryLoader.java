/*
 * Loads the native "register" library through ReLinker, installs Crashnado on a background thread
 * after a successful load, and tells registered listeners the outcome on the main thread. load()
 * starts the chain, and the ReLinker callbacks lead to onSuccess or onFailure. Each of those sets
 * the volatile loaded and loadError flags first and only then posts the listener notification, so
 * a listener being called back can already read the final state through isLoaded and hasLoadError.
 * Listeners added after that post has run are not called again and must check the flags
 * themselves.
 */
package com.squareup.cardreader.loader;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.squareup.crashnado.Crashnado;
import com.squareup.logging.RemoteLog;
import com.squareup.util.Abis;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.inject.Inject;

import shadow.com.getkeepsafe.relinker.ReLinker;

public class RelinkerLibraryLoader implements LibraryLoader {
  private final Application application;
  final LibraryLoader.NativeLibraryLogger libraryLogger;
  final Crashnado crashnado;
  /**
   * Copy-on-write set, so listeners can be added or removed from any thread while the main thread
   * iterates; adding the same listener twice keeps a single entry.
   */
  private final Set<LibraryLoaderListener> listeners;

  private volatile boolean loadError;
  private volatile boolean loaded;

  @Inject public RelinkerLibraryLoader(Application application, Crashnado crashnado,
      LibraryLoader.NativeLibraryLogger libraryLogger) {
    this.application = application;
    this.libraryLogger = libraryLogger;
    this.crashnado = crashnado;
    listeners = new CopyOnWriteArraySet<>();
  }

  @Override
  public void load() {
    ReLinker.loadLibrary(application, "register", new ReLinker.LoadListener() {
      @Override
      public void success() {
        // Crashnado installation runs off the calling thread, and onSuccess is handed to it as the
        // completion callback instead of being called here.
        new Thread(() ->
            crashnado.install(RelinkerLibraryLoader.this::onSuccess),
            "Sq-crashnado-install-relinker"
        ).start();
      }

      @Override
      public void failure(Throwable t) {
        libraryLogger.logNativeLibraryLoadEvent(
                String.format("Error loading library: libregister.so\n%s", Log.getStackTraceString(t)));
        RemoteLog.w(t, "Error loading library: libregister.so");
        onFailure();
      }
    });
  }

  final void onSuccess() {
    loaded = true;
    loadError = false;
    postToMain(() -> {
      libraryLogger.logNativeLibraryLoadEvent("Native code loaded, telling listeners");
      for (LibraryLoaderListener l : listeners) {
        l.onLibrariesLoaded();
      }
    });
  }

  final void onFailure() {
    loaded = false;
    loadError = true;
    postToMain(() -> {
      final String abi = Abis.cpuAbi();
      libraryLogger.logNativeLibraryLoadEvent(
          "Native code failed to loaded for abi: " + abi);
      for (LibraryLoaderListener l : listeners) {
        l.onLibrariesFailedToLoad(abi);
      }
    });
  }

  @Override public boolean isLoaded() {
    return loaded;
  }

  @Override public boolean hasLoadError() {
    return loadError;
  }

  @Override public void addLibraryLoadedListener(LibraryLoaderListener listener) {
    listeners.add(listener);
  }

  @Override public void removeLibraryLoadedListener(LibraryLoaderListener listener) {
    listeners.remove(listener);
  }

  /**
   * A new Handler is built on each call, and the runnable is always queued to run later on the
   * main looper's thread, never inline, even when the caller is already on that thread.
   */
  private static void postToMain(Runnable r) {
    new Handler(Looper.getMainLooper()).post(r);
  }
}

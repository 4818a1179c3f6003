package com.squareup.cardreader.loader;

/** Loads the card reader's native libraries and tells listeners when that is done. */
public interface LibraryLoader {
  /** Told once the libraries are loaded, or that loading failed. */
  interface LibraryLoaderListener {
    void onLibrariesLoaded();

    void onLibrariesFailedToLoad(String message);
  }

  /** Logs what happens while the native libraries load. */
  interface NativeLibraryLogger {
    void logNativeLibraryLoadEvent(String message);
  }

  /** Loads the libraries; listeners are told when it is done. */
  void load();

  boolean isLoaded();

  /** True once loading has failed. */
  boolean hasLoadError();

  void addLibraryLoadedListener(LibraryLoaderListener listener);

  void removeLibraryLoadedListener(LibraryLoaderListener listener);
}

/*
 * Wraps one reader's native core dump feature. initialize must run before any other call: it keeps
 * the listener and asks the native interface for a handle tied to the reader's id, with this
 * object as the callback target. The request methods only pass that handle to native calls.
 * Answers come back through the callback methods, which reorder their arguments into the
 * listener's form. resetCoreDumpFeature releases the handle, and initialize must run again before
 * the feature is used.
 */
package com.squareup.cardreader;

import com.squareup.cardreader.lcr.CoredumpFeatureNativeInterface;
import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_coredump_t;

import javax.inject.Provider;

/** The reader's core dumps: whether one exists, fetching it with its progress, erasing it. */
public class CoreDumpFeatureLegacy implements CoreDumpFeature {
  public interface CoreDumpFeatureListener {
    void onCoreDumpTriggered(boolean wasTriggered);

    void onCoreDumpExists(boolean dumpExists);

    void onCoreDumpProgress(int currentBytes, int totalBytes, int currentFragment);

    void onCoreDumpReceived(byte[] coreDump, byte[] coreDumpInfo);

    void onCoreDumpErased();
  }

  private final Provider<CardReaderPointer> cardReaderPointerProvider;
  private final CoredumpFeatureNativeInterface coredumpNative;
  private CoreDumpFeatureListener listener;
  private SWIGTYPE_p_cr_coredump_t coredump;

  CoreDumpFeatureLegacy(Provider<CardReaderPointer> cardReaderPointerProvider,
      CoredumpFeatureNativeInterface coredumpNative) {
    this.cardReaderPointerProvider = cardReaderPointerProvider;
    this.coredumpNative = coredumpNative;
  }

  public void initialize(CoreDumpFeatureListener listener) {
    this.listener = listener;
    coredump = coredumpNative.coredump_initialize(cardReaderPointerProvider.get().getId(), this);
  }

  /**
   * Term comes before free, and the handle is set to null so a second reset does nothing.
   */
  public void resetCoreDumpFeature() {
    if (coredump != null) {
      coredumpNative.cr_coredump_term(coredump);
      coredumpNative.cr_coredump_free(coredump);
      coredump = null;
    }
  }

  public void triggerCoreDump() {
    coredumpNative.coredump_trigger_dump(coredump);
  }

  public void checkForCoreDump() {
    coredumpNative.cr_coredump_get_info(coredump);
  }

  public void retrieveCoreDump() {
    coredumpNative.cr_coredump_get_data(coredump);
  }

  public void eraseCoreDump() {
    coredumpNative.cr_coredump_erase(coredump);
  }

  @Override public void onCoreDumpTriggered(boolean wasTriggered) {
    listener.onCoreDumpTriggered(wasTriggered);
  }

  @Override public void onCoreDumpInfo(boolean isCoredump) {
    listener.onCoreDumpExists(isCoredump);
  }

  /**
   * The native call gives the info first and the dump second, while the listener takes the dump
   * first.
   */
  @Override public void onCoreDumpReceived(byte[] keyBytes, byte[] dataBytes) {
    listener.onCoreDumpReceived(dataBytes, keyBytes);
  }

  /**
   * The arguments are rotated: a native call of (3, 4096, 16384) reaches the listener as current
   * 4096, total 16384, fragment 3.
   */
  @Override public void onCoreDumpProgress(int bytesReceived, int bytesSoFar, int bytesTotal) {
    listener.onCoreDumpProgress(bytesSoFar, bytesTotal, bytesReceived);
  }

  @Override public void onCoreDumpErased() {
    listener.onCoreDumpErased();
  }
}

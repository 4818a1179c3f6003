/*
 * Wraps one reader's native tamper feature. initialize stores the listener and creates the handle
 * for the current reader pointer, passing this so that replies reach the overrides below. The
 * status, data and clear calls are forwarded to the handle, and replies go to the listener with
 * the status int mapped to CrTamperStatus. resetTamperFeature terms, frees and nulls the handle,
 * so repeating it does nothing.
 */
package com.squareup.cardreader;

import com.squareup.cardreader.lcr.CrTamperStatus;
import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_tamper_t;
import com.squareup.cardreader.lcr.TamperFeatureNativeInterface;

import javax.inject.Provider;

/** Whether the reader was opened, and the tamper data it keeps; a flagged status can be cleared. */
public class TamperFeatureLegacy implements TamperFeature {
  public interface TamperListener {
    void onTamperStatusReceived(CrTamperStatus tamperStatus);

    void onTamperDataReceived(byte[] tamperData);
  }

  private final Provider<CardReaderPointer> cardReaderPointerProvider;
  private final TamperFeatureNativeInterface tamperNative;
  private TamperListener listener;
  /**
   * This is null before initialize and after resetTamperFeature.
   */
  private SWIGTYPE_p_cr_tamper_t tamper;

  TamperFeatureLegacy(Provider<CardReaderPointer> cardReaderPointerProvider,
      TamperFeatureNativeInterface tamperNative) {
    this.cardReaderPointerProvider = cardReaderPointerProvider;
    this.tamperNative = tamperNative;
  }

  public void initialize(TamperListener listener) {
    this.listener = listener;
    tamper = tamperNative.tamper_initialize(cardReaderPointerProvider.get().getId(), this);
  }

  public void resetTamperFeature() {
    if (tamper != null) {
      tamperNative.cr_tamper_term(tamper);
      tamperNative.cr_tamper_free(tamper);
      tamper = null;
    }
  }

  public void requestTamperStatus() {
    tamperNative.cr_tamper_get_tamper_status(tamper);
  }

  public void requestTamperData() {
    tamperNative.cr_tamper_get_tamper_data(tamper);
  }

  public void clearFlaggedStatus() {
    tamperNative.cr_tamper_reset_tag(tamper);
  }

  @Override public void onTamperStatus(int tamperStatus) {
    // The native status arrives as an int and is mapped to its enum.
    listener.onTamperStatusReceived(CrTamperStatus.swigToEnum(tamperStatus));
  }

  @Override public void onTamperData(byte[] tamperData) {
    listener.onTamperDataReceived(tamperData);
  }
}

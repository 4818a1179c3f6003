/*
 * Adapts a LocalCardReader to the CardReader interface for the X2 reader, passing most calls and
 * their arguments straight through and returning its results unchanged. Docking state is the one
 * thing routed elsewhere, to the X2SystemFeatureLegacy. The TMN payment, refund, balance and data
 * methods, account type selection and power off are not supported and throw on every call, so
 * callers must avoid them for this reader. Both collaborators are supplied at construction by
 * X2LocalCardReaderModule, and the class keeps no other state.
 */
package com.squareup.cardreader.squid.x2;

import com.squareup.cardreader.CardReader;
import com.squareup.cardreader.CardReaderId;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.EmvApplication;
import com.squareup.cardreader.LocalCardReader;
import com.squareup.cardreader.X2SystemFeatureLegacy;
import com.squareup.cardreader.lcr.CrPaymentAccountType;
import com.squareup.cardreader.lcr.CrsTmnBrandId;
import com.squareup.cardreader.protos.ReaderProtos;
import com.squareup.protos.client.tarkin.AssetUpdateResponse;
import com.squareup.securetouch.SecureTouchApplicationEvent;

/**
 * Forwards calls to the appropriate layers.
 */
public class X2CardReader implements CardReader {
  /**
   * Receives every supported CardReader call; the module scopes it so the same instance is shared
   * with anything else that injects LocalCardReader.
   */
  private final LocalCardReader localCardReader;
  private final X2SystemFeatureLegacy x2SystemFeature;

  public X2CardReader(LocalCardReader localCardReader, X2SystemFeatureLegacy x2SystemFeature) {
    this.localCardReader = localCardReader;
    this.x2SystemFeature = x2SystemFeature;
  }

  public void setDocked(boolean docked) {
    x2SystemFeature.setDocked(docked);
  }

  @Override public CardReaderId getId() {
    return localCardReader.getId();
  }

  @Override public CardReaderInfo getCardReaderInfo() {
    return localCardReader.getCardReaderInfo();
  }

  @Override public void initializeFeatures(int appFeatures, int reservedFeatures,
      ReaderProtos.ReaderFeatureFlags capabilities) {
    localCardReader.initializeFeatures(appFeatures, reservedFeatures, capabilities);
  }

  @Override public void reset() {
    localCardReader.reset();
  }

  @Override public void identify() {
    localCardReader.identify();
  }

  @Override public void forget() {
    localCardReader.forget();
  }

  @Override public void requestPowerStatus() {
    localCardReader.requestPowerStatus();
  }

  @Override public void onTamperDataSent() {
    localCardReader.onTamperDataSent();
  }

  @Override public void onCoreDumpDataSent() {
    localCardReader.onCoreDumpDataSent();
  }

  @Override public void processFirmwareUpdateResponse(AssetUpdateResponse response) {
    localCardReader.processFirmwareUpdateResponse(response);
  }

  @Override public void reinitializeSecureSession() {
    localCardReader.reinitializeSecureSession();
  }

  /**
   * The server response array is handed on as is, not copied.
   */
  @Override public void processSecureSessionMessageFromServer(byte[] responseBytes) {
    localCardReader.processSecureSessionMessageFromServer(responseBytes);
  }

  @Override public void abortSecureSession(CardReader.AbortSecureSessionReason reason) {
    localCardReader.abortSecureSession(reason);
  }

  @Override public void enableSwipePassthrough(boolean emvMode18) {
    localCardReader.enableSwipePassthrough(emvMode18);
  }

  /**
   * Both amounts are forwarded exactly as given, with no checks here.
   */
  @Override public void startPayment(long amountToAuthorize, long amountTendered) {
    localCardReader.startPayment(amountToAuthorize, amountTendered);
  }

  /**
   * This and the other TMN entry points below throw UnsupportedOperationException without touching
   * the reader.
   */
  @Override
  public void startTmnPayment(CrsTmnBrandId brand, String data, long amountToAuthorize) {
    throw new UnsupportedOperationException("Not implemented");
  }

  @Override
  public void startTmnRefund(CrsTmnBrandId brand, String data, long amountToAuthorize) {
    throw new UnsupportedOperationException("Not implemented");
  }

  @Override
  public void startTmnCheckBalance(CrsTmnBrandId brand, String data, long amountToAuthorize) {
    throw new UnsupportedOperationException("Not implemented");
  }

  @Override
  public void startTmnTestPayment(CrsTmnBrandId brand, String data, long amountToAuthorize) {
    throw new UnsupportedOperationException("Not implemented");
  }

  @Override public void sendTmnDataToReader(byte[] data) {
    throw new UnsupportedOperationException("Not implemented");
  }

  @Override public void ackTmnWriteNotify() {
    throw new UnsupportedOperationException("Not implemented");
  }

  @Override public void cancelTmnRequest() {
    throw new UnsupportedOperationException("Not implemented");
  }

  @Override public void startTmnMiryo(byte[] data) {
    throw new UnsupportedOperationException("Not implemented");
  }

  @Override public void sendPowerupHint(int powerupHint) {
    localCardReader.sendPowerupHint(powerupHint);
  }

  @Override public void startRefund(long amountToRefund, long amountTendered) {
    localCardReader.startRefund(amountToRefund, amountTendered);
  }

  @Override public void cancelPayment() {
    localCardReader.cancelPayment();
  }

  @Override public void selectApplication(EmvApplication emvApplication) {
    localCardReader.selectApplication(emvApplication);
  }

  /**
   * Throws IllegalStateException rather than the UnsupportedOperationException used elsewhere, so
   * a catch for the latter does not cover this call.
   */
  @Override public void selectAccountType(CrPaymentAccountType accountType) {
    throw new IllegalStateException("Not implemented");
  }

  @Override public void processARPC(byte[] arpc) {
    localCardReader.processARPC(arpc);
  }

  @Override public void onPinPadReset() {
    localCardReader.onPinPadReset();
  }

  @Override public void onPinDigitEntered(int digit) {
    localCardReader.onPinDigitEntered(digit);
  }

  @Override public void onPinBypass() {
    localCardReader.onPinBypass();
  }

  @Override public void submitPinBlock() {
    localCardReader.submitPinBlock();
  }

  @Override
  public void onSecureTouchApplicationEvent(SecureTouchApplicationEvent event) {
    localCardReader.onSecureTouchApplicationEvent(event);
  }

  /**
   * Power off is refused outright; the wrapped LocalCardReader is never asked.
   */
  @Override public void powerOff() {
    throw new UnsupportedOperationException("powerOff not supported.");
  }
}

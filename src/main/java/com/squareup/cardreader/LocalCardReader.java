/*
 * Presents a locally attached reader through the CardReader interface by delegation alone. The id
 * and info come from the CardReaderInfo it was built with. Reset, forget, power status and secure
 * session requests go to the CardReaderInitializer. Every payment, PIN, application and account
 * choice, server response, secure touch and TMN call goes to the PaymentProcessor with its
 * arguments unchanged. It keeps no state of its own beyond the four references it is given.
 */
package com.squareup.cardreader;

import com.squareup.cardreader.lcr.CrPaymentAccountType;
import com.squareup.cardreader.lcr.CrsTmnBrandId;
import com.squareup.securetouch.SecureTouchApplicationEvent;

/**
 * A reader attached to this device (Bluetooth or audio): its native side is brought up and down
 * by the initializer, and its payments run through the payment processor.
 */
public class LocalCardReader implements CardReader {
  private final CardReaderInfo cardReaderInfo;
  private final CardReaderInitializer initializer;
  private final FirmwareUpdater firmwareUpdater;
  private final PaymentProcessor paymentProcessor;

  public LocalCardReader(CardReaderInfo cardReaderInfo, CardReaderInitializer initializer,
      FirmwareUpdater firmwareUpdater, PaymentProcessor paymentProcessor) {
    this.cardReaderInfo = cardReaderInfo;
    this.initializer = initializer;
    this.firmwareUpdater = firmwareUpdater;
    this.paymentProcessor = paymentProcessor;
  }

  /**
   * The id is read from the info on each call, so it follows whatever id the info holds.
   */
  @Override public CardReaderId getId() {
    return cardReaderInfo.getCardReaderId();
  }

  @Override public CardReaderInfo getCardReaderInfo() {
    return cardReaderInfo;
  }

  @Override public void reset() {
    initializer.reset();
  }

  @Override public void forget() {
    initializer.forget();
  }

  /**
   * Both amounts pass through as given; this class checks neither of them.
   */
  @Override public void startPayment(long amountToAuthorize, long amountTendered) {
    paymentProcessor.startPayment(amountToAuthorize, amountTendered);
  }

  @Override public void cancelPayment() {
    paymentProcessor.cancelPayment();
  }

  @Override public void selectApplication(EmvApplication application) {
    paymentProcessor.selectApplication(application);
  }

  @Override public void selectAccountType(CrPaymentAccountType accountType) {
    paymentProcessor.selectAccountType(accountType);
  }

  /**
   * The PIN pad steps hold no state here: reset, each digit, bypass and submit each go straight to
   * the processor, so keeping them in order is up to the caller.
   */
  @Override public void onPinPadReset() {
    paymentProcessor.onPinPadReset();
  }

  @Override public void onPinDigitEntered(int digit) {
    paymentProcessor.onPinDigitEntered(digit);
  }

  @Override public void onPinBypass() {
    paymentProcessor.onPinBypass();
  }

  @Override public void submitPinBlock() {
    paymentProcessor.submitPinBlock();
  }

  @Override public void processARPC(byte[] arpc) {
    paymentProcessor.processARPC(arpc);
  }

  @Override public void onSecureTouchApplicationEvent(SecureTouchApplicationEvent event) {
    paymentProcessor.onSecureTouchApplicationEvent(event);
  }

  @Override public void enableSwipePassthrough(boolean enable) {
    paymentProcessor.enableSwipePassthrough(enable);
  }

  /**
   * The four TMN starts share one shape, a brand, data and an amount, all passed on unchanged, and
   * this holds even for a balance check.
   */
  @Override public void startTmnPayment(CrsTmnBrandId brand, String data, long amountToAuthorize) {
    paymentProcessor.startTmnPayment(brand, data, amountToAuthorize);
  }

  @Override public void startTmnRefund(CrsTmnBrandId brand, String data, long amountToAuthorize) {
    paymentProcessor.startTmnRefund(brand, data, amountToAuthorize);
  }

  @Override public void startTmnCheckBalance(CrsTmnBrandId brand, String data,
      long amountToAuthorize) {
    paymentProcessor.startTmnCheckBalance(brand, data, amountToAuthorize);
  }

  @Override public void startTmnTestPayment(CrsTmnBrandId brand, String data,
      long amountToAuthorize) {
    paymentProcessor.startTmnTestPayment(brand, data, amountToAuthorize);
  }

  /**
   * Miryo data and TMN bytes bound for the reader are raw arrays, forwarded as they are.
   */
  @Override public void startTmnMiryo(byte[] data) {
    paymentProcessor.startTmnMiryo(data);
  }

  @Override public void sendTmnDataToReader(byte[] data) {
    paymentProcessor.sendTmnDataToReader(data);
  }

  @Override public void ackTmnWriteNotify() {
    paymentProcessor.ackTmnWriteNotify();
  }

  @Override public void cancelTmnRequest() {
    paymentProcessor.cancelTmnRequest();
  }

  /**
   * Unlike the payment calls, these two requests go to the initializer.
   */
  @Override public void requestPowerStatus() {
    initializer.requestPowerStatus();
  }

  @Override public void reinitializeSecureSession() {
    initializer.reinitializeSecureSession();
  }
}

package com.squareup.cardreader;

import com.squareup.cardreader.lcr.CrPaymentAccountType;
import com.squareup.cardreader.lcr.CrsTmnBrandId;
import com.squareup.securetouch.SecureTouchApplicationEvent;

import javax.inject.Provider;

/**
 * Runs one reader's payments: card payments and the e-money (TMN) requests go to the reader's
 * dispatch as payment interactions, and the reader's info says whether a payment is running.
 */
public class PaymentProcessor {
  private final RealCardReaderListeners listeners;
  private final Provider<CardReaderDispatch> cardReaderDispatch;
  private final CardReaderInfo cardReaderInfo;
  private final MagSwipeFailureFilter magSwipeFailureFilter;
  private final FirmwareUpdater firmwareUpdater;

  public PaymentProcessor(RealCardReaderListeners listeners,
      Provider<CardReaderDispatch> cardReaderDispatch, CardReaderInfo cardReaderInfo,
      MagSwipeFailureFilter magSwipeFailureFilter, FirmwareUpdater firmwareUpdater) {
    this.listeners = listeners;
    this.cardReaderDispatch = cardReaderDispatch;
    this.cardReaderInfo = cardReaderInfo;
    this.magSwipeFailureFilter = magSwipeFailureFilter;
    this.firmwareUpdater = firmwareUpdater;
  }

  /** The reader takes the amount to authorize; the amount tendered stays with the app. */
  public void startPayment(long amountToAuthorize, long amountTendered) {
    startInteraction(
        EmvPaymentInteraction.Companion.startPayment(System.currentTimeMillis(), amountToAuthorize));
  }

  public void cancelPayment() {
    cardReaderInfo.setInPayment(false);
    cardReaderDispatch.get().cancelPayment();
  }

  public void enableSwipePassthrough(boolean enable) {
    cardReaderDispatch.get().enableSwipePassthrough(enable);
  }

  /** The buyer's choices and PIN pad entries during a payment go to the reader as they are. */
  public void selectApplication(EmvApplication application) {
    cardReaderDispatch.get().selectApplication(application);
  }

  public void selectAccountType(CrPaymentAccountType accountType) {
    cardReaderDispatch.get().selectAccountType(accountType);
  }

  public void onPinPadReset() {
    cardReaderDispatch.get().onPinPadReset();
  }

  public void onPinDigitEntered(int digit) {
    cardReaderDispatch.get().onPinDigitEntered(digit);
  }

  public void onPinBypass() {
    cardReaderDispatch.get().onPinBypass();
  }

  public void submitPinBlock() {
    cardReaderDispatch.get().submitPinBlock();
  }

  public void processARPC(byte[] arpc) {
    cardReaderDispatch.get().processARPC(arpc);
  }

  public void onSecureTouchApplicationEvent(SecureTouchApplicationEvent event) {
    cardReaderDispatch.get().onSecureTouchApplicationEvent(event);
  }

  public void startTmnPayment(CrsTmnBrandId brand, String data, long amountToAuthorize) {
    startInteraction(TmnPaymentInteraction.Companion.startPayment(brand, data, amountToAuthorize));
  }

  public void startTmnRefund(CrsTmnBrandId brand, String data, long amountToAuthorize) {
    startInteraction(TmnPaymentInteraction.Companion.startRefund(brand, data, amountToAuthorize));
  }

  public void startTmnCheckBalance(CrsTmnBrandId brand, String data, long amountToAuthorize) {
    startInteraction(TmnPaymentInteraction.Companion.startCheckBalance(brand, data, amountToAuthorize));
  }

  public void startTmnTestPayment(CrsTmnBrandId brand, String data, long amountToAuthorize) {
    startInteraction(TmnPaymentInteraction.Companion.startOnlineTest(brand, data, amountToAuthorize));
  }

  public void startTmnMiryo(byte[] data) {
    cardReaderDispatch.get().startTmnMiryo(data);
  }

  public void sendTmnDataToReader(byte[] data) {
    cardReaderDispatch.get().sendTmnDataToReader(data);
  }

  public void ackTmnWriteNotify() {
    cardReaderDispatch.get().ackTmnWriteNotify();
  }

  public void cancelTmnRequest() {
    cardReaderInfo.setInPayment(false);
    cardReaderDispatch.get().cancelTmnRequest();
  }

  private void startInteraction(PaymentInteraction interaction) {
    cardReaderInfo.setInPayment(true);
    cardReaderDispatch.get().startPaymentInteraction(interaction);
  }
}

package com.squareup.cardreader;

/** Logs the events of the card readers. */
public interface ReaderEventLogger {
  void logBluetoothStatusChanged(String state, boolean supportsBle, boolean supportsBluetooth);

  /** Logs an event of a reader's payment feature. */
  void logPaymentFeatureEvent(PaymentFeatureEvent paymentFeatureEvent);

  /** An event of a reader's payment feature: the reader and what its payment feature said. */
  final class PaymentFeatureEvent {
    public final CardReaderInfo cardReaderInfo;
    public final ReaderMessage.ReaderOutput.PaymentFeatureOutput message;

    public PaymentFeatureEvent(CardReaderInfo cardReaderInfo,
        ReaderMessage.ReaderOutput.PaymentFeatureOutput message) {
      this.cardReaderInfo = cardReaderInfo;
      this.message = message;
    }
  }
}

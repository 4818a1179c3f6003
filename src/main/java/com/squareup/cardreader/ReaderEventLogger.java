package com.squareup.cardreader;

import com.squareup.cardreader.lcr.CrCommsRate;
import com.squareup.cardreader.lcr.CrSecureSessionUxHint;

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

  /** Logs that the server revoked a reader's secure session, with the reason shown to the seller. */
  void logSecureSessionRevoked(CardReaderInfo cardReaderInfo, String title, String description,
      CrSecureSessionUxHint uxHint);

  /** The audio reader's comms rates: the rate in use and the highest one, with their names. */
  final class CommsRate {
    public final CrCommsRate rate;
    public final String rateName;
    public final CrCommsRate maxRate;
    public final String maxRateName;

    public CommsRate(CrCommsRate rate, String rateName, CrCommsRate maxRate, String maxRateName) {
      this.rate = rate;
      this.rateName = rateName;
      this.maxRate = maxRate;
      this.maxRateName = maxRateName;
    }
  }

  /** An entry of the reader firmware's own event log. */
  final class FirmwareEventLog {
    public final long timestamp;
    public final int event;
    public final int sourceCode;
    public final String message;

    public FirmwareEventLog(long timestamp, int event, int sourceCode, String message) {
      this.timestamp = timestamp;
      this.event = event;
      this.sourceCode = sourceCode;
      this.message = message;
    }
  }

  /** An event of a reader: its logged value, alone or with the reader it happened on. */
  interface CardReaderEvent {
    String getValue();

    String getValueForCardReader(CardReaderInfo cardReaderInfo);
  }
}

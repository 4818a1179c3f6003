package com.squareup.log;

import com.squareup.analytics.ReaderEventName;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.PaymentTimings;
import com.squareup.protos.client.IdPair;

/** Logs the card readers' events, payment events with the reader and the tender they concern. */
public interface ReaderEventLogger extends com.squareup.cardreader.ReaderEventLogger {
  /** Starts logging; called once the app scope is built. */
  void initialize();

  void logPaymentEvent(CardReaderInfo cardReaderInfo, ReaderEventName event,
      PaymentTimings timings, IdPair tenderIdPair);

  /** Logs a payment event whose name carries a detail, such as a TMN result. */
  void logPaymentEvent(CardReaderInfo cardReaderInfo, String event, PaymentTimings timings,
      IdPair tenderIdPair);
}

package com.squareup.log;

import com.squareup.analytics.ReaderEventName;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.PaymentTimings;
import com.squareup.protos.client.IdPair;

/** Logs the card readers' events, payment events with the reader and the tender they concern. */
public interface ReaderEventLogger extends com.squareup.cardreader.ReaderEventLogger {
  void logPaymentEvent(CardReaderInfo cardReaderInfo, ReaderEventName event,
      PaymentTimings timings, IdPair tenderIdPair);
}

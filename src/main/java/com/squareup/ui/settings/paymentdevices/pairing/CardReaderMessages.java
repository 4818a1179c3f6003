/*
 * Formats the pairing screens' texts from resource phrases, each filling a single key. The
 * progress title and the failure message name the reader through getReaderName, while the
 * confirmation texts take a name the caller already has.
 */
package com.squareup.ui.settings.paymentdevices.pairing;

import com.squareup.cardreader.WirelessConnection;
import com.squareup.protos.client.bills.CardData;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Res;

import javax.inject.Inject;

/** The texts the pairing screens show about a reader being paired. */
public class CardReaderMessages {
  private final Res res;

  @Inject public CardReaderMessages(Res res) {
    this.res = res;
  }

  /** The reader's name as listed, e.g. "Reader 1A2B", or the reader type's name when it has none. */
  public String getReaderName(CardData.ReaderType readerType, WirelessConnection connection) {
    String name = connection.getName();
    // A null or empty name falls back to the phrase with the type's enum name put in, so an
    // unnamed R12 gets that phrase with "R12" as reader_type.
    if (name == null || name.isEmpty()) {
      return res.phrase(R.string.pairing_reader_type).put("reader_type", readerType.name())
          .format().toString();
    }
    return name;
  }

  public String getProgressTitle(CardData.ReaderType readerType, WirelessConnection connection) {
    return res.phrase(R.string.pairing_progress_title)
        .put("reader_name", getReaderName(readerType, connection))
        .format()
        .toString();
  }

  public String getConfirmationTitle(WirelessConnection connection, String readerName) {
    return res.phrase(R.string.pairing_confirmation_title).put("reader_name", readerName)
        .format()
        .toString();
  }

  public String getConfirmationContent(String readerName) {
    return res.phrase(R.string.pairing_confirmation_content).put("reader_name", readerName)
        .format()
        .toString();
  }

  public String getPairingFailureMessage(CardData.ReaderType readerType,
      WirelessConnection connection) {
    return res.phrase(R.string.ble_pairing_failed_message)
        .put("reader_name", getReaderName(readerType, connection))
        .format()
        .toString();
  }
}

package com.squareup.cardreader;

import com.squareup.protos.client.bills.CardData;

import javax.inject.Inject;

/** Questions about the card readers attached to the hub. */
public class CardReaderHubUtils {
  private final CardReaderHub cardReaderHub;

  @Inject public CardReaderHubUtils(CardReaderHub cardReaderHub) {
    this.cardReaderHub = cardReaderHub;
  }

  /**
   * Whether a smart (chip) reader is attached that can take a payment now: its system info is
   * read, it has a secure session, no blocking firmware update runs and its battery is not dead.
   */
  public boolean isPaymentReadySmartReaderConnected() {
    for (CardReader cardReader : cardReaderHub.getCardReaders()) {
      if (isPaymentReadySmartReader(cardReader.getCardReaderInfo())) return true;
    }
    return false;
  }

  /**
   * Whether a payment-ready reader is attached that can read FeliCa (e-money) cards, which takes
   * a contactless reader: of the smart readers only the R12 has one.
   */
  public boolean isPaymentReadyFelicaReaderConnected() {
    for (CardReader cardReader : cardReaderHub.getCardReaders()) {
      CardReaderInfo info = cardReader.getCardReaderInfo();
      if (info.getReaderType() == CardData.ReaderType.R12 && isPaymentReadySmartReader(info)) {
        return true;
      }
    }
    return false;
  }

  private static boolean isPaymentReadySmartReader(CardReaderInfo info) {
    return info.isSmartReader()
        && info.isSystemInfoAcquired()
        && info.hasSecureSession()
        && !info.isFirmwareUpdateBlocking()
        && !info.isBatteryDead();
  }
}

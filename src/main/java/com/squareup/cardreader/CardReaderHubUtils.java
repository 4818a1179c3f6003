package com.squareup.cardreader;

import com.squareup.protos.client.bills.CardData;

import java.util.EnumSet;
import java.util.List;

import javax.inject.Inject;

import rx.functions.Func1;

/** Questions about the card readers attached to the hub. */
public class CardReaderHubUtils {
  /** What the connected readers can do between them ("SS": with a secure session). */
  public enum ConnectedReaderCapabilities {
    SUPPORTS_SWIPE,
    SUPPORTS_DIP_AND_HAS_SS,
    SUPPORTS_TAP_AND_HAS_SS
  }

  /** Answers of a reader type filter given to {@link #connectedReaderCapabilities}. */
  public static final Boolean READER_TYPE_IS_SUPPORTED = true;
  public static final Boolean READER_TYPE_IS_IGNORED = false;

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

  /** Whether a card is inserted in a contactless (R12) reader. */
  public boolean isCardInsertedOnAnyContactlessReader() {
    for (CardReader cardReader : cardReaderHub.getCardReaders()) {
      CardReaderInfo info = cardReader.getCardReaderInfo();
      if (info.getReaderType() == CardData.ReaderType.R12 && info.isCardPresent()) return true;
    }
    return false;
  }

  /** Whether a contactless (R12) reader is in a payment, that is, its NFC field is on. */
  public boolean hasPaymentStartedOnContactlessReader() {
    for (CardReader cardReader : cardReaderHub.getCardReaders()) {
      CardReaderInfo info = cardReader.getCardReaderInfo();
      if (info.getReaderType() == CardData.ReaderType.R12 && info.isInPayment()) return true;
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

  /**
   * The capabilities of the readers whose type {@code isReaderTypeSupported} supports. Every
   * reader swipes; a smart reader with a secure session also takes dips, and the R12 taps as well.
   * Null infos (readers that are remembered but not connected) add nothing.
   */
  public static EnumSet<ConnectedReaderCapabilities> connectedReaderCapabilities(
      List<CardReaderInfo> cardReaderInfos,
      Func1<CardData.ReaderType, Boolean> isReaderTypeSupported) {
    EnumSet<ConnectedReaderCapabilities> capabilities =
        EnumSet.noneOf(ConnectedReaderCapabilities.class);
    for (CardReaderInfo info : cardReaderInfos) {
      if (info == null || !isReaderTypeSupported.call(info.getReaderType())) continue;
      capabilities.add(ConnectedReaderCapabilities.SUPPORTS_SWIPE);
      if (info.isSmartReader() && info.hasSecureSession()) {
        capabilities.add(ConnectedReaderCapabilities.SUPPORTS_DIP_AND_HAS_SS);
        if (info.getReaderType() == CardData.ReaderType.R12) {
          capabilities.add(ConnectedReaderCapabilities.SUPPORTS_TAP_AND_HAS_SS);
        }
      }
    }
    return capabilities;
  }

  /** The reader plugged into the headset jack (an R4 or R6), or null when there is none. */
  public CardReaderInfo maybeGetAudioReader() {
    for (CardReader cardReader : cardReaderHub.getCardReaders()) {
      CardReaderInfo info = cardReader.getCardReaderInfo();
      if (info.getReaderType() == CardData.ReaderType.R4
          || info.getReaderType() == CardData.ReaderType.R6) {
        return info;
      }
    }
    return null;
  }

  private static boolean isPaymentReadySmartReader(CardReaderInfo info) {
    return info.isSmartReader()
        && info.isSystemInfoAcquired()
        && info.hasSecureSession()
        && !info.isFirmwareUpdateBlocking()
        && !info.isBatteryDead();
  }
}

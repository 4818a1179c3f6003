package com.squareup.ui.settings.paymentdevices;

import androidx.annotation.Nullable;
import com.squareup.cardreader.CardReaderInfo;

/**
 * What the app knows of one reader at one moment: the reader's identity (name, address, saved
 * details), its live info when connected, and the {@link Type} it is shown as.
 */
public class ReaderState {
  /**
   * How much a state matters to the message bar, most pressing first: with several readers, the
   * bar shows the first level any of them is at, and disconnected readers only when all are.
   */
  public enum Level {
    READER_PERMISSION_MISSING,
    READER_FAILED,
    READER_CONNECTING,
    READER_UPDATING,
    READER_READY,
    READER_DISCONNECTED
  }

  public enum Type {
    READER_READY(Level.READER_READY),
    READER_BLE_DISCONNECTED(Level.READER_DISCONNECTED),
    READER_BLUETOOTH_DISCONNECTED(Level.READER_DISCONNECTED),
    READER_STILL_BLE_PAIRING(Level.READER_CONNECTING),
    READER_STILL_BLUETOOTH_PAIRING(Level.READER_CONNECTING),
    READER_COMMS_CONNECTING(Level.READER_CONNECTING),
    READER_CHECKING_SERVER_FOR_FWUP(Level.READER_UPDATING),
    READER_IS_FWUP_REBOOTING(Level.READER_UPDATING),
    READER_APPLYING_BLOCKING_FWUP_BUNDLE(Level.READER_UPDATING),
    READER_APPLYING_BLOCKING_AND_REBOOTING_FWUP_BUNDLE(Level.READER_UPDATING),
    READER_FWUP_ERROR(Level.READER_FAILED),
    READER_TAMPERED(Level.READER_FAILED),
    READER_SS_SERVER_DENIED(Level.READER_FAILED),
    READER_SS_FAILED(Level.READER_FAILED),
    READER_SS_ESTABLISHING_SESSION(Level.READER_CONNECTING),
    READER_SS_RENEWING_SESSION(Level.READER_CONNECTING),
    READER_SS_OFFLINE_SWIPE_ONLY(Level.READER_READY),
    READER_TMS_INVALID(Level.READER_FAILED),
    READER_BATTERY_LOW(Level.READER_READY),
    READER_BATTERY_DEAD(Level.READER_FAILED),
    READER_MIC_PERMISSION_MISSING(Level.READER_PERMISSION_MISSING),
    READER_KEY_INJECTION_STARTED(Level.READER_UPDATING),
    READER_KEY_INJECTION_FAILED(Level.READER_FAILED);

    public final Level level;

    Type(Level level) {
      this.level = level;
    }
  }

  @Nullable public final String name;
  @Nullable public final String serialNumberLast4;
  public final String cardReaderAddress;
  @Nullable public final CardReaderInfo cardReaderInfo;
  public final Type type;
  @Nullable public final Long lastConnectionSuccessUtcMillis;
  @Nullable public final String firmwareVersion;
  @Nullable public final String hardwareSerialNumber;

  public ReaderState(@Nullable String name, @Nullable String serialNumberLast4,
      String cardReaderAddress, @Nullable CardReaderInfo cardReaderInfo, Type type,
      @Nullable Long lastConnectionSuccessUtcMillis, @Nullable String firmwareVersion,
      @Nullable String hardwareSerialNumber) {
    this.name = name;
    this.serialNumberLast4 = serialNumberLast4;
    this.cardReaderAddress = cardReaderAddress;
    this.cardReaderInfo = cardReaderInfo;
    this.type = type;
    this.lastConnectionSuccessUtcMillis = lastConnectionSuccessUtcMillis;
    this.firmwareVersion = firmwareVersion;
    this.hardwareSerialNumber = hardwareSerialNumber;
  }

  /**
   * The state of one reader from two sources, {@code newer} being the more specific: its type
   * wins, and each detail it lacks (null) is taken from {@code older}. Firmware progress of
   * {@code newer} is kept.
   */
  public static ReaderState createReaderStateByMergingInfoFrom(ReaderState older,
      ReaderState newer) {
    String name = newer.name != null ? newer.name : older.name;
    String last4 = newer.serialNumberLast4 != null ? newer.serialNumberLast4
        : older.serialNumberLast4;
    CardReaderInfo info = newer.cardReaderInfo != null ? newer.cardReaderInfo
        : older.cardReaderInfo;
    Long lastConnection = newer.lastConnectionSuccessUtcMillis != null
        ? newer.lastConnectionSuccessUtcMillis : older.lastConnectionSuccessUtcMillis;
    String firmware = newer.firmwareVersion != null ? newer.firmwareVersion
        : older.firmwareVersion;
    String serial = newer.hardwareSerialNumber != null ? newer.hardwareSerialNumber
        : older.hardwareSerialNumber;
    if (newer instanceof ForFwupProgress) {
      ForFwupProgress progress = (ForFwupProgress) newer;
      return new ForFwupProgress(name, last4, newer.cardReaderAddress, info, newer.type,
          lastConnection, firmware, serial, progress.bytesSentSoFar, progress.totalBytes);
    }
    return new ReaderState(name, last4, newer.cardReaderAddress, info, newer.type, lastConnection,
        firmware, serial);
  }

  /** A reader taking a firmware update, with how far the transfer has come. */
  public static class ForFwupProgress extends ReaderState {
    public final int bytesSentSoFar;
    public final int totalBytes;
    /**
     * Percent of the update sent. The oracle reports the bytes of the asset being sent, so the
     * current asset's percent and the total are the same.
     */
    public final int currentPercentComplete;
    public final int totalPercentComplete;

    public ForFwupProgress(@Nullable String name, @Nullable String serialNumberLast4,
        String cardReaderAddress, @Nullable CardReaderInfo cardReaderInfo, Type type,
        @Nullable Long lastConnectionSuccessUtcMillis, @Nullable String firmwareVersion,
        @Nullable String hardwareSerialNumber, int bytesSentSoFar, int totalBytes) {
      super(name, serialNumberLast4, cardReaderAddress, cardReaderInfo, type,
          lastConnectionSuccessUtcMillis, firmwareVersion, hardwareSerialNumber);
      this.bytesSentSoFar = bytesSentSoFar;
      this.totalBytes = totalBytes;
      currentPercentComplete = totalBytes <= 0 ? 0 : (int) (100L * bytesSentSoFar / totalBytes);
      totalPercentComplete = currentPercentComplete;
    }
  }
}

package com.squareup.cardreader;

import com.squareup.cardreader.lcr.CrsBatteryMode;
import com.squareup.cardreader.lcr.CrTamperStatus;
import com.squareup.protos.client.bills.CardData;

/**
 * What the app knows about one card reader: its id, type and address, and the state the reader
 * reports as it connects, takes payments and updates its firmware.
 */
public class CardReaderInfo {
  /**
   * The address of a reader in the audio jack. Such a reader has no address of its own (only
   * wireless readers have one), so this is null, which the reader-state filters match as such.
   */
  public static final String AUDIO_READER_ADDRESS = null;

  /** How the app reaches the reader. */
  public enum ConnectionType {
    /** The headset jack. */
    AUDIO,
    /** Bluetooth LE. */
    BLE,
    /** A reader built into the device, reached by remote procedure calls. */
    RPC
  }

  /** Where the secure session with the server stands. */
  public enum SecureSessionState {
    NONE,
    VALID,
    DENIED,
    ABORTED
  }

  private final CardReaderId cardReaderId;
  private final ConnectionType connectionType;
  private final String address;
  private final String readerName;
  /** Null until the reader reports its type. */
  private CardData.ReaderType readerType;

  private String firmwareVersion;
  private String hardwareSerialNumber;
  private boolean systemInfoAcquired;
  private boolean validTmsCountryCode;
  private SecureSessionState secureSessionState = SecureSessionState.NONE;
  private CrTamperStatus tamperStatus = CrTamperStatus.CR_TAMPER_STATUS_NORMAL;
  private boolean firmwareUpdateInProgress;
  private boolean firmwareUpdateBlocking;
  private boolean batteryDead;
  /** -1 until the reader reports its battery. */
  private int batteryPercentage = -1;
  /** Null until the reader reports its battery mode. */
  private CrsBatteryMode batteryMode;
  private boolean cardPresent;
  private boolean cardPresenceRequired;
  private boolean inPayment;
  private boolean connected;
  private BleRate bleRate;

  /** The address and the name are null for readers that have none (audio readers). */
  public CardReaderInfo(CardReaderId cardReaderId, ConnectionType connectionType, String address,
      String readerName) {
    this.cardReaderId = cardReaderId;
    this.connectionType = connectionType;
    this.address = address;
    this.readerName = readerName;
  }

  public CardReaderId getCardReaderId() {
    return cardReaderId;
  }

  public CardData.ReaderType getReaderType() {
    return readerType;
  }

  /** Called when the reader has told its type. */
  public void setReaderType(CardData.ReaderType readerType) {
    this.readerType = readerType;
  }

  /** The reader's type as the card reader library reports it; null before the reader said. */
  public CardData.ReaderType getLcrReaderType() {
    return readerType;
  }

  public String getAddress() {
    return address;
  }

  /** Readers that read chip cards: the R6 and the R12. */
  /** True for the reader built into the seller's device. */
  public boolean isSquareDeviceCardReader() {
    return readerType == CardData.ReaderType.T2;
  }

  /** Readers with a stripe slot: all but an unknown one. */
  public boolean supportsSwipes() {
    return readerType == CardData.ReaderType.R4 || supportsDips();
  }

  /** Readers with a chip slot. */
  public boolean supportsDips() {
    return readerType == CardData.ReaderType.R6 || supportsTaps();
  }

  /** Readers that read contactless cards. */
  public boolean supportsTaps() {
    return readerType == CardData.ReaderType.R12 || readerType == CardData.ReaderType.T2;
  }

  public boolean isSmartReader() {
    return readerType == CardData.ReaderType.R6 || readerType == CardData.ReaderType.R12;
  }

  /** Readers that plug into the audio jack (the R4 and the R6). */
  /** True for a reader reached over the air (Bluetooth LE). */
  public boolean isWireless() {
    return connectionType == ConnectionType.BLE;
  }

  public boolean isAudio() {
    return connectionType == ConnectionType.AUDIO;
  }

  public String getFirmwareVersion() {
    return firmwareVersion;
  }

  public String getHardwareSerialNumber() {
    return hardwareSerialNumber;
  }

  /** Called when the reader has sent its system info. */
  public void setSystemInfo(String firmwareVersion, String hardwareSerialNumber,
      boolean validTmsCountryCode) {
    this.firmwareVersion = firmwareVersion;
    this.hardwareSerialNumber = hardwareSerialNumber;
    this.validTmsCountryCode = validTmsCountryCode;
    this.systemInfoAcquired = true;
  }

  public boolean isSystemInfoAcquired() {
    return systemInfoAcquired;
  }

  public boolean hasValidTmsCountryCode() {
    return validTmsCountryCode;
  }

  public SecureSessionState getSecureSessionState() {
    return secureSessionState;
  }

  public void setSecureSessionState(SecureSessionState secureSessionState) {
    this.secureSessionState = secureSessionState;
  }

  public boolean hasSecureSession() {
    return secureSessionState == SecureSessionState.VALID;
  }

  public CrTamperStatus getTamperStatus() {
    return tamperStatus;
  }

  public void setTamperStatus(CrTamperStatus tamperStatus) {
    this.tamperStatus = tamperStatus;
  }

  public boolean isFirmwareUpdateInProgress() {
    return firmwareUpdateInProgress;
  }

  public boolean isFirmwareUpdateBlocking() {
    return firmwareUpdateBlocking;
  }

  public void setFirmwareUpdateInProgress(boolean inProgress, boolean blocking) {
    this.firmwareUpdateInProgress = inProgress;
    this.firmwareUpdateBlocking = inProgress && blocking;
  }

  public int getBatteryPercentage() {
    return batteryPercentage;
  }

  public boolean isBatteryDead() {
    return batteryDead;
  }

  public void setBattery(int batteryPercentage, boolean batteryDead) {
    this.batteryPercentage = batteryPercentage;
    this.batteryDead = batteryDead;
  }

  public CrsBatteryMode getBatteryMode() {
    return batteryMode;
  }

  /** True while the reader reports that its battery is charging. */
  public boolean isBatteryCharging() {
    return batteryMode == CrsBatteryMode.CRS_BATTERY_MODE_CHARGING;
  }

  /** Readers with a battery of their own: the chip readers, R6 and R12. */
  public boolean hasBattery() {
    return isSmartReader();
  }

  public void setBatteryMode(CrsBatteryMode batteryMode) {
    this.batteryMode = batteryMode;
  }

  public boolean isCardPresent() {
    return cardPresent;
  }

  public void setCardPresent(boolean cardPresent) {
    this.cardPresent = cardPresent;
  }

  public boolean isCardPresenceRequired() {
    return cardPresenceRequired;
  }

  public void setCardPresenceRequired(boolean cardPresenceRequired) {
    this.cardPresenceRequired = cardPresenceRequired;
  }

  /** True while the reader is connected and talking to the app. */
  public boolean isConnected() {
    return connected;
  }

  public void setConnected(boolean connected) {
    this.connected = connected;
  }

  public boolean isInPayment() {
    return inPayment;
  }

  public void setInPayment(boolean inPayment) {
    this.inPayment = inPayment;
  }

  /** Whether the reader reads FeliCa (e-money) cards: that takes the R12's contactless reader. */
  public boolean supportsFelicaCards() {
    return readerType == CardData.ReaderType.R12;
  }

  /** The BLE link's connection interval and MTU, or null until a BLE reader reports them. */
  public BleRate getBleRate() {
    return bleRate;
  }

  public void setBleRate(BleRate bleRate) {
    this.bleRate = bleRate;
  }

  /** The BLE link parameters a reader connected over Bluetooth LE runs at. */
  public static final class BleRate {
    private final int connectionIntervalMillis;
    private final int mtuSize;

    public BleRate(int connectionIntervalMillis, int mtuSize) {
      this.connectionIntervalMillis = connectionIntervalMillis;
      this.mtuSize = mtuSize;
    }

    public int getConnectionIntervalMillis() {
      return connectionIntervalMillis;
    }

    public int getMtuSize() {
      return mtuSize;
    }
  }
}

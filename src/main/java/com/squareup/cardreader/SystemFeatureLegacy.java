/*
 * Wraps one reader's native system feature. initialize stores the listener and creates the native
 * handle for the current reader pointer, passing this so that replies arrive at the overrides
 * below. requestSystemInfo and setReaderFeatureFlags are forwarded to that handle. The replies
 * reach the listener with ints mapped to enums and the capability bytes turned into a list.
 * resetSystemFeature terms and then frees the handle.
 */
package com.squareup.cardreader;

import com.squareup.cardreader.lcr.CrsCapability;
import com.squareup.cardreader.lcr.CrsReaderError;
import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_system_t;
import com.squareup.cardreader.lcr.SystemFeatureNativeInterface;
import com.squareup.cardreader.protos.ReaderProtos;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Provider;

/**
 * The reader's system information (firmware version, serial number, charge cycles, capabilities,
 * errors) and the feature flags the app sets on it.
 */
public class SystemFeatureLegacy implements SystemFeature {
  /**
   * This is the single receiver of the reader's system replies, set by initialize before any
   * request is made.
   */
  public interface SystemFeatureListener {
    void onFirmwareVersionReceived(String firmwareVersion);

    void onHardwareSerialNumberReceived(String serialNumber);

    void onChargeCycleCountReceived(int chargeCycleCount);

    void onCapabilitiesReceived(boolean isChargingUnderTwoAmps, List<CrsCapability> capabilities);

    void onReaderError(CrsReaderError error);
  }

  private final Provider<CardReaderPointer> cardReaderPointerProvider;
  private final SystemFeatureNativeInterface systemNative;
  private SystemFeatureListener listener;
  /**
   * The native handle is null before initialize and after resetSystemFeature; clearing it makes a
   * second reset do nothing.
   */
  private SWIGTYPE_p_cr_system_t system;

  SystemFeatureLegacy(Provider<CardReaderPointer> cardReaderPointerProvider,
      SystemFeatureNativeInterface systemNative) {
    this.cardReaderPointerProvider = cardReaderPointerProvider;
    this.systemNative = systemNative;
  }

  public void initialize(SystemFeatureListener listener) {
    this.listener = listener;
    system = systemNative.system_initialize(cardReaderPointerProvider.get().getId(), this);
  }

  public void resetSystemFeature() {
    if (system != null) {
      systemNative.cr_system_term(system);
      systemNative.cr_system_free(system);
      system = null;
    }
  }

  public void requestSystemInfo() {
    // The answers come back through the callbacks, not as a return value.
    systemNative.cr_system_read_system_info(system);
  }

  public void setReaderFeatureFlags(ReaderProtos.ReaderFeatureFlags readerFeatureFlags) {
    // The flags proto is encoded to bytes with its ADAPTER before it is handed to the native side.
    systemNative.system_set_reader_feature_flags(system,
        ReaderProtos.ReaderFeatureFlags.ADAPTER.encode(readerFeatureFlags));
  }

  @Override public void onFirmwareVersionReceived(String firmwareVersion) {
    listener.onFirmwareVersionReceived(firmwareVersion);
  }

  @Override public void onHardwareSerialNumberReceived(String hardwareSerialNumber) {
    listener.onHardwareSerialNumberReceived(hardwareSerialNumber);
  }

  @Override public void onReaderErrorReceived(int readerErrorInt) {
    // The native error code arrives as an int and is mapped to its enum.
    listener.onReaderError(CrsReaderError.swigToEnum(readerErrorInt));
  }

  @Override public void onChargeCycleCountReceived(int chargeCycleCount) {
    listener.onChargeCycleCountReceived(chargeCycleCount);
  }

  /** Each set bit of the bytes (lowest first) is the capability of that number. */
  @Override public void onCapabilitiesReceived(boolean capabilitiesSupported,
      byte[] capabilityBytes) {
    List<CrsCapability> capabilities = new ArrayList<>();
    CrsCapability[] known = CrsCapability.values();
    // Bit n is bit n % 8 of byte n / 8. So bytes {0x05, 0x01} set bits 0, 2 and 8, giving
    // known[0], known[2] and, if at least nine capabilities are known, known[8]. The loop stops at
    // the smaller of the bit count and the number of known capabilities, so unmatched high bits
    // are dropped and neither array is indexed past its end.
    for (int bit = 0; bit < capabilityBytes.length * 8 && bit < known.length; bit++) {
      if ((capabilityBytes[bit / 8] & (1 << (bit % 8))) != 0) {
        capabilities.add(known[bit]);
      }
    }
    listener.onCapabilitiesReceived(capabilitiesSupported, capabilities);
  }
}

/*
 * Keeps the saved readers in a relay that replays its latest map to each new subscriber. Every
 * write goes through update(): it copies the current map into a new LinkedHashMap, puts one
 * rebuilt entry and publishes the copy. The add methods start from builder(), which reuses a saved
 * entry when there is one, while the update methods first look the reader up and return quietly
 * when it is not saved.
 */
package com.squareup.ui.settings.paymentdevices;

import com.jakewharton.rxrelay.BehaviorRelay;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.SavedCardReader;
import com.squareup.cardreader.WirelessConnection;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.inject.Inject;
import rx.Observable;

/**
 * The readers this device has paired with, by address. Every change publishes a new map, so maps
 * already emitted never change.
 */
@SingleIn(AppScope.class)
public class StoredCardReaders {
  /**
   * Starts as an empty map, so a subscriber gets a value at once and getValue() has a map to read
   * before the first write.
   */
  private final BehaviorRelay<Map<String, SavedCardReader>> savedCardReaders =
      BehaviorRelay.create(Collections.<String, SavedCardReader>emptyMap());

  @Inject public StoredCardReaders() {
  }

  public Observable<Map<String, SavedCardReader>> savedCardReaders() {
    return savedCardReaders;
  }

  /** Saves a wireless reader being paired under its advertised name. */
  public void addOrUpdateStoredWirelessReader(WirelessConnection wirelessConnection) {
    // Only the name is set here; the address, firmware and serial already saved for this address
    // are kept, because builder() starts from the saved entry.
    update(wirelessConnection.getAddress(), builder(wirelessConnection.getAddress())
        .name(wirelessConnection.getName()));
  }

  /** Saves a connected reader with the details it reported. */
  public void addOrUpdateStoredReader(CardReaderInfo cardReaderInfo) {
    // Sets only firmware and serial; a saved name or last connection time is carried over by
    // builder().
    update(cardReaderInfo.getAddress(), builder(cardReaderInfo.getAddress())
        .firmwareVersion(cardReaderInfo.getFirmwareVersion())
        .hardwareSerialNumber(cardReaderInfo.getHardwareSerialNumber()));
  }

  public void removeStoredReader(String macAddress) {
    Map<String, SavedCardReader> readers = new LinkedHashMap<>(savedCardReaders.getValue());
    // Publishes only when the address was present, so removing an unknown reader emits nothing.
    if (readers.remove(macAddress) != null) savedCardReaders.call(readers);
  }

  public void updateFirmwareVersionIfDifferent(String macAddress, String firmwareVersion) {
    SavedCardReader reader = savedCardReaders.getValue().get(macAddress);
    // Returns early for an unsaved reader, a null version or the version already saved, so
    // subscribers are not sent a map that matches the last one.
    if (reader == null || firmwareVersion == null
        || firmwareVersion.equals(reader.firmwareVersion)) {
      return;
    }
    update(macAddress, reader.buildUpon().firmwareVersion(firmwareVersion));
  }

  public void updateHardwareSerialNumberIfNull(String macAddress, String hardwareSerialNumber) {
    SavedCardReader reader = savedCardReaders.getValue().get(macAddress);
    // Only fills a missing serial: a saved one is never replaced, and a null argument is ignored.
    if (reader == null || reader.hardwareSerialNumber != null || hardwareSerialNumber == null) {
      return;
    }
    update(macAddress, reader.buildUpon().hardwareSerialNumber(hardwareSerialNumber));
  }

  public void updateLastConnectionSuccess(String macAddress, long utcMillis) {
    SavedCardReader reader = savedCardReaders.getValue().get(macAddress);
    // Unlike the add methods, this never creates an entry for an unknown address.
    if (reader == null) return;
    update(macAddress, reader.buildUpon().lastConnectionSuccessUtcMillis(utcMillis));
  }

  private SavedCardReader.Builder builder(String macAddress) {
    // Reusing the saved entry keeps every field the caller does not set; a new reader starts with
    // only its address.
    SavedCardReader existing = savedCardReaders.getValue().get(macAddress);
    return existing != null ? existing.buildUpon()
        : new SavedCardReader.Builder().macAddress(macAddress);
  }

  private void update(String macAddress, SavedCardReader.Builder builder) {
    // Copying first leaves the map already emitted as it was; put on an address that is already
    // present keeps that reader's place in iteration order.
    Map<String, SavedCardReader> readers = new LinkedHashMap<>(savedCardReaders.getValue());
    readers.put(macAddress, builder.build());
    savedCardReaders.call(readers);
  }
}

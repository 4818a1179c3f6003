/*
 * Immutable record of a remembered card reader: its name, last four serial digits, MAC address,
 * Bluetooth type, last successful connection time, firmware version and hardware serial number.
 * Instances come only from Builder.build, and buildUpon copies all seven fields into a new
 * Builder, so a caller changes one field by building a fresh instance. The nested qualifier
 * annotation marks the injected binding for the saved reader store.
 */
package com.squareup.cardreader;

import androidx.annotation.Nullable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

public class SavedCardReader {

  public final String name;
  public final String serialNumberLast4;
  public final String macAddress;
  public final boolean isBluetoothClassic;
  /**
   * Boxed Long so it can be null; a Builder that never sets it leaves it null.
   */
  @Nullable public final Long lastConnectionSuccessUtcMillis;
  @Nullable public final String firmwareVersion;
  @Nullable public final String hardwareSerialNumber;

  /**
   * Private, so Builder.build is the only way to create an instance; fields are copied, so later
   * Builder changes do not affect a built object.
   */
  private SavedCardReader(Builder builder) {
    this.name = builder.name;
    this.serialNumberLast4 = builder.serialNumberLast4;
    this.macAddress = builder.macAddress;
    this.isBluetoothClassic = builder.isBluetoothClassic;
    this.lastConnectionSuccessUtcMillis = builder.lastConnectionSuccessUtcMillis;
    this.firmwareVersion = builder.firmwareVersion;
    this.hardwareSerialNumber = builder.hardwareSerialNumber;
  }

  /**
   * For example, reader.buildUpon().firmwareVersion(newVersion).build() gives a copy differing
   * only in firmware version while the original stays unchanged.
   */
  public Builder buildUpon() {
    return new Builder()
        .name(name)
        .serialNumberLast4(serialNumberLast4)
        .macAddress(macAddress)
        .isBluetoothClassic(isBluetoothClassic)
        .lastConnectionSuccessUtcMillis(lastConnectionSuccessUtcMillis)
        .firmwareVersion(firmwareVersion)
        .hardwareSerialNumber(hardwareSerialNumber);
  }

  /**
   * Does no validation: unset String and Long fields stay null and isBluetoothClassic stays false.
   */
  public static class Builder {

    private String name;
    private String serialNumberLast4;
    private String macAddress;
    private boolean isBluetoothClassic;
    private Long lastConnectionSuccessUtcMillis;
    private String firmwareVersion;
    private String hardwareSerialNumber;

    public SavedCardReader build() {
      return new SavedCardReader(this);
    }

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    public Builder serialNumberLast4(String serialNumberLast4) {
      this.serialNumberLast4 = serialNumberLast4;
      return this;
    }

    public Builder macAddress(String macAddress) {
      this.macAddress = macAddress;
      return this;
    }

    public Builder isBluetoothClassic(boolean isBluetoothClassic) {
      this.isBluetoothClassic = isBluetoothClassic;
      return this;
    }

    public Builder lastConnectionSuccessUtcMillis(Long lastConnectionSuccessUtcMillis) {
      this.lastConnectionSuccessUtcMillis = lastConnectionSuccessUtcMillis;
      return this;
    }

    public Builder firmwareVersion(String firmwareVersion) {
      this.firmwareVersion = firmwareVersion;
      return this;
    }

    public Builder hardwareSerialNumber(String hardwareSerialNumber) {
      this.hardwareSerialNumber = hardwareSerialNumber;
      return this;
    }
  }

  @Override public String toString() {
    // Prints six of the seven fields; hardwareSerialNumber is not included.
    return "SavedCardReader{"
        + "name='" + name + '\''
        + ", serialNumberLast4='" + serialNumberLast4 + '\''
        + ", macAddress='" + macAddress + '\''
        + ", isBluetoothClassic='" + isBluetoothClassic + '\''
        + ", lastConnectionSuccessUtcMillis='" + lastConnectionSuccessUtcMillis + '\''
        + ", firmwareVersion='" + firmwareVersion + '}';
  }

  /**
   * Qualifier applicable to methods, parameters and fields, telling apart the injected store
   * binding used for saved readers.
   */
  @Qualifier
  @Target({ ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD })
  public @interface SavedCardReaderStore {}
}

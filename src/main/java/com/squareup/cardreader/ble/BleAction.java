/*
 * Defines the BLE connection events as small value classes nested in one interface, each holding
 * the data of one event in final fields and turning it into text through describe(). Most
 * describe() implementations build their text from those fields, so ConnectedAction(0) gives
 * "Connected, status: 0". A few classes add a helper, such as isReaderForceUnPair or isCompatible,
 * that turns a raw number into a yes/no answer. The classes share no state, and their fields never
 * change after construction, though the arrays and Bluetooth objects they point to can.
 */
package com.squareup.cardreader.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import io.reactivex.annotations.Nullable;

import java.util.Arrays;

public interface BleAction {

  class DestroyReader implements BleAction {

    @Override
    public String describe() {
      return "Destroy";
    }
  }

  class DisconnectedAction implements BleAction {

    /**
     * This is the status value that isReaderForceUnPair treats as the reader having ended the
     * connection; every other status gives false.
     */
    public static final int CONNECTION_TERMINATED_BY_READER = 0x13;

    public final int status;

    public DisconnectedAction(int status) {
      this.status = status;
    }

    @Override
    public String describe() {
      // For status 0x13 this prints "Disconnected, force un-pair: true, status: 19", because %d
      // formats the status in decimal.
      return String.format("Disconnected, force un-pair: %b, status: %d",
          isReaderForceUnPair(),
          status);
    }

    public boolean isReaderForceUnPair() {
      return status == CONNECTION_TERMINATED_BY_READER;
    }
  }

  class ConnectedAction implements BleAction {

    public final int status;

    public ConnectedAction(int status) {
      this.status = status;
    }

    @Override
    public String describe() {
      return String.format("Connected, status: %d", status);
    }
  }

  class PairingTimeout implements BleAction {

    @Override
    public String describe() {
      return "Pairing Timeout";
    }
  }

  class ReconnectDueToGattError implements BleAction {
    public final String description;

    /**
     * The constructor is package-private, so only code in this package can create this event.
     * describe() returns the supplied text unchanged, so a null description gives a null result.
     */
    ReconnectDueToGattError(String description) {
      this.description = description;
    }

    @Override
    public String describe() {
      return description;
    }
  }

  class NotificationEnabled implements BleAction {
    public final BluetoothGattCharacteristic characteristic;

    public NotificationEnabled(BluetoothGattCharacteristic characteristic) {
      this.characteristic = characteristic;
    }

    @Override
    public String describe() {
      // The UUID is read from the characteristic only when describe() runs, so a null
      // characteristic is accepted at construction and fails only when the event is described.
      return "Notifications enabled on " + characteristic.getUuid();
    }
  }

  class ReceivedUnknownCharacteristicRead implements BleAction {
    public final BluetoothGattCharacteristic characteristic;

    public ReceivedUnknownCharacteristicRead(BluetoothGattCharacteristic characteristic) {
      this.characteristic = characteristic;
    }

    @Override
    public String describe() {
      return "Read unknown characteristic: " + characteristic.getUuid();
    }
  }

  class FailedDescriptorWrite implements BleAction {
    public final BluetoothGattDescriptor descriptor;
    public final int status;

    public FailedDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {
      this.descriptor = descriptor;
      this.status = status;
    }

    @Override
    public String describe() {
      // The UUID is reached through the descriptor's parent characteristic, so the text names the
      // characteristic rather than the descriptor itself.
      return String.format("Failed writing descriptor on characteristic %s, status %d",
          descriptor.getCharacteristic().getUuid(),
          status);
    }
  }

  class FailedCharacteristicWrite implements BleAction {
    public final BluetoothGattCharacteristic characteristic;
    public final int status;

    public FailedCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {
      this.characteristic = characteristic;
      this.status = status;
    }

    @Override
    public String describe() {
      return String.format("Failed writing characteristic %s, status %d",
          characteristic.getUuid(),
          status);
    }
  }

  class FailedCharacteristicRead implements BleAction {
    public final BluetoothGattCharacteristic characteristic;
    public final int status;

    public FailedCharacteristicRead(BluetoothGattCharacteristic characteristic, int status) {
      this.characteristic = characteristic;
      this.status = status;
    }

    @Override
    public String describe() {
      return String.format("Failed reading characteristic: %s, status %d",
          characteristic.getUuid(),
          status);
    }
  }

  class ReceivedReaderCommsVersion implements BleAction {
    /**
     * The array is stored as passed, not copied, so later changes the caller makes to it also show
     * up in describe().
     */
    public final byte[] value;

    public ReceivedReaderCommsVersion(byte[] value) {
      this.value = value;
    }

    @Override
    public String describe() {
      // Arrays.toString renders each byte as a signed decimal, so {1, 2} becomes "[1, 2]" and a
      // null array becomes "null".
      return "Reader Comms Version: " + Arrays.toString(value);
    }
  }

  class ReceivedConnectionInterval implements BleAction {

    public final int value;

    public ReceivedConnectionInterval(int value) {
      this.value = value;
    }

    @Override
    public String describe() {
      return "ConnectionInterval: " + value;
    }
  }

  class BondedWithReader implements BleAction {

    @Override
    public String describe() {
      return "Bonded";
    }
  }

  class UnableToCreateBond implements BleAction {

    @Override
    public String describe() {
      return "Bonding Failed";
    }
  }

  class ReceivedBondState implements BleAction {

    public final R12Gatt.BondStatus bondStatus;

    public ReceivedBondState(R12Gatt.BondStatus bondStatus) {
      this.bondStatus = bondStatus;
    }

    @Override
    public String describe() {
      return "Bond Status: " + bondStatus;
    }
  }

  class ReceivedSerialNumber implements BleAction {

    /**
     * The serial number may be null, and describe() then prints "SerialNumber: null".
     */
    public final @Nullable String serialNumber;

    public ReceivedSerialNumber(String serialNumber) {
      this.serialNumber = serialNumber;
    }

    @Override
    public String describe() {
      return "SerialNumber: " + serialNumber;
    }
  }

  class ServiceCharacteristicVersion implements BleAction {
    /**
     * Only a version exactly equal to this value passes isCompatible, so both lower and higher
     * versions are rejected.
     */
    public static final int COMPATIBLE_SERVICE_VERSION = 1;
    public final int version;

    public ServiceCharacteristicVersion(int version) {
      this.version = version;
    }

    @Override public String describe() {
      return "Service Characteristic Version: " + version;
    }

    public boolean isCompatible() {
      return version == COMPATIBLE_SERVICE_VERSION;
    }
  }

  class ServicesDiscovered implements BleAction {
    /**
     * success and status are stored independently, and the constructor does not check that they
     * agree.
     */
    public final boolean success;
    public final int status;

    public ServicesDiscovered(boolean success, int status) {
      this.success = success;
      this.status = status;
    }

    @Override public String describe() {
      return String.format("Services Discovered, success: %b, status: %d",
          success,
          status);
    }
  }

  class OldServicesCached implements BleAction {

    @Override public String describe() {
      return "Old services were cached";
    }
  }

  class InitializeBle implements BleAction {
    public final BleConnectType bleConnectType;

    public InitializeBle(BleConnectType bleConnectType) {
      this.bleConnectType = bleConnectType;
    }

    @Override public String describe() {
      // The text relies on BleConnectType's toString.
      return "Initialize BLE as " + bleConnectType;
    }
  }

  /**
   * Returns a readable summary of the event, and each nested class supplies its own wording.
   */
  String describe();
}

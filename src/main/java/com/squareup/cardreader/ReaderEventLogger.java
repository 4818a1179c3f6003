package com.squareup.cardreader;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.squareup.cardreader.ble.BleAction;
import com.squareup.cardreader.ble.BleConnectType;
import com.squareup.cardreader.ble.GattConnectionEventName;
import com.squareup.cardreader.lcr.CrCommsRate;
import com.squareup.cardreader.lcr.CrSecureSessionUxHint;
import com.squareup.dipper.events.BleConnectionState;

import java.util.UUID;

/** Logs the events of the card readers. */
public interface ReaderEventLogger {
  void logBluetoothStatusChanged(String state, boolean supportsBle, boolean supportsBluetooth);

  /** Logs an event of a reader's payment feature. */
  void logPaymentFeatureEvent(PaymentFeatureEvent paymentFeatureEvent);

  /** An event of a reader's payment feature: the reader and what its payment feature said. */
  final class PaymentFeatureEvent {
    public final CardReaderInfo cardReaderInfo;
    public final ReaderMessage.ReaderOutput.PaymentFeatureOutput message;

    public PaymentFeatureEvent(CardReaderInfo cardReaderInfo,
        ReaderMessage.ReaderOutput.PaymentFeatureOutput message) {
      this.cardReaderInfo = cardReaderInfo;
      this.message = message;
    }
  }

  /** Logs that the server revoked a reader's secure session, with the reason shown to the seller. */
  void logSecureSessionRevoked(CardReaderInfo cardReaderInfo, String title, String description,
      CrSecureSessionUxHint uxHint);

  /** The audio reader's comms rates: the rate in use and the highest one, with their names. */
  final class CommsRate {
    public final CrCommsRate rate;
    public final String rateName;
    public final CrCommsRate maxRate;
    public final String maxRateName;

    public CommsRate(CrCommsRate rate, String rateName, CrCommsRate maxRate, String maxRateName) {
      this.rate = rate;
      this.rateName = rateName;
      this.maxRate = maxRate;
      this.maxRateName = maxRateName;
    }
  }

  /** An entry of the reader firmware's own event log. */
  final class FirmwareEventLog {
    public final long timestamp;
    public final int event;
    public final int sourceCode;
    public final String message;

    public FirmwareEventLog(long timestamp, int event, int sourceCode, String message) {
      this.timestamp = timestamp;
      this.event = event;
      this.sourceCode = sourceCode;
      this.message = message;
    }
  }

  /** Logs an action the legacy BLE state machine handled, with its state when it came. */
  void logBleConnectionAction(CardReaderId cardReaderId, WirelessConnection connection,
      BleConnectionState state, BleAction action);

  /** Logs that a BLE reader's connection was queued, and how. */
  void logBleConnectionEnqueued(WirelessConnection connection, BleConnectType bleConnectType);

  /** Logs a step of the legacy BLE state machine; reason may be null. */
  void logBleConnectionStateChange(CardReaderId cardReaderId, WirelessConnection connection,
      BleConnectionState oldState, BleConnectionState newState, String reason);

  void logSerialNumberReceived(WirelessConnection connection, String serialNumber);

  /** Logs that the reader dropped its bond with this device. */
  void logBleReaderForceUnpaired(WirelessConnection connection);

  /** Logs a GATT step of a BLE reader's connection that failed. */
  void logGattConnectionEvent(GattConnectionEvent event);

  /** A failed GATT step, with the service, characteristic and descriptor it concerned (or null). */
  final class GattConnectionEvent {
    public final GattConnectionEventName name;
    public final UUID serviceUuid;
    public final UUID characteristicUuid;
    public final UUID descriptorUuid;

    private GattConnectionEvent(GattConnectionEventName name, UUID serviceUuid,
        UUID characteristicUuid, UUID descriptorUuid) {
      this.name = name;
      this.serviceUuid = serviceUuid;
      this.characteristicUuid = characteristicUuid;
      this.descriptorUuid = descriptorUuid;
    }

    public static GattConnectionEvent of(GattConnectionEventName name) {
      return new GattConnectionEvent(name, null, null, null);
    }

    public static GattConnectionEvent of(GattConnectionEventName name, UUID serviceUuid,
        UUID characteristicUuid) {
      return new GattConnectionEvent(name, serviceUuid, characteristicUuid, null);
    }

    public static GattConnectionEvent of(GattConnectionEventName name,
        BluetoothGattCharacteristic characteristic) {
      return new GattConnectionEvent(name, serviceOf(characteristic), characteristic.getUuid(),
          null);
    }

    public static GattConnectionEvent of(GattConnectionEventName name,
        BluetoothGattCharacteristic characteristic, BluetoothGattDescriptor descriptor) {
      return new GattConnectionEvent(name, serviceOf(characteristic), characteristic.getUuid(),
          descriptor.getUuid());
    }

    private static UUID serviceOf(BluetoothGattCharacteristic characteristic) {
      return characteristic.getService() == null ? null : characteristic.getService().getUuid();
    }
  }

  /** An event of a reader: its logged value, alone or with the reader it happened on. */
  interface CardReaderEvent {
    String getValue();

    String getValueForCardReader(CardReaderInfo cardReaderInfo);
  }
}

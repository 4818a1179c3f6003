/*
 * Turns each reader callback into an event on the reader stream and hands it to analytics at once,
 * keeping no state of its own. The four event classes flatten a reader's info, a wireless
 * connection or a GATT event into public fields, setting a field to null wherever its source is
 * null. Both logPaymentEvent overloads end in the string one, and payment feature events reuse
 * PaymentEvent with no tender. BLE connection steps share one event class and differ only in event
 * name and detail text.
 */
package com.squareup.log;

import com.squareup.analytics.Analytics;
import com.squareup.analytics.ReaderEventName;
import com.squareup.cardreader.CardReaderId;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.WirelessConnection;
import com.squareup.cardreader.ble.BleAction;
import com.squareup.cardreader.ble.BleConnectType;
import com.squareup.cardreader.PaymentTiming;
import com.squareup.cardreader.PaymentTimings;
import com.squareup.cardreader.lcr.CrSecureSessionUxHint;
import com.squareup.dagger.AppScope;
import com.squareup.dipper.events.BleConnectionState;
import com.squareup.dagger.SingleIn;
import com.squareup.eventstream.v1.EventStream;
import com.squareup.eventstream.v1.EventStreamEvent;
import com.squareup.protos.client.IdPair;

import javax.inject.Inject;

/** Logs the card readers' events to analytics, on the reader stream. */
@SingleIn(AppScope.class)
public class RealReaderEventLogger implements ReaderEventLogger {
  private final Analytics analytics;

  @Inject public RealReaderEventLogger(Analytics analytics) {
    this.analytics = analytics;
  }

  /** Nothing to start: each event goes to analytics as it is logged. */
  @Override public void initialize() {
  }

  @Override public void logPaymentEvent(CardReaderInfo cardReaderInfo, ReaderEventName event,
      PaymentTimings timings, IdPair tenderIdPair) {
    // The enum constant's name becomes the event name.
    logPaymentEvent(cardReaderInfo, event.name(), timings, tenderIdPair);
  }

  @Override public void logPaymentEvent(CardReaderInfo cardReaderInfo, String event,
      PaymentTimings timings, IdPair tenderIdPair) {
    // The event name, the reader info and the timings all end up in the one PaymentEvent.
    analytics.logEvent(new PaymentEvent(event, cardReaderInfo, timings, tenderIdPair));
  }

  @Override public void logBluetoothStatusChanged(String state, boolean supportsBle,
      boolean supportsBluetooth) {
    analytics.logEvent(new BluetoothStatusEvent(state, supportsBle, supportsBluetooth));
  }

  /** Logs the payment feature's message under its name, with the reader it came from. */
  @Override public void logPaymentFeatureEvent(PaymentFeatureEvent paymentFeatureEvent) {
    // The message's class name is the event name; with no tender pair both tender ids are null,
    // and the timings are PaymentTimings.EMPTY.
    analytics.logEvent(new PaymentEvent(paymentFeatureEvent.message.getClass().getSimpleName(),
        paymentFeatureEvent.cardReaderInfo, PaymentTimings.EMPTY, null));
  }

  /** A payment event of one reader, with the tender it concerns and the reader's timings. */
  static final class PaymentEvent extends EventStreamEvent {
    public final String reader_type;
    public final String reader_address;
    public final String firmware_version;
    public final String hardware_serial_number;
    public final String tender_client_id;
    public final String tender_server_id;
    /** The reader's timings as "label:milliseconds", comma-separated. */
    public final String payment_timings;

    PaymentEvent(String event, CardReaderInfo info, PaymentTimings timings, IdPair tenderIdPair) {
      // Every payment event goes to the reader stream under the name given by its caller.
      super(EventStream.Name.READER, event);
      // A reader with no type logs null instead of throwing.
      this.reader_type = info.getReaderType() == null ? null : info.getReaderType().name();
      this.reader_address = info.getAddress();
      this.firmware_version = info.getFirmwareVersion();
      this.hardware_serial_number = info.getHardwareSerialNumber();
      // A null pair, as from a payment feature event, leaves both tender ids null.
      this.tender_client_id = tenderIdPair == null ? null : tenderIdPair.client_id;
      this.tender_server_id = tenderIdPair == null ? null : tenderIdPair.server_id;
      StringBuilder builder = new StringBuilder();
      for (PaymentTiming timing : timings.timings) {
        // A comma goes only before the second and later entries: timings "a" 12 ms and "b" 30 ms
        // give "a:12,b:30", and no timings give "".
        if (builder.length() > 0) builder.append(',');
        builder.append(timing.getLabel()).append(':').append(timing.getDeltaMS());
      }
      this.payment_timings = builder.toString();
    }
  }

  @Override public void logSecureSessionRevoked(CardReaderInfo cardReaderInfo, String title,
      String description, CrSecureSessionUxHint uxHint) {
    // Title, description and hint are passed through unchanged; only the hint is turned into its
    // enum name.
    analytics.logEvent(new SecureSessionRevokedEvent(cardReaderInfo, title, description, uxHint));
  }

  @Override public void logBleConnectionAction(CardReaderId cardReaderId,
      WirelessConnection connection, BleConnectionState state, BleAction action) {
    // The detail reads "state " plus the state and the action's description, such as "state S: D".
    analytics.logEvent(new BleConnectionEvent("BLE Connection Action", connection,
        "state " + state + ": " + action.describe()));
  }

  @Override public void logBleConnectionEnqueued(WirelessConnection connection,
      BleConnectType bleConnectType) {
    // String.valueOf turns a null connect type into "null" rather than throwing.
    analytics.logEvent(new BleConnectionEvent("BLE Connection Enqueued", connection,
        String.valueOf(bleConnectType)));
  }

  @Override public void logBleConnectionStateChange(CardReaderId cardReaderId,
      WirelessConnection connection, BleConnectionState oldState, BleConnectionState newState,
      String reason) {
    // The reason is appended only when present: "A -> B" without one, "A -> B: r" with reason r.
    analytics.logEvent(new BleConnectionEvent("BLE Connection State Change", connection,
        oldState + " -> " + newState + (reason == null ? "" : ": " + reason)));
  }

  @Override public void logSerialNumberReceived(WirelessConnection connection,
      String serialNumber) {
    // The serial number itself is the detail.
    analytics.logEvent(new BleConnectionEvent("BLE Serial Number Received", connection,
        serialNumber));
  }

  @Override public void logBleReaderForceUnpaired(WirelessConnection connection) {
    // This step carries no detail.
    analytics.logEvent(new BleConnectionEvent("BLE Reader Force Unpaired", connection, null));
  }

  /** A step of a BLE reader's legacy connection, with the reader's name and address. */
  static final class BleConnectionEvent extends EventStreamEvent {
    public final String reader_name;
    public final String reader_address;
    public final String detail;

    BleConnectionEvent(String value, WirelessConnection connection, String detail) {
      // The given value is the event's name on the reader stream.
      super(EventStream.Name.READER, value);
      this.reader_name = connection.getName();
      this.reader_address = connection.getAddress();
      this.detail = detail;
    }
  }

  @Override public void logGattConnectionEvent(GattConnectionEvent event) {
    // Every GATT event is logged, each under the one fixed name set in the event's constructor.
    analytics.logEvent(new GattConnectionFailedEvent(event));
  }

  /** A GATT step of a BLE reader's connection failed. */
  static final class GattConnectionFailedEvent extends EventStreamEvent {
    public final String step;
    public final String service_uuid;
    public final String characteristic_uuid;
    public final String descriptor_uuid;

    GattConnectionFailedEvent(GattConnectionEvent event) {
      super(EventStream.Name.READER, "GATT Connection Event");
      // The step is the enum name of the event's name field.
      this.step = event.name.name();
      // Each UUID is logged as text, or as null when the event has none.
      this.service_uuid = event.serviceUuid == null ? null : event.serviceUuid.toString();
      this.characteristic_uuid =
          event.characteristicUuid == null ? null : event.characteristicUuid.toString();
      this.descriptor_uuid = event.descriptorUuid == null ? null : event.descriptorUuid.toString();
    }
  }

  /** The server revoked a reader's secure session; the reader is forgotten. */
  static final class SecureSessionRevokedEvent extends EventStreamEvent {
    public final String reader_address;
    public final String hardware_serial_number;
    public final String title;
    public final String description;
    public final String ux_hint;

    SecureSessionRevokedEvent(CardReaderInfo info, String title, String description,
        CrSecureSessionUxHint uxHint) {
      super(EventStream.Name.READER, "Secure Session Revoked");
      this.reader_address = info.getAddress();
      this.hardware_serial_number = info.getHardwareSerialNumber();
      this.title = title;
      this.description = description;
      // A missing hint is logged as null.
      this.ux_hint = uxHint == null ? null : uxHint.name();
    }
  }

  /** The device's Bluetooth changed state. */
  static final class BluetoothStatusEvent extends EventStreamEvent {
    public final String state;
    public final boolean supports_ble;
    public final boolean supports_bluetooth;

    BluetoothStatusEvent(String state, boolean supportsBle, boolean supportsBluetooth) {
      super(EventStream.Name.READER, "Bluetooth Status Changed");
      // The state text is logged as given, next to the device's BLE and Bluetooth support flags.
      this.state = state;
      this.supports_ble = supportsBle;
      this.supports_bluetooth = supportsBluetooth;
    }
  }
}

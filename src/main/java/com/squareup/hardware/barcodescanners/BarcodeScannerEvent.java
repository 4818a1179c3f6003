/*
 * Builds event-stream ACTION events for a barcode scanner connecting or disconnecting. Each
 * factory picks the action name, and the private constructor copies the scanner's name,
 * manufacturer, model and connection type into public fields at that moment.
 */
package com.squareup.hardware.barcodescanners;

import com.squareup.analytics.RegisterActionName;
import com.squareup.barcodescanners.BarcodeScanner;
import com.squareup.eventstream.v1.EventStream;
import com.squareup.eventstream.v1.EventStreamEvent;

/** A barcode scanner connected or disconnected, with what it tells of itself. */
public class BarcodeScannerEvent extends EventStreamEvent {
  public final String name;
  public final String manufacturer;
  public final String model;
  public final String connectionType;

  /**
   * The values are read once here, so the event keeps what the scanner reported when the event was
   * built, whatever it reports later.
   */
  private BarcodeScannerEvent(RegisterActionName actionName, BarcodeScanner scanner) {
    super(EventStream.Name.ACTION, actionName.value);
    this.name = scanner.getName();
    this.manufacturer = scanner.getManufacturer();
    this.model = scanner.getModel();
    this.connectionType = scanner.getConnectionType();
  }

  public static BarcodeScannerEvent forBarcodeScannerConnected(BarcodeScanner scanner) {
    return new BarcodeScannerEvent(RegisterActionName.BARCODE_SCANNER_CONNECTED, scanner);
  }

  public static BarcodeScannerEvent forBarcodeScannerDisconnected(BarcodeScanner scanner) {
    return new BarcodeScannerEvent(RegisterActionName.BARCODE_SCANNER_DISCONNECTED, scanner);
  }
}

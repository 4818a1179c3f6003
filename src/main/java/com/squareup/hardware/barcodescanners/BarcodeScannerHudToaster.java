/*
 * Turns barcode scanner tracker callbacks into short HUD toasts and analytics records for the
 * scope it lives in. The constructor builds two listeners once. onEnterScope registers them with
 * the tracker and onExitScope unregisters the same instances, so the two calls must come in that
 * order and in pairs. A scan only logs an action. A connect or disconnect shows a toast, gated by
 * the barcode scanner feature flag, and then logs an event that carries the scanner.
 */
package com.squareup.hardware.barcodescanners;

import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterActionName;
import com.squareup.barcodescanners.BarcodeScanner;
import com.squareup.barcodescanners.BarcodeScannerTracker;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.hudtoaster.HudToaster;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.Features;
import com.squareup.util.Res;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 * Shows a HUD toast when a barcode scanner connects or disconnects, and logs scanner analytics.
 */
@SingleInMainActivity
public class BarcodeScannerHudToaster implements Scoped {
  private final BarcodeScannerTracker barcodeScannerTracker;
  private final HudToaster hudToaster;
  private final Res res;
  private final Features features;

  /**
   * Built once in the constructor and kept, because removal in onExitScope needs the very object
   * that was added.
   */
  private BarcodeScannerTracker.BarcodeScannedListener barcodeScannedListener;
  private BarcodeScannerTracker.ConnectionListener connectionListener;

  @Inject
  public BarcodeScannerHudToaster(BarcodeScannerTracker barcodeScannerTracker,
      HudToaster hudToaster,
      Res res,
      Analytics analytics,
      Features features) {
    this.barcodeScannerTracker = barcodeScannerTracker;
    this.hudToaster = hudToaster;
    this.res = res;
    this.features = features;

    // Analytics is captured by these listeners rather than stored in a field, and the scanned
    // barcode itself is not passed to the log.
    barcodeScannedListener = barcode -> analytics.logAction(RegisterActionName.BARCODE_SCANNED);
    connectionListener = new BarcodeScannerTracker.ConnectionListener() {
      @Override public void barcodeScannerConnected(BarcodeScanner barcodeScanner) {
        showBarcodeScannerConnected();
        // Logged even when the feature flag is off and the toast was skipped.
        analytics.logEvent(BarcodeScannerEvent.forBarcodeScannerConnected(barcodeScanner));
      }

      @Override public void barcodeScannerDisconnected(BarcodeScanner barcodeScanner) {
        showBarcodeScannerDisconnected();
        analytics.logEvent(BarcodeScannerEvent.forBarcodeScannerDisconnected(barcodeScanner));
      }
    };
  }

  /**
   * Public, so callers can show the toast without a tracker callback; it does nothing when
   * BARCODE_SCANNERS is disabled.
   */
  public void showBarcodeScannerConnected() {
    if (features.isEnabled(Features.Feature.BARCODE_SCANNERS)) {
      String text = res.getString(R.string.barcode_scanner_connected);
      hudToaster.toastShortHud(GlyphTypeface.Glyph.HUD_BARCODE_SCANNER_CONNECTED, text, null);
    }
  }

  public void showBarcodeScannerDisconnected() {
    if (features.isEnabled(Features.Feature.BARCODE_SCANNERS)) {
      String text = res.getString(R.string.barcode_scanner_disconnected);
      hudToaster.toastShortHud(GlyphTypeface.Glyph.HUD_BARCODE_SCANNER_DISCONNECTED, text, null);
    }
  }

  // region Scoped methods
  @Override public void onEnterScope(MortarScope scope) {
    barcodeScannerTracker.addBarcodeScannedListener(barcodeScannedListener);
    barcodeScannerTracker.addConnectionListener(connectionListener);
  }

  @Override public void onExitScope() {
    barcodeScannerTracker.removeBarcodeScannedListener(barcodeScannedListener);
    barcodeScannerTracker.removeConnectionListener(connectionListener);
  }
  // endregion
}

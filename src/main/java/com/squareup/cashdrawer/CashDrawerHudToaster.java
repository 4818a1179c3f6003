/*
 * Turns CashDrawerTracker events into short HUD toasts and analytics events. The listener is built
 * once in the constructor, added on scope entry and removed on exit, so the same instance is
 * removed that was added. Connects and disconnects show a toast and log an event with the current
 * USB and printer drawer counts. Openings only log an event. The counts are read when the callback
 * runs, not when the hardware change happened.
 */
package com.squareup.cashdrawer;

import com.squareup.analytics.Analytics;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.hudtoaster.HudToaster;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Res;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

@SingleInMainActivity
public class CashDrawerHudToaster implements Scoped {
  private final CashDrawerTracker cashDrawerTracker;
  private final HudToaster hudToaster;
  private final Res res;
  private final Analytics analytics;

  /**
   * Kept as a field so onExitScope removes the very instance onEnterScope added.
   */
  private CashDrawerTracker.Listener listener;

  @Inject public CashDrawerHudToaster(CashDrawerTracker cashDrawerTracker, HudToaster hudToaster,
      Res res, Analytics analytics) {
    this.cashDrawerTracker = cashDrawerTracker;
    this.hudToaster = hudToaster;
    this.res = res;
    this.analytics = analytics;
    listener = buildListener();
  }

  private CashDrawerTracker.Listener buildListener() {
    return new CashDrawerTracker.Listener() {

      @Override public void cashDrawerConnected(CashDrawer cashDrawer) {
        showCashDrawerConnected();
        // The printer count walks printer stations, a call the tracker confines to the main
        // thread; the tracker posts these callbacks there.
        int numUsbDrawers = cashDrawerTracker.getAvailableUsbCashDrawerCount();
        int numPrinterDrawers = cashDrawerTracker.getAvailablePrinterCashDrawerCount();
        analytics.logEvent(CashDrawersEvent.forUsbCashDrawerConnected(numUsbDrawers,
            numPrinterDrawers));
      }

      @Override
      public void cashDrawerDisconnected(CashDrawer cashDrawer,
          CashDrawer.DisconnectReason reason) {
        showCashDrawerDisconnected(reason);
        final int numUsbDrawers = cashDrawerTracker.getAvailableUsbCashDrawerCount();
        final int numPrinterDrawers = cashDrawerTracker.getAvailablePrinterCashDrawerCount();
        analytics.logEvent(CashDrawersEvent.forUsbCashDrawerDisconnected(numUsbDrawers,
            numPrinterDrawers, reason));
      }

      // Openings produce no toast, only the analytics event.
      @Override public void cashDrawersOpened() {
        int numUsbDrawers = cashDrawerTracker.getAvailableUsbCashDrawerCount();
        int numPrinterDrawers = cashDrawerTracker.getAvailablePrinterCashDrawerCount();
        analytics.logEvent(CashDrawersEvent.forCashDrawersOpened(numUsbDrawers,
            numPrinterDrawers));
      }
    };
  }

  public void showCashDrawerConnected() {
    String hudText = res.getString(R.string.cash_drawer_connected);
    hudToaster.toastShortHud(GlyphTypeface.Glyph.HUD_CASH_DRAWER_CONNECTED, hudText, null);
  }

  public void showCashDrawerDisconnected(CashDrawer.DisconnectReason reason) {
    String hudText;
    // Only the two known reasons map to text; any other value throws IllegalArgumentException, and
    // a null reason fails in the switch itself.
    switch (reason) {
      case DISCONNECTED:
        hudText = res.getString(R.string.cash_drawer_disconnected);
        break;
      case FAILED_TO_CONNECT:
        hudText = res.getString(R.string.cash_drawer_failed_to_connect);
        break;
      default:
        throw new IllegalArgumentException("Unknown disconnect reason: " + reason);
    }
    // Both disconnect reasons share one glyph and differ only in text.
    hudToaster.toastShortHud(GlyphTypeface.Glyph.HUD_CASH_DRAWER_DISCONNECTED, hudText, null);
  }

  @Override public void onEnterScope(MortarScope scope) {
    cashDrawerTracker.addListener(listener);
  }

  @Override public void onExitScope() {
    cashDrawerTracker.removeListener(listener);
  }
}

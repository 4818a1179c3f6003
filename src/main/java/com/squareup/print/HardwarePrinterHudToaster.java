/*
 * Reacts to the printer tracker's connect and disconnect calls with a short HUD toast. A connect
 * shows a check glyph and a disconnect shows a warning glyph, each with a localized title and the
 * printer's displayable model name.
 */
package com.squareup.print;

import com.squareup.glyph.GlyphTypeface;
import com.squareup.hudtoaster.HudToaster;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Res;

import javax.inject.Inject;

/** Shows a HUD toast, with the printer's name, when a printer connects or disconnects. */
public class HardwarePrinterHudToaster implements HardwarePrinterTracker.Listener {
  private final HudToaster hudToaster;
  private final Res res;

  @Inject public HardwarePrinterHudToaster(HudToaster hudToaster, Res res) {
    this.hudToaster = hudToaster;
    this.res = res;
  }

  @Override public void printerConnected(HardwarePrinter printer) {
    // The model name is read from the printer's hardware info when the toast is shown, not stored
    // ahead of time.
    hudToaster.toastShortHud(GlyphTypeface.Glyph.CIRCLE_CHECK,
        res.getString(R.string.printer_connected),
        printer.getHardwareInfo().getDisplayableModelName());
  }

  @Override public void printerDisconnected(HardwarePrinter printer) {
    hudToaster.toastShortHud(GlyphTypeface.Glyph.CIRCLE_WARNING,
        res.getString(R.string.printer_disconnected),
        printer.getHardwareInfo().getDisplayableModelName());
  }
}

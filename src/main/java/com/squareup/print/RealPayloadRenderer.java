package com.squareup.print;

import android.graphics.Bitmap;

import com.squareup.print.text.ImpactTextBuilder;
import com.squareup.print.text.RenderedRows;

import javax.inject.Inject;

/**
 * Renders a job's payload for printing: a bitmap as wide as the printer's line of dots, with text
 * about an eighth of an inch high, or text rows.
 */
public class RealPayloadRenderer implements PayloadRenderer {
  @Inject RealPayloadRenderer() {
  }

  @Override public Bitmap renderBitmap(PrintablePayload payload,
      HardwarePrinter.BitmapRenderingSpecs specs, PrintJob printJob) {
    return payload.renderBitmap(
        new ThermalBitmapBuilder(specs.dotsPerLine, specs.dotsPerInch / 8), true);
  }

  @Override public RenderedRows renderText(PrintablePayload payload, PrintJob printJob,
      int maxLineLength) {
    return payload.renderText(new ImpactTextBuilder(), true);
  }
}

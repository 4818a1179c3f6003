package com.squareup.print;

import android.graphics.Bitmap;

import com.squareup.print.text.RenderedRows;

/** Renders a job's payload in the form a hardware printer asks for. */
public interface PayloadRenderer {
  Bitmap renderBitmap(PrintablePayload payload, HardwarePrinter.BitmapRenderingSpecs specs,
      PrintJob printJob);

  RenderedRows renderText(PrintablePayload payload, PrintJob printJob, int maxLineLength);
}

package com.squareup.print

/** The scouts that look for Epson printers. */
interface EpsonPrinterScouts {
  val scouts: List<PrinterScout>
}

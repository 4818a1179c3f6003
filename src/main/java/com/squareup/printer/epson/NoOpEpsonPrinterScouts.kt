/*
 * Implements EpsonPrinterScouts with an injectable no-argument class whose scouts getter returns
 * an empty list on every read.
 */
package com.squareup.printer.epson

import com.squareup.print.EpsonPrinterScouts
import com.squareup.print.PrinterScout
import javax.inject.Inject

class NoOpEpsonPrinterScouts @Inject constructor() : EpsonPrinterScouts {
  override val scouts: List<PrinterScout>
    get() = emptyList()
}

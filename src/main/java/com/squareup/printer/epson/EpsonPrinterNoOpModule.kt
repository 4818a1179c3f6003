/*
 * Dagger module binding EpsonPrinterScouts to NoOpEpsonPrinterScouts, whose scout list is always
 * empty.
 */
package com.squareup.printer.epson

import com.squareup.print.EpsonPrinterScouts
import dagger.Binds
import dagger.Module

@Module
abstract class EpsonPrinterNoOpModule {
  @Binds internal abstract fun bindEpsonPrinterScouts(
    epsonPrinterScouts: NoOpEpsonPrinterScouts
  ): EpsonPrinterScouts
}

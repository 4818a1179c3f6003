package com.squareup.cashdrawer

import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import com.squareup.thread.executor.Executors
import com.squareup.usb.RealUsbDiscoverer
import com.squareup.usb.UsbDiscoverer
import dagger.Module
import dagger.Provides
import java.util.concurrent.Executor

@Module
class CashDrawerModule {
  /**
   * Single-threaded executor for USB cash drawer work.
   */
  @SingleIn(AppScope::class)
  @CashDrawerExecutor
  @Provides
  fun provideCashDrawerExecutor(): Executor {
    // Scoped to the app, so every injection point shares this one executor and its named thread.
    return Executors.newSingleThreadExecutor("usb_cash_drawers")
  }

  /** The USB devices the cash drawers (and other USB peripherals) are found through. */
  @Provides
  fun provideUsbDiscoverer(discoverer: RealUsbDiscoverer): UsbDiscoverer = discoverer
}

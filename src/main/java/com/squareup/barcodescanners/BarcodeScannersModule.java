/*
 * Provides one app-scoped USB scanner discoverer and adds it to the app's set of Mortar-scoped
 * objects, so entering that scope starts its USB device listening.
 */
package com.squareup.barcodescanners;

import com.squareup.ForApp;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.hardware.usb.UsbManager;
import com.squareup.thread.Threads;
import com.squareup.thread.executor.Executors;
import com.squareup.usb.UsbDiscoverer;
import com.squareup.util.Res;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoSet;

import shadow.mortar.Scoped;

@dagger.Module
public abstract class BarcodeScannersModule {

  @Provides @SingleIn(AppScope.class) static UsbBarcodeScannerDiscoverer provideUsbBarcodeScanners(
      BarcodeScannerTracker barcodeScannerTracker,
      UsbDiscoverer usbDiscoverer,
      UsbManager usbManager,
      Res res
  ) {
    // Each started scanner holds one thread of this cached pool for the whole of its read loop.
    return new UsbBarcodeScannerDiscoverer(barcodeScannerTracker, usbDiscoverer, usbManager,
        Executors.newCachedThreadPool(Threads.backgroundThreadFactory("usb_barcode_scanners")),
        res);
  }

  @Binds @IntoSet @ForApp
  abstract Scoped bindUsbBarcodeScannerDiscovererIntoAppScope(
      UsbBarcodeScannerDiscoverer usbBarcodeScannerDiscoverer);
}

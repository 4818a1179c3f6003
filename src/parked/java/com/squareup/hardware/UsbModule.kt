/*
 * Contributes UsbAttachedActivityEnabler, built by its injectable constructor, to the
 * ForApp-qualified multibound set of Scoped objects.
 */
package com.squareup.hardware

import com.squareup.ForApp
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoSet
import shadow.mortar.Scoped

@Module
abstract class UsbModule {
  @Binds
  @IntoSet
  @ForApp
  abstract fun bindUsbAttachedActivityEnabler(usbAttachedActivityEnabler: UsbAttachedActivityEnabler): Scoped
}

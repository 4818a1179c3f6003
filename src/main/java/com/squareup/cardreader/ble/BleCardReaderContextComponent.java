/*
 * Declares the dependency graph for one BLE card reader's scope. It combines the BLE device
 * bindings, the shared card reader modules and the objects exported by the parent context, and
 * binds the graph initializer to the BLE implementation. BleDeviceModule has a constructor with
 * arguments and no default one, so an instance of it must be supplied when this component is
 * built.
 */
package com.squareup.cardreader.ble;

import com.squareup.cardreader.CardReaderContextComponent;
import com.squareup.cardreader.CardReaderFactory;
import com.squareup.cardreader.CardReaderModule;
import com.squareup.cardreader.CardReaderScope;
import com.squareup.cardreader.LocalCardReaderModule;
import com.squareup.cardreader.NonX2CardReaderContextParent;
import com.squareup.dagger.SingleIn;

import dagger.Component;
import dagger.Provides;

@Component(modules = BleCardReaderContextComponent.Module.class, dependencies = {
    NonX2CardReaderContextParent.class
})
@SingleIn(CardReaderScope.class)
public interface BleCardReaderContextComponent extends CardReaderContextComponent {
  @dagger.Module(includes = {
      BleDeviceModule.class,
      CardReaderModule.class,
      CardReaderModule.AllExceptDipper.class,
      CardReaderModule.Prod.class,
      LocalCardReaderModule.class
  })
  abstract static class Module {

    @Provides @SingleIn(CardReaderScope.class)
    static CardReaderFactory.CardReaderGraphInitializer provideCardReaderGraphInitializer(
        BleCardReaderGraphInitializer cardReaderGraphInitializer) {
      return cardReaderGraphInitializer;
    }
  }
}

/*
 * Dagger bindings for a card reader reached over an RPC connection instead of Bluetooth, each kept
 * once per CardReaderScope. The SpeBackend built from the native interface is also returned as the
 * LcrBackend, so both types resolve to the same object inside one scope. Bluetooth support, reader
 * address and reader name are filled with inert values: a helper that reports Bluetooth as absent,
 * and null strings.
 */
package com.squareup.cardreader.squid.common;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.Nullable;

import com.squareup.cardreader.BluetoothUtils;
import com.squareup.cardreader.CardReaderFactory;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.CardReaderScope;
import com.squareup.cardreader.LcrBackend;
import com.squareup.cardreader.ReaderAddress;
import com.squareup.cardreader.ReaderName;
import com.squareup.cardreader.lcr.CardreaderNativeInterface;
import com.squareup.dagger.SingleIn;
import com.squareup.ms.NoopMinesweeperModule;

import dagger.Provides;

import org.jetbrains.annotations.NotNull;

@dagger.Module(includes = NoopMinesweeperModule.class)
public abstract class SpeCardReaderModule {
  @Provides @SingleIn(CardReaderScope.class) static CardReaderInfo.ConnectionType provideConnectionType() {
    return CardReaderInfo.ConnectionType.RPC;
  }

  @Provides @SingleIn(CardReaderScope.class) static SpeBackend provideX2Backend(
      CardreaderNativeInterface cni) {
    return new SpeBackend(cni);
  }

  @Provides @SingleIn(CardReaderScope.class)
  static com.squareup.cardreader.CardReaderFactory.CardReaderGraphInitializer
      provideCardReaderGraphInitializer() {
    // Both initialize and destroy are empty, so setting up or tearing down the reader graph does
    // no extra work for this reader.
    return new CardReaderFactory.CardReaderGraphInitializer() {
      @Override public void initialize() {
        // no-op
      }

      @Override public void destroy() {
      }
    };
  }

  @Provides @SingleIn(CardReaderScope.class) static BluetoothUtils provideFakeBluetoothUtils() {
    return new NoOpBluetoothUtils();
  }

  @Provides @Nullable @ReaderAddress @SingleIn(CardReaderScope.class)
  static String provideCardReaderAddress() {
    return null;
  }

  @Provides @Nullable @ReaderName @SingleIn(CardReaderScope.class)
  static String provideCardReaderName() {
    return null;
  }

  @Provides @SingleIn(CardReaderScope.class) static LcrBackend provideLcrBackend(
      SpeBackend x2Backend) {
    return x2Backend;
  }

  /**
   * Every boolean query returns false and bondedDevicesCount returns zero, while enable, disable
   * and unpairDevice change nothing.
   */
  public static class NoOpBluetoothUtils implements BluetoothUtils {

    @Override
    public boolean enable() {
      return false;
    }

    @Override public boolean disable() {
      return false;
    }

    @NotNull @Override public BluetoothDevice getDevice(@NotNull String bluetoothAddress) {
      return null;
    }

    @Override public boolean isEnabled() {
      return false;
    }

    @Override public boolean supportsBle() {
      return false;
    }

    @Override public boolean isConnectedBle(BluetoothDevice device) {
      return false;
    }

    @Override public boolean supportsBluetooth() {
      return false;
    }

    @Override public boolean hasPermission() {
      return false;
    }

    @Override public void unpairDevice(String bluetoothAddress) {
    }

    @Override public int bondedDevicesCount(String bluetoothAddress) {
      return 0;
    }
  }
}

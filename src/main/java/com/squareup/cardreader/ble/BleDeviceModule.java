/*
 * Supplies the per-reader bindings for a Bluetooth Low Energy reader, configured by the wireless
 * connection, connect type and V2 flag given to the constructor. The connection supplies the
 * device, address and name, and the connect type's auto-connect setting feeds both
 * BleBackendListenerV2 and the V2 state machine. The flag decides which Listener BleBackendLegacy
 * writes through and is also passed on to the graph initializer. BleBackendLegacy and
 * BleBackendListenerV2 depend on each other, which works only because BleBackendLegacy receives
 * its Listener as a Provider. Every binding here is scoped to CardReaderScope, so each component
 * instance shares one object per binding.
 */
package com.squareup.cardreader.ble;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.squareup.blecoroutines.RealConnectable;
import com.squareup.cardreader.BluetoothUtils;
import com.squareup.cardreader.CardReaderConnector;
import com.squareup.cardreader.CardReaderContext;
import com.squareup.cardreader.CardReaderDispatch;
import com.squareup.cardreader.CardReaderFactory;
import com.squareup.cardreader.CardReaderHub;
import com.squareup.cardreader.CardReaderId;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.CardReaderListeners;
import com.squareup.cardreader.CardReaderPauseAndResumer;
import com.squareup.cardreader.CardReaderPointer;
import com.squareup.cardreader.CardReaderScope;
import com.squareup.cardreader.LcrBackend;
import com.squareup.cardreader.LcrModule;
import com.squareup.cardreader.LocalCardReaderModule;
import com.squareup.cardreader.ReaderAddress;
import com.squareup.cardreader.ReaderName;
import com.squareup.cardreader.RealCardReaderListeners;
import com.squareup.cardreader.WirelessConnection;
import com.squareup.cardreader.lcr.BleBackendNativeInterface;
import com.squareup.cardreader.lcr.CardreaderNativeInterface;
import com.squareup.dagger.SingleIn;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.thread.executor.MainThread;
import com.squareup.tmn.TmnTimings;

import dagger.Provides;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;
import javax.inject.Qualifier;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Provides things specific to talking to bluetooth devices
 */
@dagger.Module(includes = LocalCardReaderModule.class) public class BleDeviceModule {

  /**
   * Qualifier that separates BLE-specific bindings, such as the Handler, ThreadEnforcer and
   * CoroutineDispatcher requested below, from other bindings of the same types.
   */
  @Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD }) @Qualifier public @interface BLE {
  }

  private final WirelessConnection wirelessConnection;
  private final BleConnectType bleConnectType;
  /**
   * When true, BleBackendLegacy talks to BleBackendListenerV2; when false, BleSender is its
   * Listener.
   */
  private final boolean useV2NewStateMachine;

  public BleDeviceModule(WirelessConnection wirelessConnection, BleConnectType bleConnectType, boolean useV2NewStateMachine) {
    this.wirelessConnection = wirelessConnection;
    this.bleConnectType = bleConnectType;
    this.useV2NewStateMachine = useV2NewStateMachine;
  }

  @Provides @SingleIn(CardReaderScope.class) static CardReaderInfo.ConnectionType provideConnectionType() {
    return CardReaderInfo.ConnectionType.BLE;
  }

  @Provides @SingleIn(CardReaderScope.class) BluetoothDevice provideBluetoothDevice() {
    // The device is read from the connection once per scope. provideBleConnectionStateMachineV2
    // calls getBluetoothDevice again directly instead of using this binding.
    return wirelessConnection.getBluetoothDevice();
  }

  @Provides @SingleIn(CardReaderScope.class) static BleSender provideBleSender(CardReaderPauseAndResumer cardReaderPauseAndResumer, MainThread mainThread, CardReaderListeners cardReaderListeners) {
    return new BleSender(cardReaderPauseAndResumer, mainThread, cardReaderListeners);
  }

  @Provides @ReaderAddress @SingleIn(CardReaderScope.class) String provideCardReaderAddress() {
    return wirelessConnection.getAddress();
  }

  /**
   * The name is marked nullable, so anything that injects it must accept a null value.
   */
  @Provides @Nullable @ReaderName @SingleIn(CardReaderScope.class) String provideCardReaderName() {
    return wirelessConnection.getName();
  }

  @Provides @SingleIn(CardReaderScope.class) BleBackendListenerV2 provideBleBackendListenerV2(StateMachineV2 stateMachine,
                                                                                              BleBackendLegacy bleBackendLegacy,
                                                                                              RealCardReaderListeners cardReaderListeners,
                                                                                              CardReaderFactory cardReaderFactory,
                                                                                              CardReaderId cardReaderId,
                                                                                              BluetoothUtils bluetoothUtils) {
    // Auto-connect comes from the connect type, and the module's own wirelessConnection is passed
    // rather than an injected one.
    return new BleBackendListenerV2(stateMachine, bleBackendLegacy, cardReaderListeners, wirelessConnection, cardReaderFactory, cardReaderId, bluetoothUtils, bleConnectType.isAutoConnect());
  }

  /**
   * Both candidates are injected directly, not as Providers, so BleSender and BleBackendListenerV2
   * (and with it StateMachineV2) are built whichever one the flag selects.
   */
  @Provides @SingleIn(CardReaderScope.class) BleBackendLegacy.Listener provideBleBackendListener(
      BleSender sender,
      BleBackendListenerV2 listenerV2) {
    if (useV2NewStateMachine) {
      return listenerV2;
    } else {
      return sender;
    }
  }

  /**
   * The Listener, connector, dispatch and pointer arrive as Providers, so BleBackendLegacy looks
   * them up each time it needs them rather than at construction.
   */
  @Provides @SingleIn(CardReaderScope.class) static BleBackendLegacy provideBleBackend(
      Provider<BleBackendLegacy.Listener> listener,
      CardReaderInfo cardReaderInfo,
      Provider<CardReaderConnector> cardReaderConnector,
      Provider<CardReaderDispatch> cardReaderDispatch,
      Provider<CardReaderPointer> cardReaderPointer,
      @LcrModule.LCR ExecutorService lcrExecutor,
      MainThread mainThread,
      BleBackendNativeInterface bleBackendNativeInterface,
      CardreaderNativeInterface cardreaderNativeInterface,
      TmnTimings tmnTimings) {
    return new BleBackendLegacy(listener, cardReaderInfo, cardReaderConnector, cardReaderDispatch,
        cardReaderPointer,
        lcrExecutor, mainThread, bleBackendNativeInterface, cardreaderNativeInterface,
        tmnTimings);
  }

  @Provides @SingleIn(CardReaderScope.class) static BleReceiverFactory provideBleReceiverFactory(
      BleBackendLegacy bleBackend, BleSender bleSender, CardReaderInfo cardReaderInfo,
      RealCardReaderListeners realCardReaderListeners, MainThread mainThread) {
    // The reader address is read from CardReaderInfo once, when the factory is created, and the
    // factory keeps that string for its lifetime.
    return new BleReceiverFactory(bleBackend, bleSender, cardReaderInfo.getAddress(), realCardReaderListeners, mainThread);
  }

  /**
   * The legacy connection state machine is provided in both modes and later handed to the graph
   * initializer alongside the V2 listener.
   */
  @Provides @SingleIn(CardReaderScope.class) static BleConnectionStateMachine provideBleConnectionStateMachine(
      Application application, BleBackendLegacy bleBackend,
      BleBondingBroadcastReceiver bleBondingBroadcastReceiver, BluetoothUtils bluetoothUtils,
      @BLE Handler handler, BleReceiverFactory bleReceiverFactory,
      BleSender bleSender, BluetoothDevice bluetoothDevice,
      CardReaderFactory cardReaderFactory,
      CardReaderId cardReaderId, RealCardReaderListeners cardReaderListeners,
      MainThread mainThread, @BLE ThreadEnforcer bleThreadEnforcer) {
    return new BleConnectionStateMachine(application, bleBackend, bleBondingBroadcastReceiver,
        bluetoothUtils, handler, bleReceiverFactory, bleSender, bluetoothDevice, cardReaderFactory,
        cardReaderId, cardReaderListeners, mainThread, bleThreadEnforcer);
  }

  @Provides @SingleIn(CardReaderScope.class) StateMachineV2 provideBleConnectionStateMachineV2(
      Application application,
      MainThread mainThread,
      @Main CoroutineDispatcher mainDispatcher, @BLE CoroutineDispatcher bleDispatcher,
      TmnTimings tmnTimings
  ) {
    // The device is fetched twice from the same connection: once for the state machine and once
    // for the RealConnectable that runs on the main dispatcher.
    return Factory.create(application, wirelessConnection.getBluetoothDevice(), bleConnectType.isAutoConnect(),
        mainThread, mainDispatcher,
        bleDispatcher, new RealConnectable(mainDispatcher, wirelessConnection.getBluetoothDevice(), tmnTimings));
  }

  @Provides @SingleIn(CardReaderScope.class)
  BleCardReaderGraphInitializer provideBleCardReaderGraphInitializer(
      BleConnectionStateMachine bleConnectionStateMachine,
      BleBackendListenerV2 bleBackendListenerV2
  ) {
    // The initializer receives the legacy state machine, the V2 listener and the flag, so both
    // paths are available to it together with the setting that selects one.
    return new BleCardReaderGraphInitializer(bleConnectionStateMachine, bleBackendListenerV2, bleConnectType, useV2NewStateMachine);
  }

  @Provides @SingleIn(CardReaderScope.class)
  static CardReaderConnector provideCardReaderConnector(
      CardReaderContext cardReaderContext,
      CardReaderHub cardReaderHub, MainThread mainThread) {
    return new CardReaderConnector(cardReaderContext, cardReaderHub, mainThread);
  }

  // bindings
  @SingleIn(CardReaderScope.class) @Provides static LcrBackend provideLcrBackend(BleBackendLegacy bleBackend) {
    // Requests for LcrBackend resolve to the same scoped BleBackendLegacy, so code written against
    // LcrBackend drives this BLE bridge.
    return bleBackend;
  }
}

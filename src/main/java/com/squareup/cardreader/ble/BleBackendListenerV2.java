/*
 * Connects one reader's BLE link to the V2 state machine. initialize subscribes its handlers to
 * the machine's event streams and only then calls connect, so the handlers are in place when the
 * machine starts. destroy unsubscribes them and then disconnects. Every subscription goes into one
 * CompositeDisposable, including each one-shot ack-vector or MTU read, so clearing it on destroy
 * or on a disconnect drops them all at once.
 */
package com.squareup.cardreader.ble;

import androidx.annotation.NonNull;

import com.squareup.blecoroutines.BleError;
import com.squareup.blecoroutines.Event;
import com.squareup.cardreader.BlePairingListener;
import com.squareup.cardreader.BluetoothUtils;
import com.squareup.cardreader.CardReaderFactory;
import com.squareup.cardreader.CardReaderId;
import com.squareup.cardreader.RealCardReaderListeners;
import com.squareup.cardreader.WirelessConnection;
import com.squareup.dipper.events.BleDevice;
import com.squareup.dipper.events.BleErrorType;
import com.squareup.dipper.events.DipperEvent;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The legacy backend's listener over the V2 state machine: the backend's requests go to the
 * machine, and the machine's events come back to the backend (data, MTU, connection interval),
 * to the pairing listeners and as dipper events. A connection that ends destroys the reader; one
 * that had connected, or an auto-connect, is reconnected with auto-connect if Bluetooth is on.
 */
public class BleBackendListenerV2 implements BleBackendLegacy.Listener {
  private final StateMachineV2 stateMachine;
  private final BleBackendLegacy bleBackend;
  private final RealCardReaderListeners cardReaderListeners;
  private final WirelessConnection wirelessConnection;
  private final CardReaderFactory cardReaderFactory;
  private final CardReaderId cardReaderId;
  private final BluetoothUtils bluetoothUtils;
  /**
   * Whether this reader was created for an auto-connect. When set, an error before connecting is
   * not terminal, and the reader is rebuilt to reconnect.
   */
  private final boolean autoConnect;
  private final CompositeDisposable disposables = new CompositeDisposable();

  public BleBackendListenerV2(StateMachineV2 stateMachine, BleBackendLegacy bleBackend,
      RealCardReaderListeners cardReaderListeners, WirelessConnection wirelessConnection,
      CardReaderFactory cardReaderFactory, CardReaderId cardReaderId, BluetoothUtils bluetoothUtils,
      boolean autoConnect) {
    this.stateMachine = stateMachine;
    this.bleBackend = bleBackend;
    this.cardReaderListeners = cardReaderListeners;
    this.wirelessConnection = wirelessConnection;
    this.cardReaderFactory = cardReaderFactory;
    this.cardReaderId = cardReaderId;
    this.bluetoothUtils = bluetoothUtils;
    this.autoConnect = autoConnect;
  }

  public void initialize() {
    ConnectionEvents events = stateMachine.getEvents();
    disposables.add(events.getConnectionState().subscribe(this::onConnectionState));
    disposables.add(events.getData().subscribe(bleBackend::onDataReceived));
    disposables.add(events.getMtu().subscribe(bleBackend::onMtuReceived));
    disposables.add(
        events.getConnectionInterval().subscribe(bleBackend::onConnectionIntervalReceived));
    disposables.add(events.getRssi().subscribe(rssi -> cardReaderListeners.publishDipperEvent(
        new DipperEvent.RssiReceived(bleDevice(), rssi))));
    stateMachine.connect();
  }

  public void destroy() {
    // Clearing first unsubscribes onConnectionState. A Disconnected state caused by this
    // deliberate disconnect then does not destroy the reader or start an auto-connect.
    disposables.clear();
    stateMachine.disconnect();
  }

  @Override public void writeData(@NonNull byte[] data) {
    stateMachine.writeData(data);
  }

  @Override public void forgetBond() {
    stateMachine.forgetBond();
  }

  @Override public void readAckVector() {
    // Each read adds its own subscription. Its answer reaches the backend only if destroy or a
    // disconnect has not cleared the set first.
    disposables.add(stateMachine.readAckVector().subscribe(bleBackend::onAckVectorReceived));
  }

  @Override public void readMtu() {
    disposables.add(stateMachine.readMtu().subscribe(bleBackend::onMtuReceived));
  }

  private void onConnectionState(ConnectionState state) {
    if (state instanceof ConnectionState.Connected) {
      // The backend gets the reader's comms version before the card reader is initialized. The
      // pairing listeners and the success event come after that.
      bleBackend.setCommsVersion(((ConnectionState.Connected) state).getCommsVersion());
      bleBackend.initializeCardReader();
      for (BlePairingListener listener : cardReaderListeners.getBlePairingListeners()) {
        listener.onPairingSuccess(wirelessConnection);
      }
      cardReaderListeners.publishDipperEvent(new DipperEvent.BleConnectionSuccess(bleDevice()));
    } else if (state instanceof ConnectionState.Disconnected) {
      ConnectionState.Disconnected disconnected = (ConnectionState.Disconnected) state;
      // For example, an error before connecting while autoConnect is false is terminal: listeners
      // hear the pairing failed and no reconnect follows. The same error with autoConnect true is
      // not terminal. A link that had connected and then dropped has errorBeforeConnection false,
      // so it is never terminal.
      boolean terminal = disconnected.getErrorBeforeConnection() && !autoConnect;
      BleErrorType errorType = errorType(disconnected);
      if (terminal) {
        for (BlePairingListener listener : cardReaderListeners.getBlePairingListeners()) {
          listener.onPairingFailed(wirelessConnection, errorType);
        }
      }
      cardReaderListeners.publishDipperEvent(
          new DipperEvent.BleConnectionFailure(bleDevice(), errorType, 1, terminal, disconnected));
      // Unsubscribing before the reader is destroyed stops this machine's later events from
      // reaching the destroyed backend.
      disposables.clear();
      cardReaderFactory.destroy(cardReaderId);
      if (!terminal && bluetoothUtils.isEnabled()) {
        // The old reader is destroyed first. A new one is built for the same connection as an
        // auto-connect, but only while Bluetooth is on.
        cardReaderFactory.forBleAutoConnect(wirelessConnection);
      }
    }
  }

  /**
   * A connection error of SERVICE_VERSION_INCOMPATIBLE wins over any BleError. After it come a
   * BleError of TIMEOUT, then CREATE_BOND_FAILED. Anything else becomes UNKNOWN_ERROR_TYPE,
   * including the other connection errors and the case where both are null.
   */
  private static BleErrorType errorType(ConnectionState.Disconnected disconnected) {
    ConnectionError connectionError = disconnected.getConnectionError();
    if (connectionError != null
        && connectionError.getConnectionEvent() == Error.SERVICE_VERSION_INCOMPATIBLE) {
      return BleErrorType.SERVICE_VERSION_INCOMPATIBLE;
    }
    BleError bleError = disconnected.getBleError();
    if (bleError != null && bleError.getEvent() == Event.TIMEOUT) return BleErrorType.TIMEOUT;
    if (bleError != null && bleError.getEvent() == Event.CREATE_BOND_FAILED) {
      return BleErrorType.UNABLE_TO_CREATE_BOND;
    }
    return BleErrorType.UNKNOWN_ERROR_TYPE;
  }

  private BleDevice bleDevice() {
    // Built fresh on each call, so it reads the connection's current name and address.
    return new BleDevice(wirelessConnection.getName(), wirelessConnection.getAddress());
  }
}

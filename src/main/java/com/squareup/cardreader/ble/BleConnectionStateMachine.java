/*
 * Drives the setup of a BLE card reader connection as a state machine. Each incoming BleAction is
 * posted to the BLE handler and handled one at a time on its thread. The current
 * BleConnectionState picks the next GATT step (connect, discover services, read the service
 * version and serial number, check the bond, set up MTU and connection interval, enable
 * notifications) until READY. Three Runnables posted on the same handler supply delayed reads and
 * the pairing timeout, which re-enters the machine as a PairingTimeout action. Failures either
 * enter a DESTROYING state, which tears everything down and then swallows further actions, or
 * silently reconnect from CREATED up to an attempt limit, while logging and listener callbacks are
 * handed to the main thread.
 */
package com.squareup.cardreader.ble;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.squareup.cardreader.BlePairingListener;
import com.squareup.cardreader.BluetoothUtils;
import com.squareup.cardreader.CardReaderFactory;
import com.squareup.cardreader.CardReaderId;
import com.squareup.cardreader.RealCardReaderListeners;
import com.squareup.cardreader.WirelessConnection;
import com.squareup.dipper.events.BleConnectionState;
import com.squareup.dipper.events.BleDevice;
import com.squareup.dipper.events.BleErrorType;
import com.squareup.dipper.events.DipperEvent;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.thread.executor.MainThread;

import java.lang.reflect.Method;
import java.util.Locale;

import shadow.timber.log.Timber;

import static com.squareup.dipper.events.BleConnectionState.DESTROYING_AFTER_GATT_ERROR;
import static com.squareup.dipper.events.BleConnectionState.DESTROYING_FOR_BAD_READER_STATE;
import static com.squareup.dipper.events.BleConnectionState.DESTROYING_FOR_INCOMPATIBLE_SERVICE_VERSION;
import static com.squareup.dipper.events.BleConnectionState.DESTROYING_FOR_OLD_SERVICES_CACHED;
import static com.squareup.dipper.events.BleConnectionState.DESTROYING_FOR_PAIRING_TIMEOUT;
import static com.squareup.dipper.events.BleConnectionState.DESTROYING_FOR_TOO_MANY_RECONNECT_ATTEMPTS;
import static com.squareup.dipper.events.BleConnectionState.DESTROYING_FOR_UNABLE_TO_CREATE_BOND;
import static com.squareup.dipper.events.BleConnectionState.DESTROYING_FOR_UNEXPECTED_STATE;
import static com.squareup.dipper.events.BleConnectionState.DESTROYING_FROM_DISCONNECT_WHILE_CONNECTED;
import static com.squareup.dipper.events.BleConnectionState.DESTROYING_FROM_SELLER_ACTION;
import static com.squareup.dipper.events.BleConnectionState.POSSIBLY_DISCONNECTING;
import static com.squareup.dipper.events.BleConnectionState.READY;
import static com.squareup.dipper.events.BleConnectionState.WAITING_FOR_CONNECTION_INTERVAL;
import static com.squareup.dipper.events.BleConnectionState.WAITING_FOR_CONNECTION_TO_READER;
import static com.squareup.dipper.events.BleConnectionState.WAITING_FOR_DATA_NOTIFICATIONS;
import static com.squareup.dipper.events.BleConnectionState.WAITING_FOR_DISCONNECT_TO_SILENTLY_RECONNECT;
import static com.squareup.dipper.events.BleConnectionState.WAITING_FOR_MTU_NOTIFICATIONS;
import static com.squareup.dipper.events.BleConnectionState.WAITING_FOR_RECONNECT_AFTER_GATT_ERROR;
import static com.squareup.dipper.events.BleConnectionState.WAITING_FOR_SERIAL_NUMBER;
import static com.squareup.dipper.events.BleConnectionState.WAITING_FOR_SERVICE_CHARACTERISTIC_VERSION;
import static com.squareup.dipper.events.BleConnectionState.WAITING_FOR_SERVICE_DISCOVERY;

/**
 * State machine to handle the setup process of a BLE reader. Actions are queued on the
 * BLE handler and processed on its thread.
 */
public class BleConnectionStateMachine
    implements BleBondingBroadcastReceiver.BleBondSuccessListener, Handler.Callback {

  /**
   * Milliseconds. timeoutRunner is re-posted with
   * BleConnectionStateHelper.getPairingTimeout(state) whenever setState finds the timer should
   * restart for the new state.
   */
  static final int PAIRING_TIMEOUT_DEFAULT_MILLIS = 8 * 1000;
  /**
   * Below are special cases where we wait a longer time for a pairing.
   */
  static final int PAIRING_TIMEOUT_WAITING_FOR_DISCONNECT_MILLIS = 10 * 1000;
  static final int PAIRING_TIMEOUT_WAITING_FOR_CONNECT_MILLIS = 30 * 1000;
  /**
   * Delay after the serial number arrives before bondStatusRunner reads the reader's bond status.
   */
  static final int CONNECTION_SETUP_BONDING_DELAY_MILLIS = 1 * 1000;
  /**
   * Delay after the three connection-control writes before commsRunner reads the connection
   * interval and comms version.
   */
  static final int CONNECTION_SETUP_MTU_DELAY_MILLIS = 500;
  /**
   * Checked in CREATED after a silent reconnect has already incremented the counter. With 3, the
   * counter goes 1 and 2 (both proceed), then 3, where 3 < 3 fails and the failure is terminal.
   */
  static final int MAX_RECONNECT_ATTEMPTS = 3;

  /**
   * Message.what code for messages this class posts. handleMessage returns false for any other
   * code, and removeMessages in CREATED drops only messages with this code.
   */
  static final int BLE_MESSAGE_MAGIC_NUMBER = 42;

  /**
   * Posted on bleHandler by setState. When it fires, it injects a PairingTimeout directly into
   * onBleActionInternal.
   */
  private final TimeoutRunner timeoutRunner = new TimeoutRunner();
  private final BondStatusRunner bondStatusRunner = new BondStatusRunner();
  private final CommsRunner commsRunner = new CommsRunner();

  private final Application application;
  private final BleBackendLegacy bleBackend;
  private final BleBondingBroadcastReceiver bleBondingBroadcastReceiver;
  private final BluetoothUtils bluetoothUtils;
  private final ThreadEnforcer bleThreadEnforcer;
  private final BleReceiverFactory bleReceiverFactory;
  private final BleSender bleSender;
  private final BluetoothDevice bluetoothDevice;
  private final CardReaderFactory cardReaderFactory;
  private final CardReaderId cardReaderId;
  private final RealCardReaderListeners cardReaderListeners;
  private final MainThread mainThread;

  /**
   * The action handled before the current one, assigned after the switch. It lets a repeated
   * ConnectedAction or ServicesDiscovered pass without teardown.
   */
  private BleAction previousAction;
  private Handler bleHandler;
  private BleConnectionState state;
  /**
   * Silent reconnects since the last reset. destroy, firePairingSuccess, fireReaderForceUnpaired,
   * terminal failures and resetReconnectionAttempts set it back to 0.
   */
  private int reconnectAttempts;
  /**
   * Set from InitializeBle in CREATED. It supplies the autoConnect flag to connectGatt and feeds
   * the timer-restart decision in setState.
   */
  private BleConnectType bleConnectType;

  public BleConnectionStateMachine(Application application,
      BleBackendLegacy bleBackend, //
      BleBondingBroadcastReceiver bleBondingBroadcastReceiver,
      BluetoothUtils bluetoothUtils,
      Handler bleHandler,
      BleReceiverFactory bleReceiverFactory,
      BleSender bleSender,
      BluetoothDevice bluetoothDevice,
      CardReaderFactory cardReaderFactory,
      CardReaderId cardReaderId,
      RealCardReaderListeners cardReaderListeners,
      MainThread mainThread,
      ThreadEnforcer bleThreadEnforcer) {
    this.application = application;
    this.bleBackend = bleBackend;
    this.bleBondingBroadcastReceiver = bleBondingBroadcastReceiver;
    this.bluetoothUtils = bluetoothUtils;
    // A new Handler on the given handler's looper with this class as Callback, so messages sent
    // through it reach handleMessage on that looper's thread.
    this.bleHandler = new Handler(bleHandler.getLooper(), this);
    this.bleReceiverFactory = bleReceiverFactory;
    this.bleSender = bleSender;
    this.bluetoothDevice = bluetoothDevice;
    this.cardReaderFactory = cardReaderFactory;
    this.cardReaderId = cardReaderId;
    this.cardReaderListeners = cardReaderListeners;
    this.mainThread = mainThread;
    this.bleThreadEnforcer = bleThreadEnforcer;
    state = BleConnectionState.CREATED;
  }

  /**
   * Runs for each message sent by onBleAction. confine enforces the BLE thread before the action
   * is cast and processed.
   */
  @Override public boolean handleMessage(Message msg) {
    bleThreadEnforcer.confine();

    if (msg.what != BLE_MESSAGE_MAGIC_NUMBER) return false;

    onBleActionInternal((BleAction) msg.obj);

    return true;
  }

  /**
   * Entry point from any thread. The action is queued, so actions are processed in arrival order
   * on the BLE thread. TimeoutRunner and connectSilently call onBleActionInternal directly
   * instead, bypassing this queue.
   */
  public void onBleAction(BleAction bleAction) {
    Message message = bleHandler.obtainMessage(BLE_MESSAGE_MAGIC_NUMBER);
    message.obj = bleAction;
    bleHandler.sendMessage(message);
  }

  private void onBleActionInternal(BleAction action) {
    bleThreadEnforcer.confine();

    // Connection and old state are captured now because the logging lambda runs later on the main
    // thread, possibly after state has changed.
    WirelessConnection connection = bleConnection();
    BleConnectionState oldState = state;

    mainThread.execute(() -> {
      cardReaderListeners.getReaderEventLogger()
          .logBleConnectionAction(cardReaderId, connection, oldState, action);
    });

    // Each case accepts only the actions expected in that state. Anything else goes to
    // handleUnexpectedAction, which turns timeouts, GATT errors, disconnects and destroy requests
    // into recovery or teardown.
    switch (state) {
      case CREATED:
        if (action instanceof BleAction.InitializeBle) {
          bleConnectType = ((BleAction.InitializeBle) action).bleConnectType;
          mainThread.execute(() -> {
            cardReaderListeners.getReaderEventLogger().logBleConnectionEnqueued(bleConnection(), bleConnectType);
          });

          // Only a silent reconnect counts as an attempt, so a fresh InitializeBle with another
          // connect type starts without incrementing.
          if (bleConnectType == BleConnectType.RECONNECT_SILENTLY) {
            reconnectAttempts++;
          }

          if (reconnectAttempts < MAX_RECONNECT_ATTEMPTS) {
            setState(WAITING_FOR_CONNECTION_TO_READER);
            // Drops every queued action still pending with this message code, so leftovers from
            // the earlier attempt are not processed against the new one.
            bleHandler.removeMessages(BLE_MESSAGE_MAGIC_NUMBER); // Flush the queue
            // A device the system already reports as connected only adds a BleAlreadyConnected
            // event, and setup still continues through initialize.
            if (bluetoothUtils.isConnectedBle(bluetoothDevice)) {
              DipperEvent.BleAlreadyConnected
                  bleAlreadyConnected = new DipperEvent.BleAlreadyConnected(getBleDevice());
              mainThread.execute(() -> {
                cardReaderListeners.publishDipperEvent(bleAlreadyConnected);
              });
            }
            // The helper opens GATT with a receiver created for this machine. Its actions come
            // back through onBleAction and the queue.
            bleSender.initialize(newInitializeHelper());
          } else {
            setState(DESTROYING_FOR_TOO_MANY_RECONNECT_ATTEMPTS);
            destroy();
            firePairingFailure(BleErrorType.TOO_MANY_RECONNECT_ATTEMPTS, FailureMode.TERMINAL);
          }
        } else {
          handleUnexpectedAction(action, state);
        }
        break;
      case WAITING_FOR_CONNECTION_TO_READER:
        if (action instanceof BleAction.ConnectedAction) {
          BleAction.ConnectedAction connectedAction = (BleAction.ConnectedAction) action;
          // Any non-success GATT status restarts the attempt silently instead of failing
          // terminally.
          if (connectedAction.status == BluetoothGatt.GATT_SUCCESS) {
            setState(WAITING_FOR_SERVICE_DISCOVERY);
            bleSender.discoverServices();
          } else {
            reconnectSilently();
          }
        } else {
          handleUnexpectedAction(action, state);
        }
        break;
      case WAITING_FOR_SERVICE_DISCOVERY:
        if (action instanceof BleAction.ServicesDiscovered) {
          BleAction.ServicesDiscovered discovered = (BleAction.ServicesDiscovered) action;
          if (discovered.success) {
            // Read the service version before reading other services.
            setState(WAITING_FOR_SERVICE_CHARACTERISTIC_VERSION);
            bleSender.readCharacteristic(
                R12Gatt.UUID_LCR_SERVICE, R12Gatt.UUID_CHARACTERISTIC_SERVICE_VERSION);
          } else {
            reconnectSilently();
          }
        } else if (action instanceof BleAction.OldServicesCached) {
          // A stale cached service table is terminal: teardown, then a TERMINAL failure with
          // OLD_SERVICE_CACHED.
          setState(DESTROYING_FOR_OLD_SERVICES_CACHED);
          destroy();
          firePairingFailure(BleErrorType.OLD_SERVICE_CACHED, FailureMode.TERMINAL);
        } else if (action instanceof BleAction.ConnectedAction) {
          // A second ConnectedAction directly after a ConnectedAction is ignored. One following
          // any other action is treated as unexpected.
          if (previousAction instanceof BleAction.ConnectedAction) {
            // Ignore a repeated connected action.
          } else {
            handleUnexpectedAction(action, state);
          }
        } else {
          handleUnexpectedAction(action, state);
        }
        break;
      case WAITING_FOR_SERVICE_CHARACTERISTIC_VERSION:
        if (action instanceof BleAction.ServiceCharacteristicVersion) {
          BleAction.ServiceCharacteristicVersion
              version = (BleAction.ServiceCharacteristicVersion) action;
          // An incompatible version ends the attempt terminally. No silent reconnect is tried.
          if (version.isCompatible()) {
            setState(WAITING_FOR_SERIAL_NUMBER);
            bleSender.readCharacteristic(R12Gatt.UUID_DEVICE_INFORMATION_SERVICE,
                R12Gatt.UUID_CHARACTERISTIC_SERIAL_NUMBER);
          } else {
            setState(DESTROYING_FOR_INCOMPATIBLE_SERVICE_VERSION);
            destroy();
            firePairingFailure(BleErrorType.SERVICE_VERSION_INCOMPATIBLE, FailureMode.TERMINAL);
          }
        } else if (action instanceof BleAction.ReceivedBondState) {
          // A bond state arriving this early is logged and otherwise ignored.
          Timber.d("Received BondState when we didn't expect it, is this a Samsung device?");
        } else if (action instanceof BleAction.ServicesDiscovered) {
          // A ServicesDiscovered repeated directly after another one is tolerated and leaves the
          // state unchanged. Otherwise it is unexpected.
          if (previousAction instanceof BleAction.ServicesDiscovered) {
            BleAction.ServicesDiscovered servicesDiscovered = (BleAction.ServicesDiscovered) action;
            if (servicesDiscovered.success) {
              boolean isBonded = ((BleAction.ServicesDiscovered) action).success;
            }
          } else {
            handleUnexpectedAction(action, state);
          }
        } else {
          handleUnexpectedAction(action, state);
        }
        break;
      case WAITING_FOR_SERIAL_NUMBER:
        if (action instanceof BleAction.ReceivedSerialNumber) {
          String serialNumber = ((BleAction.ReceivedSerialNumber) action).serialNumber;
          // A null serial number is only logged to Timber, and setup continues either way.
          if (serialNumber != null) {
            cardReaderListeners.getReaderEventLogger()
                .logSerialNumberReceived(bleConnection(), serialNumber);
          } else {
            Timber.d("Null serial number from BLE device information service");
          }
          setState(BleConnectionState.WAITING_FOR_BOND_STATUS_FROM_READER);
          // The bond-status read is deferred by one second. Its ReceivedBondState result is
          // handled in the next state.
          bleHandler.postDelayed(bondStatusRunner, CONNECTION_SETUP_BONDING_DELAY_MILLIS);
        } else {
          handleUnexpectedAction(action, state);
        }
        break;
      case WAITING_FOR_BOND_STATUS_FROM_READER:
        if (action instanceof BleAction.ReceivedBondState) {
          R12Gatt.BondStatus bondStatus = ((BleAction.ReceivedBondState) action).bondStatus;
          // Not bonded or bonded elsewhere leads to creating a bond. Bonded to us continues only
          // if Android also reports BOND_BONDED. BONDING_FAILED reconnects silently, and any other
          // value tears down as an unexpected state.
          switch (bondStatus) {
            case BONDED_TO_OTHER_PEER:
            case NOT_BONDED:
              createBond();
              break;
            case BONDED_TO_CONNECTED_PEER:
              // Make sure that we think we're bonded to the reader, too:
              if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                Timber.d("R12 thinks we're bonded, and so do we, continuing the process!");
                // The state must be set first, because setUpMtuAndConnectionInterval destroys the
                // connection when it sees any other state.
                setState(WAITING_FOR_CONNECTION_INTERVAL);
                setUpMtuAndConnectionInterval();
              } else {
                Timber.d("R12 thinks we're bonded, but we're not, starting the process again");
                createBond();
              }
              break;
            case BONDING_FAILED: // Attempt silent reconnection
              reconnectSilently();
              break;
            default:
              destroyForUnexpectedState("Unknown bond state: " + bondStatus);
          }
        } else if (action instanceof BleAction.UnableToCreateBond) {
          // Reached when createBond queued UnableToCreateBond after removeBond failed or threw.
          // The state stays here until that queued action arrives.
          setState(DESTROYING_FOR_UNABLE_TO_CREATE_BOND);
          destroy();
          firePairingFailure(BleErrorType.UNABLE_TO_CREATE_BOND, FailureMode.TERMINAL);
        } else {
          handleUnexpectedAction(action, state);
        }
        break;
      case WAITING_FOR_BOND:
        // The listener registered by createBond is removed on every action in this state, whether
        // or not it is BondedWithReader.
        bleBondingBroadcastReceiver.removeBondSuccessListener(this);
        if (action instanceof BleAction.BondedWithReader) {
          setState(BleConnectionState.WAITING_FOR_CONNECTION_INTERVAL);
          setUpMtuAndConnectionInterval();
        } else {
          handleUnexpectedAction(action, state);
        }
        break;
      case WAITING_FOR_CONNECTION_INTERVAL:
        if (action instanceof BleAction.ReceivedConnectionInterval) {
          setState(BleConnectionState.WAITING_FOR_COMMS_VERSION);
          // Connection interval is expected before comms version, matching the read order in
          // CommsRunner.
          bleBackend.onConnectionIntervalReceived(
              ((BleAction.ReceivedConnectionInterval) action).value);
        } else {
          handleUnexpectedAction(action, state);
        }
        break;
      case WAITING_FOR_COMMS_VERSION:
        if (action instanceof BleAction.ReceivedReaderCommsVersion) {
          setState(WAITING_FOR_MTU_NOTIFICATIONS);
          bleBackend.setCommsVersion(((BleAction.ReceivedReaderCommsVersion) action).value);
          // MTU notifications are enabled before data notifications, and each NotificationEnabled
          // advances one step. The first confirmation therefore moves to data notifications and
          // the second to READY.
          bleSender.enableNotifications(R12Gatt.UUID_LCR_SERVICE, R12Gatt.UUID_CHARACTERISTIC_READ_MTU);
        } else {
          handleUnexpectedAction(action, state);
        }
        break;
      case WAITING_FOR_MTU_NOTIFICATIONS:
        if (action instanceof BleAction.NotificationEnabled) {
          setState(WAITING_FOR_DATA_NOTIFICATIONS);
          bleSender.enableNotifications(R12Gatt.UUID_LCR_SERVICE, R12Gatt.UUID_CHARACTERISTIC_READ_DATA);
        } else {
          handleUnexpectedAction(action, state);
        }
        break;
      case WAITING_FOR_DATA_NOTIFICATIONS:
        if (action instanceof BleAction.NotificationEnabled) {
          // Setup is complete, so the pending pairing timeout is cancelled before READY and before
          // the card reader is initialized.
          bleHandler.removeCallbacks(timeoutRunner);
          setState(READY);
          bleBackend.initializeCardReader();
          firePairingSuccess();
        } else {
          handleUnexpectedAction(action, state);
        }
        break;
      case READY:
        // A disconnect in READY tears down. A reader force-unpair notifies listeners. Any other
        // disconnect schedules an auto-connect through the card reader factory.
        if (action instanceof BleAction.DisconnectedAction) {
          setState(DESTROYING_FROM_DISCONNECT_WHILE_CONNECTED);
          destroy();
          BleAction.DisconnectedAction da = (BleAction.DisconnectedAction) action;
          if (da.isReaderForceUnPair()) {
            fireReaderForceUnpaired();
          } else {
            reconnectWhenAvailable();
          }
        } else if (!(action instanceof BleAction.PairingTimeout)){
          handleUnexpectedAction(action, state);
        }
        break;
      case WAITING_FOR_DISCONNECT_TO_SILENTLY_RECONNECT:
        // Either this timeout or a DisconnectedAction, via handleUnexpectedAction, restarts from
        // CREATED. The disconnect path skips a second failure notice because reconnectSilently
        // already sent one.
        if (action instanceof BleAction.PairingTimeout) {
          connectSilently();
        } else {
          handleUnexpectedAction(action, state);
        }
        break;
      case POSSIBLY_DISCONNECTING:
        if (action instanceof BleAction.DisconnectedAction) {
          // Teardown here is followed by an auto-connect request instead of a pairing failure.
          setState(DESTROYING_FOR_BAD_READER_STATE);
          destroy();
          reconnectWhenAvailable();
        } else {
          handleUnexpectedAction(action, state);
        }
        break;
      case WAITING_FOR_RECONNECT_AFTER_GATT_ERROR:
        // Entered after a GATT error once setup had finished and the connection was closed. The
        // resulting disconnect, or the timeout if none comes, finishes teardown and requests
        // auto-connect.
        if (action instanceof BleAction.DisconnectedAction
            || action instanceof BleAction.PairingTimeout) {
          setState(DESTROYING_AFTER_GATT_ERROR);
          destroy();
          reconnectWhenAvailable();
        } else {
          handleUnexpectedAction(action, state);
        }
        break;
      case DESTROYING_AFTER_GATT_ERROR:
      case DESTROYING_FOR_ALREADY_BONDED:
      case DESTROYING_FOR_BAD_READER_STATE:
      case DESTROYING_FOR_INCOMPATIBLE_SERVICE_VERSION:
      case DESTROYING_FOR_OLD_SERVICES_CACHED:
      case DESTROYING_FOR_PAIRING_TIMEOUT:
      case DESTROYING_FOR_TOO_MANY_RECONNECT_ATTEMPTS:
      case DESTROYING_FOR_UNABLE_TO_CREATE_BOND:
      case DESTROYING_FOR_UNEXPECTED_STATE:
      case DESTROYING_FROM_DISCONNECT_WHILE_CONNECTED:
      case DESTROYING_FROM_SELLER_ACTION:
        // After a transition to Destroying*, gracefully swallow all events because we've already
        // destroyed the BLEReceiver.
        break;
      default:
        // Any state not listed above is treated as unexpected: teardown, then auto-connect.
        destroyForUnexpectedState("Unknown state: " + state);
    }
    // Recorded after every action, including swallowed and unexpected ones, so the repeat checks
    // compare with the last action actually handled.
    previousAction = action;
  }

  /**
   * Registers for bond broadcasts before calling createBond, so onBonded can queue
   * BondedWithReader for WAITING_FOR_BOND. If createBond returns false, a removeBond method is
   * looked up by reflection. Success reconnects silently; failure or any exception queues
   * UnableToCreateBond. On that path the listener is always removed in finally.
   */
  private void createBond() {
    bleBondingBroadcastReceiver.addBondSuccessListener(this);
    if (bluetoothDevice.createBond()) {
      setState(BleConnectionState.WAITING_FOR_BOND);
    } else {
      // Try to remove the bond via reflection
      try {
        Timber.d("#createBond didn't work, trying to remove the bond.");
        Method method = bluetoothDevice.getClass().getMethod("removeBond");
        // A null return would throw on unboxing and land in the catch branch, the same as a
        // missing method.
        Boolean removedBond = (Boolean) method.invoke(bluetoothDevice);
        if (removedBond) {
          Timber.d("Successfully removed bond, reconnecting silently.");
          reconnectSilently();
        } else {
          // Queued rather than handled inline, so it is processed after this action finishes, in
          // WAITING_FOR_BOND_STATUS_FROM_READER, where it becomes a terminal
          // UNABLE_TO_CREATE_BOND.
          onBleAction(new BleAction.UnableToCreateBond());
          Timber.d("Unable to remove bond programmatically. Ask the user to.");
        }
      } catch (Exception removeBondException) {
        onBleAction(new BleAction.UnableToCreateBond());
        Timber.d("Unable to remove bond programmatically. Ask the user to.");
      } finally {
        bleBondingBroadcastReceiver.removeBondSuccessListener(this);
      }

    }
  }

  /**
   * Called for any device that bonds. Only this machine's device is turned into a queued
   * BondedWithReader action.
   */
  @Override public void onBonded(BluetoothDevice bluetoothDevice) {
    if (this.bluetoothDevice.equals(bluetoothDevice)) {
      onBleAction(new BleAction.BondedWithReader());
    }
  }

  @VisibleForTesting
  void reconnectSilently() {
    cancelRunners();
    // Notify listeners that we're disconnected:
    firePairingFailure(BleErrorType.UNKNOWN_ERROR_TYPE, FailureMode.WILL_TRY_TO_RECONNECT);
    setState(WAITING_FOR_DISCONNECT_TO_SILENTLY_RECONNECT);
    bleSender.closeConnection();
  }

  /**
   * Resets to CREATED and handles InitializeBle inline, not through the queue. The CREATED case
   * then increments reconnectAttempts and flushes any still-queued actions.
   */
  private void connectSilently() {
    cancelRunners();
    setState(BleConnectionState.CREATED);
    onBleActionInternal(new BleAction.InitializeBle(BleConnectType.RECONNECT_SILENTLY));
  }

  private void cancelRunners() {
    bleHandler.removeCallbacks(timeoutRunner);
    bleHandler.removeCallbacks(commsRunner);
    bleHandler.removeCallbacks(bondStatusRunner);
  }

  void setState(BleConnectionState newState) {
    setState(newState, null);
  }

  @VisibleForTesting
  void setState(BleConnectionState newState, @Nullable String reason) {
    WirelessConnection connection = bleConnection();
    BleConnectionState oldState = state;

    mainThread.execute(() -> {
      cardReaderListeners.getReaderEventLogger()
          .logBleConnectionStateChange(cardReaderId, connection, oldState, newState, reason);
    });

    state = newState;
    if (BleConnectionStateHelper.shouldRestartTimer(state, bleConnectType)) {
      bleHandler.removeCallbacks(timeoutRunner);
      bleHandler.postDelayed(timeoutRunner, BleConnectionStateHelper.getPairingTimeout(state));
    }
  }

  /**
   * Runs only from WAITING_FOR_CONNECTION_INTERVAL. It writes exchange MTU, update connection
   * parameters and reset transport in that order, then after 500 ms lets commsRunner read the
   * interval and comms version.
   */
  private void setUpMtuAndConnectionInterval() {
    if (state != WAITING_FOR_CONNECTION_INTERVAL) {
      destroyForUnexpectedState("Must be in WAITING_FOR_CONNECTION_INTERVAL");
      return;
    }

    bleSender.writeData(R12Gatt.UUID_LCR_SERVICE, R12Gatt.UUID_CHARACTERISTIC_CONNECTION_CONTROL,
        R12Gatt.ConnectionControlCommands.EXCHANGE_MTU.value());
    bleSender.writeData(R12Gatt.UUID_LCR_SERVICE, R12Gatt.UUID_CHARACTERISTIC_CONNECTION_CONTROL,
        R12Gatt.ConnectionControlCommands.UPDATE_CONN_PARAMS.value());
    bleSender.writeData(R12Gatt.UUID_LCR_SERVICE, R12Gatt.UUID_CHARACTERISTIC_CONNECTION_CONTROL,
        R12Gatt.ConnectionControlCommands.RESET_TRANSPORT.value());
    bleHandler.postDelayed(commsRunner, CONNECTION_SETUP_MTU_DELAY_MILLIS);
  }

  /**
   * bleConnectType must already be set when initialize runs, since it gives the autoConnect flag.
   * The CREATED case assigns it before calling bleSender.initialize.
   */
  private BleSender.InitializeHelper newInitializeHelper() {
    return new BleSender.InitializeHelper() {
      @Override public BluetoothGatt initialize() {
        return bluetoothDevice.connectGatt(application, //
            bleConnectType.isAutoConnect(), //
            bleReceiverFactory.newInstance(BleConnectionStateMachine.this));
      }

      @Override public void onBleAction(BleAction action) {
        BleConnectionStateMachine.this.onBleAction(action);
      }
    };
  }

  /**
   * Checks whether Bluetooth is enabled on the main thread. If it is, it asks the card reader
   * factory for an auto-connect reader for this device; otherwise it only logs.
   */
  private void reconnectWhenAvailable() {
    mainThread.execute(() -> {
      if (bluetoothUtils.isEnabled()) {
        cardReaderFactory.forBleAutoConnect(bleConnection());
      } else {
        Timber.d("BLE is not enabled. Not setting up autoConnect.");
      }
    });
  }

  /**
   * Only closes the GATT connection. Unlike destroy, it leaves reconnectAttempts, the receiver and
   * the card reader alone.
   */
  private void destroyFromSellerAction() {
    if (state != BleConnectionState.DESTROYING_FROM_SELLER_ACTION) {
      destroyForUnexpectedState("Must be in DESTROYING_FROM_SELLER_ACTION state");
      return;
    }

    bleSender.closeConnection();
  }

  private void destroy() {
    // Callers must first move into one of the DESTROYING states recognized by the helper.
    // Otherwise the teardown is routed through destroyForUnexpectedState.
    if (!BleConnectionStateHelper.isDestroying(state)) {
      destroyForUnexpectedState("Must be in DESTROYING state to destroy: state = " + state);
      return;
    }

    // Cancel the pending pairing timeout
    bleHandler.removeCallbacks(timeoutRunner);

    reconnectAttempts = 0;

    bleSender.closeConnection();
    // From here on the DESTROYING cases swallow any actions still arriving from the closed
    // connection.
    bleReceiverFactory.destroyViolently();

    mainThread.execute(() -> {
      // The card reader for this id is destroyed on the main thread, after the BLE-side teardown
      // above.
      cardReaderFactory.destroy(cardReaderId);
    });
  }

  /**
   * Handles an action the current state did not accept. A timeout gives a terminal TIMEOUT
   * failure. A GATT error or failed read or write closes and waits if setup had finished, or
   * reconnects silently otherwise. A disconnect restarts from CREATED. DestroyReader gives seller
   * teardown. Anything else tears down as an unexpected state with auto-connect.
   */
  private void handleUnexpectedAction(BleAction action, BleConnectionState state) {
    // All three runners are cancelled first, whichever branch follows.
    cancelRunners();

    if (action instanceof BleAction.PairingTimeout) {
      setState(DESTROYING_FOR_PAIRING_TIMEOUT);
      destroy();

      firePairingFailure(BleErrorType.TIMEOUT, FailureMode.TERMINAL);
    } else if (action instanceof BleAction.ReconnectDueToGattError
        || action instanceof BleAction.FailedCharacteristicRead
        || action instanceof BleAction.FailedCharacteristicWrite
        || action instanceof BleAction.FailedDescriptorWrite) {
      // If the device is initialized and connected we're probably in a bad state. Fully destroy
      // the connection and start fresh.
      if (cardReaderAlreadyInitialized()) {
        // Closing and then waiting lets the following DisconnectedAction or PairingTimeout perform
        // the teardown in WAITING_FOR_RECONNECT_AFTER_GATT_ERROR.
        bleSender.closeConnection();
        setState(WAITING_FOR_RECONNECT_AFTER_GATT_ERROR);
      } else {
        reconnectSilently();
      }
    } else if (action instanceof BleAction.DisconnectedAction) {
      // Listeners were already notified if we were waiting for this disconnect.
      if (this.state != WAITING_FOR_DISCONNECT_TO_SILENTLY_RECONNECT) {
        firePairingFailure(BleErrorType.UNKNOWN_ERROR_TYPE, FailureMode.WILL_TRY_TO_RECONNECT);
      }
      connectSilently();
    } else if (action instanceof BleAction.DestroyReader) {
      bleHandler.removeCallbacks(timeoutRunner);
      setState(DESTROYING_FROM_SELLER_ACTION);
      destroyFromSellerAction();
    } else {
      // The message names the action, the state and the reader id, and becomes the reason in the
      // logged transition.
      destroyForUnexpectedState(String.format(Locale.getDefault(),
          "Failing on action \"%s\" in state %s on id: %d", action.describe(), state,
          cardReaderId.id));
    }
  }

  /**
   * Resets the attempt counter, starts RSSI monitoring on the BLE thread, then notifies pairing
   * listeners and publishes a success event on the main thread.
   */
  private void firePairingSuccess() {
    reconnectAttempts = 0;

    WirelessConnection connection = bleConnection();
    bleSender.beginMonitoringRemoteRssi();
    mainThread.execute(() -> {
      for (BlePairingListener blePairingListener : cardReaderListeners.getBlePairingListeners()) {
        blePairingListener.onPairingSuccess(connection);
      }
      DipperEvent.BleConnectionSuccess bleConnectionSuccessDipperEvent =
          new DipperEvent.BleConnectionSuccess(getBleDevice());
      cardReaderListeners.publishDipperEvent(bleConnectionSuccessDipperEvent);
    });
  }

  /**
   * TERMINAL notifies pairing listeners and zeroes the counter. WILL_TRY_TO_RECONNECT only
   * publishes the failure event.
   */
  private enum FailureMode {
    TERMINAL,
    WILL_TRY_TO_RECONNECT,
  }

  private void firePairingFailure(BleErrorType errorType, final FailureMode mode) {
    // Terminal failures report MAX_RECONNECT_ATTEMPTS, so the event shows attempt 4. Non-terminal
    // ones report the current count plus one, for example a count of 2 gives attempt 3.
    int reconnectAttempt =
        mode == FailureMode.TERMINAL ? MAX_RECONNECT_ATTEMPTS : reconnectAttempts;
    WirelessConnection connection = bleConnection();
    mainThread.execute(() -> {
      if (mode == FailureMode.TERMINAL) {
        for (BlePairingListener blePairingListener : cardReaderListeners.getBlePairingListeners()) {
          blePairingListener.onPairingFailed(connection, errorType);
        }
      }
      DipperEvent.BleConnectionFailure bleConnectionFailureDipperEvent =
          new DipperEvent.BleConnectionFailure(getBleDevice(), errorType, reconnectAttempt + 1,
              mode == FailureMode.TERMINAL, null);
      cardReaderListeners.publishDipperEvent(bleConnectionFailureDipperEvent);
    });
    // Zeroed after a terminal failure, otherwise left unchanged.
    reconnectAttempts = mode == FailureMode.TERMINAL ? 0 : reconnectAttempt;
  }

  private BleDevice getBleDevice() {
    WirelessConnection connection = bleConnection();
    return new BleDevice(connection.getName(), connection.getAddress());
  }

  private void fireReaderForceUnpaired() {
    reconnectAttempts = 0;
    WirelessConnection connection = bleConnection();
    mainThread.execute(() -> {
      cardReaderListeners.getReaderEventLogger().logBleReaderForceUnpaired(connection);
      for (BlePairingListener blePairingListener : cardReaderListeners.getBlePairingListeners()) {
        blePairingListener.onReaderForceUnPair(connection);
      }
    });
  }

  /**
   * States treated as past setup when handleUnexpectedAction chooses between close-and-wait and a
   * silent reconnect for GATT errors.
   */
  private boolean cardReaderAlreadyInitialized() {
    return state == READY
        || state == WAITING_FOR_DISCONNECT_TO_SILENTLY_RECONNECT
        || state == POSSIBLY_DISCONNECTING
        || state == WAITING_FOR_RECONNECT_AFTER_GATT_ERROR;
  }

  /**
   * Builds a new WirelessConnection from the device on each call.
   */
  private WirelessConnection bleConnection() {
    return WirelessConnection.Factory.forBluetoothDevice(bluetoothDevice);
  }

  /**
   * The reason travels into the logged transition. Teardown is always followed by an auto-connect
   * request.
   */
  private void destroyForUnexpectedState(String reason) {
    setState(DESTROYING_FOR_UNEXPECTED_STATE, reason);
    destroy();
    reconnectWhenAvailable();
  }

  @VisibleForTesting
  void setBleConnectType(BleConnectType bleConnectType) {
    this.bleConnectType = bleConnectType;
  }

  @VisibleForTesting
  BleConnectionState getState() {
    return state;
  }

  /** Accessor for tests. */
  TimeoutRunner getTimeoutRunner() {
    return timeoutRunner;
  }

  /** Accessor for tests. */
  BondStatusRunner getBondStatusRunner() {
    return bondStatusRunner;
  }

  /** Accessor for tests. */
  CommsRunner getCommsRunner() {
    return commsRunner;
  }

  /**
   * Assigns the state directly, skipping the transition log and the timeout restart done by
   * setState.
   */
  void setStateForTests(BleConnectionState state) {
    this.state = state;
  }

  void resetReconnectionAttempts() {
    reconnectAttempts = 0;
  }

  /**
   * Later runner posts and removals and onBleAction messages go to the given handler, which must
   * dispatch back to handleMessage for queued actions to be processed.
   */
  void setBleHandler(Handler handler) {
    bleHandler = handler;
  }

  /**
   * Reads the connection interval before the comms version, the order in which
   * WAITING_FOR_CONNECTION_INTERVAL and WAITING_FOR_COMMS_VERSION expect their results.
   */
  private class CommsRunner implements Runnable {
    @Override public void run() {
      bleSender.readCharacteristic(
          R12Gatt.UUID_LCR_SERVICE, R12Gatt.UUID_CHARACTERISTIC_READ_CONN_INTERVAL);
      bleSender.readCharacteristic(
          R12Gatt.UUID_LCR_SERVICE, R12Gatt.UUID_CHARACTERISTIC_COMMS_VERSION);
    }
  }

  /**
   * Posted once the serial number arrives. The resulting bond status is handled in
   * WAITING_FOR_BOND_STATUS_FROM_READER.
   */
  private class BondStatusRunner implements Runnable {
    @Override public void run() {
      bleSender.readCharacteristic(
          R12Gatt.UUID_LCR_SERVICE, R12Gatt.UUID_CHARACTERISTIC_BOND_STATUS);
    }
  }

  private class TimeoutRunner implements Runnable {
    /**
     * Runs on the BLE handler thread and handles the timeout inline. States that do not expect it
     * pass it to handleUnexpectedAction, which ends the attempt with a terminal TIMEOUT.
     */
    @Override public void run() {
      onBleActionInternal(new BleAction.PairingTimeout());
    }
  }
}

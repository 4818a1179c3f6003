/*
 * Runs GATT operations on one BluetoothGatt at most one at a time: each request becomes a
 * GattAction that queueAction either starts at once or appends to a FIFO queue, and
 * onActionCompleted starts the next. The queue and actionPending flag are guarded by this object's
 * monitor, while each perform() runs later on the main thread and uses the gatt field that
 * CreateConnection set. initialize(...) must come first, and services must be discovered before
 * any characteristic is used, or getCharacteristic throws. An RSSI poll that reschedules itself
 * runs beside the queue and follows the pause/resume hooks.
 */
package com.squareup.cardreader.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.cardreader.CardReaderListeners;
import com.squareup.cardreader.CardReaderPauseAndResumer;
import com.squareup.cardreader.ReaderEventLogger;
import com.squareup.thread.executor.MainThread;

import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

import shadow.timber.log.Timber;

/**
 * Executes gatt actions one at a time from a queue. Calling a public method such as writeData()
 * adds an action to the queue, or performs it right away if nothing is pending.
 * onActionCompleted() begins the next action from the queue. If an action fails, such as a
 * failed notification or characteristic read or write attempt, the event is logged and the
 * InitializeHelper is asked to reconnect.
 */
public class BleSender implements CardReaderPauseAndResumer.StartsAndStops, BleBackendLegacy.Listener {

  /**
   * Receives this object as a StartsAndStops in initialize(...) and releases it in
   * closeConnection, so onStart/onStop only drive RSSI polling between those two calls.
   */
  private final CardReaderPauseAndResumer cardReaderPauseAndResumer;
  private final MainThread mainThread;
  private final CardReaderListeners cardReaderListener;
  /**
   * Null until a CreateConnection action has run; Disconnect and readRemoteRssi check for null,
   * but the other actions dereference it directly and so depend on CreateConnection running first.
   */
  private BluetoothGatt gatt;
  /**
   * FIFO of actions waiting their turn; only read or changed while holding this object's monitor
   * (the synchronized methods and the block in initialize).
   */
  private final Queue<GattAction> queue;
  /**
   * True from performAction until onActionCompleted; while it is true every new action is appended
   * to the queue instead of being started.
   */
  private boolean actionPending;

  /**
   * One GATT step; perform() only starts the operation, and its completion is reported separately
   * through onActionCompleted.
   */
  private interface GattAction {
    void perform();
  }

  /**
   * Supplies the BluetoothGatt for CreateConnection and receives reconnect requests when an action
   * fails.
   */
  interface InitializeHelper {
    BluetoothGatt initialize();

    void onBleAction(BleAction action);

    /**
     * Default helper before initialize(...) is called: any failure path that reaches it throws
     * IllegalStateException rather than silently dropping the reconnect request.
     */
    InitializeHelper explodingInitializeHelper = new InitializeHelper() {
      @Override public BluetoothGatt initialize() {
        throw new IllegalStateException("Not initialized with an InitializeHelper!");
      }

      @Override public void onBleAction(BleAction action) {
        throw new IllegalStateException("Not initialized with an InitializeHelper!");
      }
    };
  }

  private InitializeHelper initializeHelper;

  /**
   * Delay handed to mainThread.executeDelayed between consecutive RSSI reads.
   */
  private static final long RSSI_POLL_INTERVAL = 1000;
  /**
   * Kept in one field so that cancel(...) receives the same instance that executeDelayed
   * scheduled.
   */
  private Runnable readRemoteRssiRunnable;

  public BleSender(CardReaderPauseAndResumer cardReaderPauseAndResumer,
      MainThread mainThread,
      CardReaderListeners cardReaderListener) {
    this.cardReaderPauseAndResumer = cardReaderPauseAndResumer;
    this.mainThread = mainThread;
    this.cardReaderListener = cardReaderListener;
    this.queue = new LinkedList<>();
    this.actionPending = false;
    readRemoteRssiRunnable = this::readRemoteRssi;
    setInitializeHelper(InitializeHelper.explodingInitializeHelper);
  }

  @Override public void onStop() {
    // Pauses the RSSI loop; onStart schedules it again one interval later.
    mainThread.cancel(readRemoteRssiRunnable);
  }

  @Override public void onStart() {
    beginMonitoringRemoteRssi();
  }

  /**
   * Clears the queue and then adds a single CreateConnection action to it.
   * Calls initializeHelper.initialize() when that action is performed.
   */
  public void initialize(InitializeHelper initializeHelper) {
    Timber.d("Clearing the queue and adding create connection");
    // The helper is replaced before the queue is reset, so failures from the new connection's
    // actions report to the new helper.
    setInitializeHelper(initializeHelper);
    cardReaderPauseAndResumer.addStartsAndStops(this);
    // Clearing the queue and resetting actionPending under the same lock that queueAction takes
    // means CreateConnection always finds an idle sender and is performed immediately.
    synchronized (this) {
      queue.clear();
      actionPending = false;
      queueAction(new CreateConnection(initializeHelper));
    }
  }

  public void discoverServices() {
    Timber.d("Queueing discover services");
    queueAction(new DiscoverServices());
  }

  public void readCharacteristic(final UUID serviceUuid, final UUID characteristicUuid) {
    Timber.d("Queueing read on characteristic: %s", characteristicUuid);
    queueAction(new ReadCharacteristic(serviceUuid, characteristicUuid));
  }

  public void writeData(final UUID serviceUuid, final UUID characteristicUuid,
      final byte[] payload) {
    Timber.d("Queueing write data on characteristic: %s", characteristicUuid);
    queueAction(new WriteCharacteristic(serviceUuid, characteristicUuid, payload));
  }

  public void enableNotifications(UUID serviceUuid, UUID characteristicUuid) {
    Timber.d("Queueing enable notifications on characteristic: %s", characteristicUuid);
    queueAction(new EnableNotifications(serviceUuid, characteristicUuid));
  }

  public void beginMonitoringRemoteRssi() {
    // Only the first read is scheduled here; readRemoteRssi reschedules itself, so one call starts
    // a loop that runs until cancel is called.
    mainThread.executeDelayed(readRemoteRssiRunnable, RSSI_POLL_INTERVAL);
  }

  public void closeConnection() {
    Timber.d("Queuing close connection");
    // Polling and pause/resume registration stop right away, but the Disconnect itself waits
    // behind any actions already queued.
    mainThread.cancel(readRemoteRssiRunnable);
    cardReaderPauseAndResumer.removeStartsAndStops(this);
    queueAction(new Disconnect());
  }

  public synchronized void onActionCompleted() {
    // The flag is cleared before polling, so if the queue is empty the next queueAction call
    // starts its action directly; an action that never reports completion leaves every later
    // action waiting.
    actionPending = false;
    GattAction gattAction = queue.poll();
    if (gattAction != null) {
      performAction(gattAction);
    }
  }

  /**
   * The BleBackendLegacy.Listener overrides map protocol-level requests onto fixed characteristics
   * of the LCR service and go through the same queue as the general methods.
   */
  @Override public void writeData(@NonNull byte[] payload) {
    writeData(R12Gatt.UUID_LCR_SERVICE, R12Gatt.UUID_CHARACTERISTIC_WRITE_DATA, payload);
  }

  @Override public void readAckVector() {
    readCharacteristic(R12Gatt.UUID_LCR_SERVICE, R12Gatt.UUID_CHARACTERISTIC_READ_ACK_VECTOR);
  }

  @Override public void readMtu() {
    readCharacteristic(R12Gatt.UUID_LCR_SERVICE, R12Gatt.UUID_CHARACTERISTIC_READ_MTU);
  }

  @Override public void forgetBond() {
    // Sends the FORGET_BOND command bytes as an ordinary queued write to the connection-control
    // characteristic.
    writeData(R12Gatt.UUID_LCR_SERVICE,
        R12Gatt.UUID_CHARACTERISTIC_CONNECTION_CONTROL,
        R12Gatt.ConnectionControlCommands.FORGET_BOND.value());
  }

  private synchronized void queueAction(GattAction gattAction) {
    // Example: with an idle sender, writeData, readMtu and readAckVector called in a row start the
    // write at once and queue the two reads, which then start one per onActionCompleted.
    if (queue.isEmpty() && !actionPending) {
      performAction(gattAction);
    } else {
      queue.add(gattAction);
    }
  }

  private void performAction(GattAction gattAction) {
    // Both callers are synchronized, so the flag is set under the lock; perform() is posted to the
    // main thread and therefore runs after the lock is released, not inside the caller's stack.
    actionPending = true;
    Timber.d("perform action %s", gattAction.getClass());
    mainThread.execute(gattAction::perform);
  }

  private class CreateConnection implements GattAction {
    final InitializeHelper initializeHelper;

    private CreateConnection(
        InitializeHelper initializeHelper) {
      this.initializeHelper = initializeHelper;
    }

    @Override public void perform() {
      Timber.d("Starting to initialize connection");
      // Uses the helper captured when the action was queued, not the field, so it calls the helper
      // passed to that initialize(...) call.
      gatt = initializeHelper.initialize();
    }
  }

  private class DiscoverServices implements GattAction {
    @Override public void perform() {
      Timber.d("Starting to discover services");
      // discoverServices returns false only when discovery could not be started; this failure is
      // logged but, unlike the characteristic actions, no reconnect is requested.
      final boolean success = gatt.discoverServices();
      if (!success) {
        cardReaderListener.getReaderEventLogger()
            .logGattConnectionEvent(
                ReaderEventLogger.GattConnectionEvent.of(GattConnectionEventName.SERVICE_DISCOVERY_FAILED_UNKNOWN));
      }
    }
  }

  private class ReadCharacteristic implements GattAction {
    final UUID serviceUuid;
    final UUID characteristicUuid;

    private ReadCharacteristic(
        UUID serviceUuid,
        UUID characteristicUuid) {
      this.serviceUuid = serviceUuid;
      this.characteristicUuid = characteristicUuid;
    }

    @Override public void perform() {
      Timber.d("Starting characteristic read on %s", characteristicUuid.toString());
      final BluetoothGattCharacteristic characteristic =
          getCharacteristic(serviceUuid, characteristicUuid);

      if (characteristic == null) {
        reconnectDueToGetCharacteristicFailure(serviceUuid, characteristicUuid);
      } else {
        // A true result only means the read was started; the value arrives later through the GATT
        // callback.
        if (gatt.readCharacteristic(characteristic)) {
          Timber.d("reading characteristic: %s", characteristic.getUuid());
        } else {
          cardReaderListener.getReaderEventLogger()
              .logGattConnectionEvent(ReaderEventLogger.GattConnectionEvent.of(
                  GattConnectionEventName.CHARACTERISTIC_READ_INIT_FAILED, characteristic));

          initializeHelper.onBleAction(new BleAction.ReconnectDueToGattError(String.format(
              "Failed to initiate read on characteristic %s", characteristic.getUuid())));
        }
      }
    }
  }

  private class WriteCharacteristic implements GattAction {
    final UUID serviceUuid;
    final UUID characteristicUuid;
    final byte[] data;

    private WriteCharacteristic(
        UUID serviceUuid, UUID characteristicUuid, byte[] data) {
      this.serviceUuid = serviceUuid;
      this.characteristicUuid = characteristicUuid;
      this.data = data;
    }

    @Override public void perform() {
      Timber.d("Starting characteristic write on %s", characteristicUuid.toString());
      final BluetoothGattCharacteristic characteristic =
          getCharacteristic(serviceUuid, characteristicUuid);

      if (characteristic == null) {
        reconnectDueToGetCharacteristicFailure(serviceUuid, characteristicUuid);
      } else if (!characteristic.setValue(data)) {
        cardReaderListener.getReaderEventLogger()
            .logGattConnectionEvent(ReaderEventLogger.GattConnectionEvent.of(
                GattConnectionEventName.CHARACTERISTIC_SET_VALUE_FAILED, characteristic));
        initializeHelper.onBleAction(new BleAction.ReconnectDueToGattError(String.format(
            "Failed to initiate local write on characteristic %s", characteristic.getUuid())));
      } else {
        if (gatt.writeCharacteristic(characteristic)) {
          Timber.d("sending characteristic: %s", characteristic.getUuid());
        } else {
          cardReaderListener.getReaderEventLogger()
              .logGattConnectionEvent(ReaderEventLogger.GattConnectionEvent.of(
                  GattConnectionEventName.CHARACTERISTIC_WRITE_INIT_FAILED, characteristic));

          initializeHelper.onBleAction(new BleAction.ReconnectDueToGattError(
              String.format("Failed to initiate write on characteristic %s",
                  characteristic.getUuid())));
        }
      }
    }
  }

  private class EnableNotifications implements GattAction {
    final UUID serviceUuid;
    final UUID characteristicUuid;

    private EnableNotifications(UUID serviceUuid, UUID characteristicUuid) {
      this.serviceUuid = serviceUuid;
      this.characteristicUuid = characteristicUuid;
    }

    @Override public void perform() {
      Timber.d("Starting enable notifications on %s", characteristicUuid.toString());
      final BluetoothGattCharacteristic characteristic =
          getCharacteristic(serviceUuid, characteristicUuid);

      if (characteristic == null) {
        reconnectDueToGetCharacteristicFailure(serviceUuid, characteristicUuid);
      } else {
        // This only enables local delivery of updates; the peripheral starts sending them only
        // after the client characteristic configuration descriptor is written below.
        boolean success = gatt.setCharacteristicNotification(characteristic, true);

        if (!success) {
          cardReaderListener.getReaderEventLogger().logGattConnectionEvent(ReaderEventLogger
              .GattConnectionEvent.of(GattConnectionEventName.CHARACTERISTIC_SET_NOTIFICATION_FAILED,
                  characteristic));

          initializeHelper.onBleAction(new BleAction.ReconnectDueToGattError(
              String.format("Failed initiating notifications on characteristic %s",
                  characteristic.getUuid())));
        } else {
          final BluetoothGattDescriptor descriptor =
              characteristic.getDescriptor(R12Gatt.UUID_CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR);

          if (descriptor == null) {
            cardReaderListener.getReaderEventLogger().logGattConnectionEvent(ReaderEventLogger
                .GattConnectionEvent.of(GattConnectionEventName.DESCRIPTOR_GET_FAILED,
                    characteristic));

            initializeHelper.onBleAction(new BleAction.ReconnectDueToGattError(String.format(
                "Failed getting descriptor for characteristic %s", characteristic.getUuid())));
          } else if (!descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)) {
            cardReaderListener.getReaderEventLogger().logGattConnectionEvent(ReaderEventLogger
                .GattConnectionEvent.of(GattConnectionEventName.DESCRIPTOR_SET_VALUE_FAILED,
                    characteristic, descriptor));

            initializeHelper.onBleAction(new BleAction.ReconnectDueToGattError(String.format(
                "Failed setting value on descriptor for characteristic %s",
                descriptor.getCharacteristic().getUuid())));
          } else if (!gatt.writeDescriptor(descriptor)) {
            cardReaderListener.getReaderEventLogger().logGattConnectionEvent(ReaderEventLogger
                .GattConnectionEvent.of(GattConnectionEventName.DESCRIPTOR_WRITE_INIT_FAILED,
                    characteristic, descriptor));

            initializeHelper.onBleAction(new BleAction.ReconnectDueToGattError(String.format(
                "Failed initiating write of descriptor on characteristic %s",
                characteristic.getUuid())));
          } else {
            Timber.d("Did set indications on characteristic: %s", characteristic.getUuid());
          }
        }
      }
    }
  }

  private class Disconnect implements GattAction {
    @Override public void perform() {
      Timber.d("Starting to close connection");
      // gatt is still null if no CreateConnection has run, in which case there is nothing to
      // disconnect or close.
      if (gatt != null) {
        // disconnect drops the link and close then releases the client resources of this
        // BluetoothGatt.
        gatt.disconnect();
        gatt.close();
      }
    }
  }

  private @Nullable BluetoothGattCharacteristic getCharacteristic(UUID serviceUuid,
      UUID characteristicUuid) {
    // An empty service list is taken to mean discovery has not finished, and this throws instead
    // of returning null.
    if (gatt.getServices().isEmpty()) {
      throw new IllegalStateException("Services haven't been discovered yet, must do that first!");
    }

    // A missing service or characteristic is logged here and reported as null; each caller then
    // logs and asks the helper to reconnect.
    final BluetoothGattService service = gatt.getService(serviceUuid);
    if (service == null) {
      cardReaderListener.getReaderEventLogger().logGattConnectionEvent(ReaderEventLogger
          .GattConnectionEvent.of(GattConnectionEventName.SERVICE_NOT_SUPPORTED, serviceUuid,
              characteristicUuid));
      return null;
    }

    final BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
    if (characteristic == null) {
      cardReaderListener.getReaderEventLogger().logGattConnectionEvent(ReaderEventLogger
          .GattConnectionEvent.of(GattConnectionEventName.CHARACTERISTIC_GET_FAILED, serviceUuid,
              characteristicUuid));
      return null;
    }
    return characteristic;
  }

  private void readRemoteRssi() {
    // Reading the field once into a local keeps the null check and the call on the same object.
    BluetoothGatt currentGatt = gatt;
    if (currentGatt != null) {
      currentGatt.readRemoteRssi();
    }
    // Rescheduled whether or not a connection exists, so the loop keeps running until onStop or
    // closeConnection cancels it.
    mainThread.executeDelayed(readRemoteRssiRunnable, RSSI_POLL_INTERVAL);
  }

  private void setInitializeHelper(
      InitializeHelper initializeHelper) {
    this.initializeHelper = initializeHelper;
  }

  /**
   * Shared failure path for all characteristic actions when getCharacteristic returns null: logs
   * the UUID pair and requests a reconnect through the current helper.
   */
  private void reconnectDueToGetCharacteristicFailure(UUID serviceUuid, UUID characteristicUuid) {
    cardReaderListener.getReaderEventLogger().logGattConnectionEvent(ReaderEventLogger.
        GattConnectionEvent.of(GattConnectionEventName.CHARACTERISTIC_GET_FAILED, serviceUuid,
            characteristicUuid));
    initializeHelper.onBleAction(new BleAction.ReconnectDueToGattError(
        String.format("Failed to get service %s or characteristic %s", serviceUuid,
            characteristicUuid)));
  }
}

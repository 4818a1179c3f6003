/*
 * Each receiver records the generation that was current when it was made. Every callback first
 * compares that number with the factory's current generation, so all receivers made before
 * destroyViolently return early and any made after it stay live. Completed connects, service
 * discovery, reads, writes and descriptor writes end with bleSender.onActionCompleted().
 * Notifications, disconnects and RSSI results do not call it.
 */
package com.squareup.cardreader.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import com.squareup.cardreader.RealCardReaderListeners;
import com.squareup.dipper.events.BleDevice;
import com.squareup.dipper.events.DipperEvent;
import com.squareup.thread.executor.MainThread;

import java.util.UUID;

import shadow.timber.log.Timber;

/**
 * Makes the GATT callbacks of one reader's legacy connection. Each callback turns what the reader
 * answered into a {@link BleAction} for the state machine, or hands the link's data, MTU and ack
 * vector to the backend, then lets the sender's queue go on. {@link #destroyViolently()} silences
 * every receiver made so far: a destroyed connection's late callbacks are dropped.
 */
public class BleReceiverFactory {
  private final BleBackendLegacy bleBackend;
  private final BleSender bleSender;
  private final String address;
  private final RealCardReaderListeners cardReaderListeners;
  private final MainThread mainThread;
  /**
   * Counts destroyViolently calls. For example: the factory is at 0 and receiver A is made with 0.
   * destroyViolently moves it to 1, so A's callbacks are dropped, while a receiver B made
   * afterwards with 1 is live.
   */
  private int generation;

  public BleReceiverFactory(BleBackendLegacy bleBackend, BleSender bleSender, String address,
      RealCardReaderListeners cardReaderListeners, MainThread mainThread) {
    this.bleBackend = bleBackend;
    this.bleSender = bleSender;
    this.address = address;
    this.cardReaderListeners = cardReaderListeners;
    this.mainThread = mainThread;
  }

  public synchronized BluetoothGattCallback newInstance(BleConnectionStateMachine stateMachine) {
    return new Receiver(stateMachine, generation);
  }

  public synchronized void destroyViolently() {
    generation++;
  }

  /**
   * Synchronized like newInstance and destroyViolently, so a callback on another thread sees the
   * latest generation.
   */
  private synchronized boolean isLive(int receiverGeneration) {
    return receiverGeneration == generation;
  }

  private class Receiver extends BluetoothGattCallback {
    private final BleConnectionStateMachine stateMachine;
    private final int receiverGeneration;

    Receiver(BleConnectionStateMachine stateMachine, int receiverGeneration) {
      this.stateMachine = stateMachine;
      this.receiverGeneration = receiverGeneration;
    }

    @Override public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
      if (!isLive(receiverGeneration)) return;
      // A connect is reported and then frees the sender's queue. A disconnect is only reported.
      // Other states, such as connecting, are ignored.
      if (newState == BluetoothProfile.STATE_CONNECTED) {
        stateMachine.onBleAction(new BleAction.ConnectedAction(status));
        bleSender.onActionCompleted();
      } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
        stateMachine.onBleAction(new BleAction.DisconnectedAction(status));
      }
    }

    @Override public void onServicesDiscovered(BluetoothGatt gatt, int status) {
      if (!isLive(receiverGeneration)) return;
      stateMachine.onBleAction(
          new BleAction.ServicesDiscovered(status == BluetoothGatt.GATT_SUCCESS, status));
      bleSender.onActionCompleted();
    }

    @Override public void onCharacteristicRead(BluetoothGatt gatt,
        BluetoothGattCharacteristic characteristic, int status) {
      if (!isLive(receiverGeneration)) return;
      // A failed read becomes an action. A successful one is handled exactly like a notified
      // value. In both cases the queue moves on.
      if (status != BluetoothGatt.GATT_SUCCESS) {
        stateMachine.onBleAction(new BleAction.FailedCharacteristicRead(characteristic, status));
      } else {
        onCharacteristicValue(characteristic);
      }
      bleSender.onActionCompleted();
    }

    @Override public void onCharacteristicChanged(BluetoothGatt gatt,
        BluetoothGattCharacteristic characteristic) {
      if (!isLive(receiverGeneration)) return;
      // A notification is not an operation the sender queued, so it does not call
      // onActionCompleted.
      onCharacteristicValue(characteristic);
    }

    @Override public void onCharacteristicWrite(BluetoothGatt gatt,
        BluetoothGattCharacteristic characteristic, int status) {
      if (!isLive(receiverGeneration)) return;
      // A successful write produces no action; only a failure reaches the state machine.
      if (status != BluetoothGatt.GATT_SUCCESS) {
        stateMachine.onBleAction(new BleAction.FailedCharacteristicWrite(characteristic, status));
      }
      bleSender.onActionCompleted();
    }

    @Override public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
        int status) {
      if (!isLive(receiverGeneration)) return;
      if (status == BluetoothGatt.GATT_SUCCESS) {
        stateMachine.onBleAction(new BleAction.NotificationEnabled(descriptor.getCharacteristic()));
      } else {
        stateMachine.onBleAction(new BleAction.FailedDescriptorWrite(descriptor, status));
      }
      bleSender.onActionCompleted();
    }

    @Override public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
      // Failed RSSI reads are dropped. The name comes from the GATT device and the address from
      // this factory. The event is posted so listeners are called on the main thread.
      if (!isLive(receiverGeneration) || status != BluetoothGatt.GATT_SUCCESS) return;
      BleDevice device = new BleDevice(gatt.getDevice().getName(), address);
      mainThread.execute(() ->
          cardReaderListeners.publishDipperEvent(new DipperEvent.RssiReceived(device, rssi)));
    }

    /** A value the reader answered a read with or notified. */
    private void onCharacteristicValue(BluetoothGattCharacteristic characteristic) {
      UUID uuid = characteristic.getUuid();
      // Data, MTU and the ack vector go straight to the backend. Every other characteristic
      // becomes an action for the state machine.
      if (uuid.equals(R12Gatt.UUID_CHARACTERISTIC_READ_DATA)) {
        bleBackend.onDataReceived(characteristic.getValue());
      } else if (uuid.equals(R12Gatt.UUID_CHARACTERISTIC_READ_MTU)) {
        // The MTU is read as one unsigned byte at offset 0, so 0 to 255. The ack vector and the
        // connection interval are read as unsigned 16-bit values at offset 0.
        bleBackend.onMtuReceived(uint8(characteristic));
      } else if (uuid.equals(R12Gatt.UUID_CHARACTERISTIC_READ_ACK_VECTOR)) {
        bleBackend.onAckVectorReceived(
            characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0));
      } else if (uuid.equals(R12Gatt.UUID_CHARACTERISTIC_SERVICE_VERSION)) {
        stateMachine.onBleAction(new BleAction.ServiceCharacteristicVersion(uint8(characteristic)));
      } else if (uuid.equals(R12Gatt.UUID_CHARACTERISTIC_SERIAL_NUMBER)) {
        stateMachine.onBleAction(new BleAction.ReceivedSerialNumber(characteristic.getStringValue(0)));
      } else if (uuid.equals(R12Gatt.UUID_CHARACTERISTIC_BOND_STATUS)) {
        int bondStatus = uint8(characteristic);
        R12Gatt.BondStatus[] values = R12Gatt.BondStatus.values();
        // The byte is the BondStatus ordinal. With four constants, 0 to 3 map to a status: for
        // example 2 becomes BONDED_TO_OTHER_PEER. A value of 4 or more is reported as an unknown
        // read. An unsigned byte is never negative, so only the upper bound needs checking.
        if (bondStatus < values.length) {
          stateMachine.onBleAction(new BleAction.ReceivedBondState(values[bondStatus]));
        } else {
          stateMachine.onBleAction(new BleAction.ReceivedUnknownCharacteristicRead(characteristic));
        }
      } else if (uuid.equals(R12Gatt.UUID_CHARACTERISTIC_READ_CONN_INTERVAL)) {
        stateMachine.onBleAction(new BleAction.ReceivedConnectionInterval(
            characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0)));
      } else if (uuid.equals(R12Gatt.UUID_CHARACTERISTIC_COMMS_VERSION)) {
        stateMachine.onBleAction(new BleAction.ReceivedReaderCommsVersion(characteristic.getValue()));
      } else {
        // An unrecognised UUID is logged and still reported, so the state machine sees every read.
        Timber.d("Unknown characteristic %s", uuid);
        stateMachine.onBleAction(new BleAction.ReceivedUnknownCharacteristicRead(characteristic));
      }
    }

    private int uint8(BluetoothGattCharacteristic characteristic) {
      return characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
    }
  }
}

/*
 * Bridges the native LCR comms layer and the Bluetooth transport for one reader. initialize
 * allocates a native BLE backend, wraps it in a Session, initializes it with the comms version and
 * this object, and builds the native card reader on top of it; resetBackend shuts that backend
 * down and frees it. Inbound bytes, ack vectors and MTU values are moved onto the LCR executor and
 * reach native code only while a session exists. The outbound BleBackend callbacks forward reads
 * and writes to the Listener. setCommsVersion must run before initialize for the version to reach
 * native code, and initialize cannot run twice without resetBackend in between.
 */
package com.squareup.cardreader.ble;

import androidx.annotation.NonNull;

import com.squareup.cardreader.CardReaderConnector;
import com.squareup.cardreader.CardReaderDispatch;
import com.squareup.cardreader.CardReaderFeatureLegacy;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.CardReaderInfoExposer;
import com.squareup.cardreader.CardReaderPointer;
import com.squareup.cardreader.LcrBackend;
import com.squareup.cardreader.TimerApiLegacy;
import com.squareup.cardreader.lcr.BleBackendNativeInterface;
import com.squareup.cardreader.lcr.CardreaderNativeInterface;
import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_comms_backend_ble_t;
import com.squareup.thread.executor.MainThread;
import com.squareup.tmn.TmnTimings;
import com.squareup.tmn.What;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import shadow.timber.log.Timber;

/**
 * Implements the BLE backend for the CardReader's CommsProtocol.
 */
public class BleBackendLegacy implements LcrBackend, BleBackend {

  public interface Listener {
    /**
     * Writes the given bytes to the reader.
     *
     * @param data bytes to write
     */
    void writeData(@NonNull byte[] data);

    /**
     * Forgets the current bond with the reader.
     */
    void forgetBond();

    void readAckVector();

    void readMtu();
  }

  /**
   * The Listener is taken as a Provider and resolved on each call. BleDeviceModule can bind it to
   * BleBackendListenerV2, which itself takes this class, so a direct dependency would form a
   * construction cycle.
   */
  private final Provider<Listener> listener;
  private final CardReaderInfo cardReaderInfo;
  private final Provider<CardReaderConnector> cardReaderConnector;
  private final Provider<CardReaderDispatch> cardReaderDispatch;
  private final Provider<CardReaderPointer> cardReaderPointer;
  private final ExecutorService lcrExecutor;
  private final MainThread mainThread;
  private final BleBackendNativeInterface bleBackendNative;
  private final CardreaderNativeInterface cardreaderNative;
  private final TmnTimings tmnTimings;

  /**
   * This field is non-null only between initialize and resetBackend. The executor tasks check it
   * before every native call, and resetBackend dereferences it without checking.
   */
  private Session bleBackend;

  /**
   * The comms version stays null until setCommsVersion is called, and initialize passes whatever
   * value is held at that moment to the native backend.
   */
  private byte[] commsVersion;

  public BleBackendLegacy(Provider<Listener> listener,
      CardReaderInfo cardReaderInfo,
      Provider<CardReaderConnector> cardReaderConnector,
      Provider<CardReaderDispatch> cardReaderDispatch,
      Provider<CardReaderPointer> cardReaderPointer,
      ExecutorService lcrExecutor,
      MainThread mainThread,
      BleBackendNativeInterface bleBackendNative,
      CardreaderNativeInterface cardreaderNative,
      TmnTimings tmnTimings) {
    this.listener = listener;
    this.cardReaderInfo = cardReaderInfo;
    this.cardReaderConnector = cardReaderConnector;
    this.cardReaderDispatch = cardReaderDispatch;
    this.cardReaderPointer = cardReaderPointer;
    this.lcrExecutor = lcrExecutor;
    this.mainThread = mainThread;
    this.bleBackendNative = bleBackendNative;
    this.cardreaderNative = cardreaderNative;
    this.tmnTimings = tmnTimings;
  }

  public void setCommsVersion(byte[] commsVersion) {
    this.commsVersion = commsVersion;
  }

  public void forgetReader() {
    listener.get().forgetBond();
  }

  public void initializeCardReader() {
    cardReaderDispatch.get().initializeCardReader();
    cardReaderConnector.get().onCardReaderConnected();
  }

  @Override public CardReaderPointer initialize(
      TimerApiLegacy.TimerConfig timers,
      CardReaderFeatureLegacy.CardReaderFeatureListener listener,
      CardReaderFeatureLegacy cardReaderFeatureLegacy) {
    // Refuses to allocate a second native backend over the first one, so callers must call
    // resetBackend before initializing again.
    if (bleBackend != null) {
      throw new IllegalStateException("BLE backend already exists!");
    }
    bleBackend = new Session(
        bleBackendNative.cr_comms_backend_ble_alloc());

    final LcrBackend.BackendSession backendSession = new LcrBackend.BackendSession(
        bleBackendNative.initialize_backend_ble(
            bleBackend.backend, commsVersion, this));

    // The native card reader is built on the backend's API, together with the caller's timer
    // configuration and feature object.
    return new CardReaderPointer(
        cardreaderNative.cardreader_initialize(
            backendSession.api, timers.timer, cardReaderFeatureLegacy));
  }

  @Override public synchronized void cardReaderInitialized() {
    // The reader id is looked up through the Provider when this method runs, not taken from the
    // pointer that initialize returned.
    cardreaderNative.cr_cardreader_notify_reader_plugged(cardReaderPointer.get().getId());
  }

  @Override public synchronized void resetBackend() {
    // Shutdown runs before free, so the backend is stopped before its memory is released. Clearing
    // the field afterwards makes any executor task that is still queued skip its native call.
    bleBackendNative.cr_comms_backend_ble_shutdown(bleBackend.backend);
    bleBackendNative.cr_comms_backend_ble_free(bleBackend.backend);
    bleBackend = null;
  }

  @Override public void powerOnReader() {
    // This backend has no separate power-on or resume step for a BLE reader, so both calls fail
    // immediately as misuse.
    throw new IllegalStateException("Don't need to call powerOn on a BLE reader");
  }

  @Override public void onResume() {
    throw new IllegalStateException("Don't need to call resume on a BLE reader");
  }

  /**
   * Supply received bytes from the BLE transport to the CommsProtocol layer.
   *
   * @param data new bytes available to be received into the CommsProtocol.
   */
  public void onDataReceived(final byte[] data) {
    Timber.d("Received data: %s", Arrays.toString(data));
    // The native hand-off runs on the LCR executor, not on the caller's thread. If the session was
    // reset before the task runs, the bytes are dropped.
    lcrExecutor.execute(() -> {
      if (bleBackend != null && bleBackend.backend != null) {
        // The copy is made when the task runs, so the native call receives its own array rather
        // than the caller's.
        byte[] copy = new byte[data.length];
        System.arraycopy(data, 0, copy, 0, data.length);
        tmnTimings.event(What.BLE_BACKEND_BYTES_TO_LCR);
        bleBackendNative.ble_received_data_from_characteristic_data(bleBackend.backend, copy);
      }
    });
  }

  public void onAckVectorReceived(final Integer ackVector) {
    lcrExecutor.execute(() -> {
      if (bleBackend != null && bleBackend.backend != null) {
        tmnTimings.event(What.BLE_BACKEND_VECTOR_TO_LCR);
        bleBackendNative.ble_received_data_from_characteristic_ack_vector(
            bleBackend.backend, ackVector);
      }
    });
  }

  public void onMtuReceived(final Integer mtu) {
    // The MTU is published to reader info before the native hand-off and regardless of it, so the
    // info updates even when no session exists.
    CardReaderInfoExposer
        .bleMtuUpdated(mainThread, cardReaderInfo, mtu);
    lcrExecutor.execute(() -> {
      if (bleBackend != null && bleBackend.backend != null) {
        bleBackendNative.ble_received_data_from_characteristic_mtu(
            bleBackend.backend, mtu);
      }
    });
  }

  public void onConnectionIntervalReceived(int value) {
    // The connection interval only updates reader info; unlike the MTU, it is never passed to the
    // native backend.
    CardReaderInfoExposer.bleConnectionIntervalUpdated(mainThread, cardReaderInfo, value);
  }

  @Override public void readFromCharacteristicMTU() {
    Timber.d("LCR is telling us to read the MTU");
    listener.get().readMtu();
  }

  @Override public void readFromCharacteristicAckVector() {
    Timber.d("LCR is telling us to read from the ackVector");
    tmnTimings.event(What.BLE_BACKEND_BYTES_READ_ACK_VECTOR);
    listener.get().readAckVector();
  }

  /**
   * Bytes produced by the native layer are timed and handed straight to the Listener on the
   * calling thread, without going through the executor.
   */
  @Override public void writeToCharacteristic(byte[] bytes) {
    Timber.d("LCR is telling us to write something: %s", Arrays.toString(bytes));
    tmnTimings.event(What.BLE_BACKEND_BYTES_FROM_LCR);
    listener.get().writeData(bytes);
  }

  /**
   * Wraps the native backend pointer. Because Session is an inner class, each instance also holds
   * a reference to its enclosing BleBackendLegacy.
   */
  public class Session {
    public final SWIGTYPE_p_cr_comms_backend_ble_t backend;

    public Session(SWIGTYPE_p_cr_comms_backend_ble_t backend) {
      this.backend = backend;
    }
  }
}

package com.squareup.cardreader.ble;

import com.squareup.dipper.events.BleConnectionState;

import static com.squareup.cardreader.ble.BleConnectionStateMachine.PAIRING_TIMEOUT_DEFAULT_MILLIS;
import static com.squareup.cardreader.ble.BleConnectionStateMachine.PAIRING_TIMEOUT_WAITING_FOR_CONNECT_MILLIS;
import static com.squareup.cardreader.ble.BleConnectionStateMachine.PAIRING_TIMEOUT_WAITING_FOR_DISCONNECT_MILLIS;

/** Which states of {@link BleConnectionStateMachine} are timed, and for how long. */
final class BleConnectionStateHelper {
  private BleConnectionStateHelper() {
  }

  static boolean isDestroying(BleConnectionState state) {
    return state.name().startsWith("DESTROYING");
  }

  /**
   * Every setup step is timed, and so are the waits that a timeout ends. A connected, created or
   * destroyed machine is not; nor is an auto-connect waiting for its reader, which waits as long as
   * the reader is away.
   */
  static boolean shouldRestartTimer(BleConnectionState state, BleConnectType bleConnectType) {
    if (state == BleConnectionState.CREATED || state == BleConnectionState.READY
        || isDestroying(state)) {
      return false;
    }
    return !(state == BleConnectionState.WAITING_FOR_CONNECTION_TO_READER
        && bleConnectType != null && bleConnectType.isAutoConnect());
  }

  static long getPairingTimeout(BleConnectionState state) {
    switch (state) {
      case WAITING_FOR_CONNECTION_TO_READER:
        return PAIRING_TIMEOUT_WAITING_FOR_CONNECT_MILLIS;
      case WAITING_FOR_DISCONNECT_TO_SILENTLY_RECONNECT:
        return PAIRING_TIMEOUT_WAITING_FOR_DISCONNECT_MILLIS;
      default:
        return PAIRING_TIMEOUT_DEFAULT_MILLIS;
    }
  }
}

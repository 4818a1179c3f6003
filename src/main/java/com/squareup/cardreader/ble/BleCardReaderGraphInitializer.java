package com.squareup.cardreader.ble;

import com.squareup.cardreader.CardReaderFactory;

/**
 * Starts and ends a BLE reader's connection through the state machine the V2 flag picks: the V2
 * listener's, or the legacy machine, which is started with the module's connect type.
 */
public class BleCardReaderGraphInitializer implements CardReaderFactory.CardReaderGraphInitializer {
  private final BleConnectionStateMachine bleConnectionStateMachine;
  private final BleBackendListenerV2 bleBackendListenerV2;
  private final BleConnectType bleConnectType;
  private final boolean useV2NewStateMachine;

  public BleCardReaderGraphInitializer(BleConnectionStateMachine bleConnectionStateMachine,
      BleBackendListenerV2 bleBackendListenerV2, BleConnectType bleConnectType,
      boolean useV2NewStateMachine) {
    this.bleConnectionStateMachine = bleConnectionStateMachine;
    this.bleBackendListenerV2 = bleBackendListenerV2;
    this.bleConnectType = bleConnectType;
    this.useV2NewStateMachine = useV2NewStateMachine;
  }

  @Override public void initialize() {
    if (useV2NewStateMachine) {
      bleBackendListenerV2.initialize();
    } else {
      bleConnectionStateMachine.onBleAction(new BleAction.InitializeBle(bleConnectType));
    }
  }

  @Override public void destroy() {
    if (useV2NewStateMachine) {
      bleBackendListenerV2.destroy();
    } else {
      bleConnectionStateMachine.onBleAction(new BleAction.DestroyReader());
    }
  }
}

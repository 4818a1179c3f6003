package com.squareup.cardreader.ble;

import java.util.UUID;

/**
 * The R12 reader's Bluetooth LE (GATT) profile. The reader's own service UUID is not in the tree:
 * this one stands for it, and readers in this build (the simulated one) advertise it.
 */
public final class R12Gatt {
  /** The service that carries the card reader library's traffic. */
  public static final UUID UUID_LCR_SERVICE =
      UUID.fromString("94a66ba1-b047-49c6-978b-f0f4f74c10fd");

  /*
   * The LCR service's characteristics are not in the tree either: these stand for them, numbered
   * after the service's UUID, and the simulated reader serves them.
   */
  public static final UUID UUID_CHARACTERISTIC_SERVICE_VERSION =
      UUID.fromString("94a66ba2-b047-49c6-978b-f0f4f74c10fd");
  public static final UUID UUID_CHARACTERISTIC_BOND_STATUS =
      UUID.fromString("94a66ba3-b047-49c6-978b-f0f4f74c10fd");
  public static final UUID UUID_CHARACTERISTIC_CONNECTION_CONTROL =
      UUID.fromString("94a66ba4-b047-49c6-978b-f0f4f74c10fd");
  public static final UUID UUID_CHARACTERISTIC_READ_CONN_INTERVAL =
      UUID.fromString("94a66ba5-b047-49c6-978b-f0f4f74c10fd");
  public static final UUID UUID_CHARACTERISTIC_COMMS_VERSION =
      UUID.fromString("94a66ba6-b047-49c6-978b-f0f4f74c10fd");
  public static final UUID UUID_CHARACTERISTIC_READ_MTU =
      UUID.fromString("94a66ba7-b047-49c6-978b-f0f4f74c10fd");
  public static final UUID UUID_CHARACTERISTIC_READ_DATA =
      UUID.fromString("94a66ba8-b047-49c6-978b-f0f4f74c10fd");
  public static final UUID UUID_CHARACTERISTIC_WRITE_DATA =
      UUID.fromString("94a66ba9-b047-49c6-978b-f0f4f74c10fd");
  public static final UUID UUID_CHARACTERISTIC_READ_ACK_VECTOR =
      UUID.fromString("94a66baa-b047-49c6-978b-f0f4f74c10fd");

  /** Bluetooth's standard Device Information service and its Serial Number String. */
  public static final UUID UUID_DEVICE_INFORMATION_SERVICE =
      UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
  public static final UUID UUID_CHARACTERISTIC_SERIAL_NUMBER =
      UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");

  /** Bluetooth's standard Client Characteristic Configuration descriptor (notifications). */
  public static final UUID UUID_CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR =
      UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

  /**
   * The bond status the reader reports, by its byte value (the constant's ordinal).
   */
  public enum BondStatus {
    NOT_BONDED,
    BONDED_TO_CONNECTED_PEER,
    BONDED_TO_OTHER_PEER,
    BONDING_FAILED
  }

  /** One-byte commands written to the connection control characteristic. */
  public enum ConnectionControlCommands {
    EXCHANGE_MTU((byte) 1),
    UPDATE_CONN_PARAMS((byte) 2),
    RESET_TRANSPORT((byte) 3),
    FORGET_BOND((byte) 4);

    private final byte command;

    ConnectionControlCommands(byte command) {
      this.command = command;
    }

    public byte[] value() {
      return new byte[] { command };
    }
  }

  private R12Gatt() {
  }
}

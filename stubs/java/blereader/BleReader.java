/*
 * Stand-in for the Bluetooth card reader device (its GATT server), which can't be had here. Robolectric passes no
 * client reads or writes to a GATT server, so the test side hands this reader each GATT connection the phone opens to
 * it, with the means its Bluetooth shadow gives to offer services and allow notifications on that connection. The
 * reader offers its card reader (LCR) service and the Device Information service with the values it answers reads
 * with (service version 1, its serial number, its bond status, connection interval, comms version, MTU), then reports
 * the connection as made.
 */
package blereader;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.squareup.cardreader.ble.R12Gatt;

import java.util.UUID;
import java.util.function.Consumer;

public final class BleReader {
    private final String serialNumber;

    public BleReader(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /** Serves one connection the phone opened: offers the services, allows notifications, then reports it connected. */
    public void serve(BluetoothGatt gatt, Consumer<BluetoothGattService> offer, Consumer<BluetoothGattCharacteristic> allowNotifications) {
        BluetoothGattService lcr = new BluetoothGattService(R12Gatt.UUID_LCR_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        read(lcr, R12Gatt.UUID_CHARACTERISTIC_SERVICE_VERSION).setValue(1, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        // bonded to the phone that connects once the phone holds the bond, otherwise not bonded
        R12Gatt.BondStatus bond = gatt.getDevice().getBondState() == BluetoothDevice.BOND_BONDED
                ? R12Gatt.BondStatus.BONDED_TO_CONNECTED_PEER : R12Gatt.BondStatus.NOT_BONDED;
        read(lcr, R12Gatt.UUID_CHARACTERISTIC_BOND_STATUS).setValue(bond.ordinal(), BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        write(lcr, R12Gatt.UUID_CHARACTERISTIC_CONNECTION_CONTROL);
        // 30 ms, in the 1.25 ms units of Bluetooth's connection interval
        read(lcr, R12Gatt.UUID_CHARACTERISTIC_READ_CONN_INTERVAL).setValue(24, BluetoothGattCharacteristic.FORMAT_UINT16, 0);
        read(lcr, R12Gatt.UUID_CHARACTERISTIC_COMMS_VERSION).setValue(new byte[] {1, 0, 0});
        allowNotifications.accept(notifying(lcr, R12Gatt.UUID_CHARACTERISTIC_READ_MTU, new byte[] {(byte) 185}));
        allowNotifications.accept(notifying(lcr, R12Gatt.UUID_CHARACTERISTIC_READ_DATA, new byte[0]));
        write(lcr, R12Gatt.UUID_CHARACTERISTIC_WRITE_DATA);
        read(lcr, R12Gatt.UUID_CHARACTERISTIC_READ_ACK_VECTOR).setValue(0, BluetoothGattCharacteristic.FORMAT_UINT16, 0);
        offer.accept(lcr);

        BluetoothGattService info = new BluetoothGattService(R12Gatt.UUID_DEVICE_INFORMATION_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        read(info, R12Gatt.UUID_CHARACTERISTIC_SERIAL_NUMBER).setValue(serialNumber);
        offer.accept(info);

        // the link comes up a moment after the phone asked for it
        new Handler(Looper.getMainLooper()).post(gatt::connect);
    }

    private static BluetoothGattCharacteristic read(BluetoothGattService service, UUID uuid) {
        return add(service, new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ));
    }

    private static BluetoothGattCharacteristic write(BluetoothGattService service, UUID uuid) {
        return add(service, new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
    }

    /** A characteristic the reader indicates, with its client configuration descriptor; read too. */
    private static BluetoothGattCharacteristic notifying(BluetoothGattService service, UUID uuid, byte[] value) {
        BluetoothGattCharacteristic c = add(service, new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ));
        c.addDescriptor(new BluetoothGattDescriptor(R12Gatt.UUID_CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        c.setValue(value);
        return c;
    }

    private static BluetoothGattCharacteristic add(BluetoothGattService service, BluetoothGattCharacteristic c) {
        service.addCharacteristic(c);
        return c;
    }
}

package ralleren.driver.classes;

import com.roam.roamreaderunifiedapi.constants.CommunicationType;

/**
 * A card reader found by a search, as listed in the pairing dialog (the list shows toString()).
 */
public class BluetoothDeviceInfo {

    private final String deviceName;
    private final CommunicationType communicationType;
    private final String identifier;

    public BluetoothDeviceInfo(String deviceName, CommunicationType communicationType, String identifier) {
        this.deviceName = deviceName;
        this.communicationType = communicationType;
        this.identifier = identifier;
    }

    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public String toString() {
        return deviceName + " (" + communicationType + ")";
    }
}

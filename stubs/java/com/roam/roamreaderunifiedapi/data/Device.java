// Stand-in for the ROAM unified reader API's description of a reader.
package com.roam.roamreaderunifiedapi.data;

import com.roam.roamreaderunifiedapi.constants.CommunicationType;
import com.roam.roamreaderunifiedapi.constants.DeviceType;

public class Device {

    private final DeviceType deviceType;
    private final CommunicationType connectionType;
    private final String name;
    private final String identifier;

    public Device(DeviceType deviceType, CommunicationType connectionType, String name, String identifier) {
        this.deviceType = deviceType;
        this.connectionType = connectionType;
        this.name = name;
        this.identifier = identifier;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public CommunicationType getConnectionType() {
        return connectionType;
    }

    public String getName() {
        return name;
    }

    public String getIdentifier() {
        return identifier;
    }
}

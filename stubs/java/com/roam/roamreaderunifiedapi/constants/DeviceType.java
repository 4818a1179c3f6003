// Stand-in for the ROAM unified reader API's reader models (no reader SDK is available here).
package com.roam.roamreaderunifiedapi.constants;

public enum DeviceType {
    G4x,
    RP350x,
    RP450c,
    RP750x,
    MOBY3000;

    /** The model of that name, or null for a blank or unknown name. */
    public static DeviceType getEnum(String name) {
        for (DeviceType type : values())
            if (type.name().equalsIgnoreCase(name))
                return type;
        return null;
    }
}

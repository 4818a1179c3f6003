// Stand-in for the ROAM unified reader API's link types.
package com.roam.roamreaderunifiedapi.constants;

public enum CommunicationType {
    AudioJack,
    Bluetooth;

    /** The link of that name, or null for a blank or unknown name. */
    public static CommunicationType getEnum(String name) {
        for (CommunicationType type : values())
            if (type.name().equalsIgnoreCase(name))
                return type;
        return null;
    }
}

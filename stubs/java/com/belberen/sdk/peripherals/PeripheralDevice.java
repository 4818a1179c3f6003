// Stand-in for the belberen SDK's peripheral (printer / card reader) description; no device is attached here.
package com.belberen.sdk.peripherals;

class PeripheralDevice {

    private final int deviceIndex;

    PeripheralDevice(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    /** Which reader family parses the card data (1,2 pocket; 3 Woosim; 4,7,8,10 standard; 13 own reader). */
    int getDeviceIndex() {
        return deviceIndex;
    }
}

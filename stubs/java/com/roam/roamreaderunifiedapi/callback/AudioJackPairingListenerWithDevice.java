// Stand-in for the ROAM unified reader API's audio-jack pairing listener.
package com.roam.roamreaderunifiedapi.callback;

import com.roam.roamreaderunifiedapi.data.Device;

public interface AudioJackPairingListenerWithDevice {

    void onPairConfirmation(String code, String deviceName, Device device);

    void onPairSucceeded(Device device);

    void onPairNotSupported();

    void onPairFailed();
}

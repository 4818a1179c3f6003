// Stand-in for the ROAM unified reader API's connection listener.
package com.roam.roamreaderunifiedapi.callback;

public interface DeviceStatusHandler {

    void onConnected();

    void onDisconnected();

    void onError(String message);
}

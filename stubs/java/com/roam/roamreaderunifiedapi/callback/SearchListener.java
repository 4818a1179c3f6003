// Stand-in for the ROAM unified reader API's reader-search listener.
package com.roam.roamreaderunifiedapi.callback;

import com.roam.roamreaderunifiedapi.data.Device;

public interface SearchListener {

    void onDeviceDiscovered(Device device);

    void onDiscoveryComplete();
}

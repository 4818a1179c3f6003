// Stand-in for the ROAM unified reader API's connection listener that also hears audio-jack detection.
package com.roam.roamreaderunifiedapi.callback;

public interface DeviceStatusHandlerWithAudioJackDetection extends DeviceStatusHandler {

    void onDetectionStarted();

    void onDetectionStopped();
}

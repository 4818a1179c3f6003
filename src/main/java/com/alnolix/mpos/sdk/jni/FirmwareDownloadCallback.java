package com.alnolix.mpos.sdk.jni;

/** Progress of a firmware file being downloaded. */
public interface FirmwareDownloadCallback {

    void firmwareDownloadInProgress(int downloaded, int total);
}

/*
 * Reports firmware download bytes, then update steps done out of all, then a final response code.
 */
package com.alnolix.mpos.sdk.callbacks;

public interface UpdateFirmwareCallback {
    void downloadProgress(Long downloaded, Long total);

    void updateProgress(Integer current, Integer all);

    void done(Integer responseCode);
}

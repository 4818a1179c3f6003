/*
 * Defines the HTTP transport the caller supplies: four verbs and a file download. Each method
 * returns nothing and hands its result to the MCMResponseCallback it is given.
 */
package com.alnolix.mpos.sdk.utils;

import com.alnolix.mpos.sdk.callbacks.MCMResponseCallback;
import com.alnolix.mpos.sdk.jni.FirmwareDownloadCallback;

import java.util.HashMap;

/** The HTTP transport the SDK core sends its host requests through. */
public interface MCMRequestDelegate {

    void delete(String path, HashMap<String, String> headers, MCMResponseCallback callback);

    void get(String path, HashMap<String, String> headers, MCMResponseCallback callback);

    void post(String path, HashMap<String, String> headers, String body, MCMResponseCallback callback);

    void put(String path, HashMap<String, String> headers, String body, MCMResponseCallback callback);

    /**
     * Takes two callbacks: FirmwareDownloadCallback for progress counts along the way, and
     * MCMResponseCallback for the end result.
     */
    void downloadFile(String path, HashMap<String, String> headers, String filePath, MCMResponseCallback callback, FirmwareDownloadCallback firmwareDownloadCallback);

    void stopDownloadingFile();
}

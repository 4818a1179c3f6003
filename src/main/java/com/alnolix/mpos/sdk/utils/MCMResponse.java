package com.alnolix.mpos.sdk.utils;

/** A host reply: the HTTP (or transport error) code and the body. */
public class MCMResponse {

    private final int responseCode;
    private final String response;

    MCMResponse(int responseCode, String response) {
        this.responseCode = responseCode;
        this.response = response;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponse() {
        return response;
    }
}

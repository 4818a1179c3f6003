/*
 * Builds an MCMResponse from outside its package, where its constructor cannot be reached. Each
 * setter returns this for chaining, and fields left unset give code 0 and a null body.
 */
package com.alnolix.mpos.sdk.utils;

public class MCMResponseBuilder {

    private int responseCode;
    private String response;

    public MCMResponseBuilder setResponseCode(int responseCode) {
        this.responseCode = responseCode;
        return this;
    }

    public MCMResponseBuilder setResponse(String response) {
        this.response = response;
        return this;
    }

    public MCMResponse createServerResponse() {
        return new MCMResponse(responseCode, response);
    }
}

/*
 * Receives the host reply that an MCMRequestDelegate call produced, with code and body together in
 * one MCMResponse.
 */
package com.alnolix.mpos.sdk.callbacks;

import com.alnolix.mpos.sdk.utils.MCMResponse;

public interface MCMResponseCallback {
    void done(MCMResponse response);
}

package com.squareup.server;

import com.squareup.protos.client.flipper.SafetyNetStartAttestationRequest;
import com.squareup.protos.client.flipper.SafetyNetStartAttestationResponse;
import com.squareup.protos.client.flipper.SafetyNetValidateAttestationRequest;
import com.squareup.protos.client.flipper.SafetyNetValidateAttestationResponse;

import shadow.retrofit.http.Body;
import shadow.retrofit.http.POST;

/**
 * The SafetyNet attestation calls (SafetyNetRunner): a nonce and API key first, then the outcome.
 * Both block until the response arrives. No path is found in the tree: the paths follow the
 * tree's "/1.0/package/call" pattern.
 */
public interface SafetyNetService {
  @POST("/1.0/flipper/start-attestation") SafetyNetStartAttestationResponse startAttestation(
      @Body SafetyNetStartAttestationRequest request);

  @POST("/1.0/flipper/validate-attestation")
  SafetyNetValidateAttestationResponse validateAttestation(
      @Body SafetyNetValidateAttestationRequest request);
}

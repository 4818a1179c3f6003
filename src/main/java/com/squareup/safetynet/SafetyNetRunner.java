/*
 * Runs one SafetyNet attestation round against the server: a start RPC supplies a nonce and API
 * key, the wrapper attests with retries, and a validate RPC reports the outcome. The asynchronous
 * entry point checks a feature flag and hands the blocking flow to the injected executor. Results
 * travel through static fields on SafetyNetWrapper, which are read only after attestWithRetry
 * returns. A RetrofitError of kind UNEXPECTED is rethrown; any other kind is logged and the step
 * is skipped.
 */
package com.squareup.safetynet;

import androidx.annotation.Nullable;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.protos.client.flipper.SafetyNetAttestation;
import com.squareup.protos.client.flipper.SafetyNetStartAttestationRequest;
import com.squareup.protos.client.flipper.SafetyNetStartAttestationResponse;
import com.squareup.protos.client.flipper.SafetyNetValidateAttestationRequest;
import com.squareup.server.SafetyNetService;
import com.squareup.settings.server.Features;

import java.util.concurrent.Executor;

import javax.inject.Inject;

import shadow.okio.ByteString;
import shadow.retrofit.RetrofitError;
import shadow.timber.log.Timber;

@SingleIn(LoggedInScope.class)
public class SafetyNetRunner {

  /**
   * Passed as the retry count, so there are at most four attempts: the first one plus three
   * retries.
   */
  private static final int RETRIES = 3;
  /**
   * Initial wait in seconds, doubled after each retry, so the waits are 15, 30 and 60 seconds (105
   * seconds at most).
   */
  private static final int RETRY_DELAY = 15;

  private final SafetyNetService safetyNetService;
  private final Executor executor;
  private final SafetyNetWrapper safetyNetWrapper;
  private final Features features;

  @Inject
  SafetyNetRunner(SafetyNetService safetyNetService, Executor executor,
                         SafetyNetWrapper safetyNetWrapper, Features features) {
    this.safetyNetService = safetyNetService;
    this.executor = executor;
    this.safetyNetWrapper = safetyNetWrapper;
    this.features = features;
  }

  public void runSafetyNetAttestationAsync() {
    if (features.isEnabled(Features.Feature.USE_SAFETYNET)) {
      // The caller returns at once while the RPCs and the attestation run on the executor; when
      // the flag is off, nothing runs.
      executor.execute(this::runSafetyNetAttestationBlocking);
    }
  }

  void runSafetyNetAttestationBlocking() {
    final SafetyNetStartAttestationResponse startResponse = getAttestationParameters();

    // A null response means the start RPC failed with an error the code tolerates; a missing API
    // key also ends the run, and no validate call is made.
    if (startResponse == null) {
      return;
    } else if (startResponse.api_key == null) {
      return;
    }

    safetyNetWrapper.attestWithRetry(startResponse.nonce.toByteArray(), startResponse.api_key,
        RETRIES, RETRY_DELAY);

    // Must follow attestWithRetry, because it reads the static status and result that the last
    // attempt left behind.
    submitAttestationResults();
  }

  @Nullable private SafetyNetStartAttestationResponse getAttestationParameters() {
    // Retrieve attestation parameters from Server.
    SafetyNetStartAttestationRequest startRequest = new SafetyNetStartAttestationRequest();
    SafetyNetStartAttestationResponse startResponse;

    try {
      startResponse = safetyNetService.startAttestation(startRequest);
    } catch (RetrofitError exception) {
      // Only UNEXPECTED errors propagate, out of the executor task; other kinds, such as network
      // failures, just skip this run.
      if (exception.getKind() == RetrofitError.Kind.UNEXPECTED) {
        throw exception;
      }
      Timber.d(exception, "Problem performing StartAttestation RPC. Skipping SafetyNet run.");
      return null;
    }

    return startResponse;
  }

  private void submitAttestationResults() {
    // This method just calls the underlying SafetyNetWrapper getters ONE time.
    validateAttestation(
        SafetyNetWrapper.getAttestationResult(),
        SafetyNetWrapper.getSafetyNetWrapperStatus(),
        SafetyNetWrapper.getGmsApiStatus(),
        SafetyNetWrapper.getSafetyNetApiStatus());
  }

  private void validateAttestation(String resultString,
      SafetyNetAttestation.SafetyNetWrapperStatusCode wrapperStatus, int gmsApiStatusCode,
      int safetynetApiStatusCode) {
    // Report the attestation outcome, including any failure statuses, to the server.
    final SafetyNetValidateAttestationRequest.Builder attestationBuilder =
        new SafetyNetValidateAttestationRequest.Builder()
            .attestation(
                new SafetyNetAttestation.Builder()
                    .attestation_result(
                        resultString != null ? ByteString.encodeUtf8(resultString) : null)
                    .safetynet_api_status(safetynetApiStatusCode)
                    .gms_api_status(gmsApiStatusCode)
                    .safetynet_wrapper_status(wrapperStatus)
                    .build());
    try {
      // The outcome is sent even when attestation failed, with a null result and the failure
      // status codes.
      safetyNetService.validateAttestation(attestationBuilder.build());
    } catch (RetrofitError exception) {
      if (exception.getKind() == RetrofitError.Kind.UNEXPECTED) {
        throw exception;
      }
      Timber.d(exception, "Problem performing ValidateAttestation RPC. Failing silently.");
    }
  }
}

package com.squareup.safetynet;

import android.app.Application;
import android.util.Base64;

import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.safetynet.SafetyNetClient;
import com.google.android.gms.tasks.Task;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.protos.client.flipper.SafetyNetAttestation.SafetyNetWrapperStatusCode;

import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper class for calling SafetyNet.In this class, every method including `attest` should be
 * synchronous, and caller can get the attestation result by calling the static method. SafetyNet
 * Attestation result: this class only provides the attestation result returned by SafetyNet API.
 * When we receive a valid result from SafetyNet attest API, we store the JWS (JSON Web
 * Signature)(compact serialization) in attestationResult and return, and then the calling activity
 * or fragment can get the result string by calling the static method `getAttestationResult`.
 * Before handing the JWS to server side, the client side can try to parse it locally, if that
 * fails, then the client can do the retry.
 */
@SingleIn(LoggedInScope.class)
public class SafetyNetWrapper {
  /**
   * Nonces shorter than 16 bytes are rejected before Play services is contacted.
   */
  private static final int NONCE_MIN_LENGTH = 16;

  /**
   * When SafetyNet Api catch an exception during attestation, status won't be ConnectionResult.
   * SUCCESS. At the beginning or during the retry, we use STATUS_INITIAL_VALUE for these values.
   */
  static final int STATUS_INITIAL_VALUE = -1;

  /**
   * Status code reported from Google Play Service. Check {@link ConnectionResult} for details.
   */
  private static int gmsApiStatus = STATUS_INITIAL_VALUE;

  /**
   * Status code reported from SafetyNet. Check {@link
   * com.google.android.gms.safetynet.SafetyNetStatusCodes} for details.
   */
  private static int safetynetApiStatus = STATUS_INITIAL_VALUE;

  /**
   * Status code reported by client-side SafetyNet flow. Check {@link
   * com.squareup.protos.client.flipper.SafetyNetAttestation} for details.
   */
  private static SafetyNetWrapperStatusCode safetynetWrapperStatus =
      SafetyNetWrapperStatusCode.INIT;

  /**
   * The json web signature (JWS)(compact serialization) result string returned by SafetyNet. The
   * client can parse this string and get the payload by base64 decoding.
   */
  private static String attestationResult;

  private final Application application;

  private final SafetyNetClient safetyNetClient;
  private final GoogleApiAvailability googleApiAvailability;
  private final TaskWaiter taskWaiter;

  @Inject
  SafetyNetWrapper(
      Application application,
      SafetyNetClient safetyNetClient,
      GoogleApiAvailability googleApiAvailability,
      TaskWaiter taskWaiter) {
    this.application = application;
    this.safetyNetClient = safetyNetClient;
    this.googleApiAvailability = googleApiAvailability;
    this.taskWaiter = taskWaiter;
  }

  public static int getGmsApiStatus() {
    return SafetyNetWrapper.gmsApiStatus;
  }

  public static int getSafetyNetApiStatus() {
    return SafetyNetWrapper.safetynetApiStatus;
  }

  public static SafetyNetWrapperStatusCode getSafetyNetWrapperStatus() {
    return SafetyNetWrapper.safetynetWrapperStatus;
  }

  public static String getAttestationResult() {
    return SafetyNetWrapper.attestationResult;
  }

  /**
   * The main function. To get an attestation from SafetyNet service, call this function.
   *
   * @param requestNonce nonce is the input parameter sent to SafetyNet for attestation. It's used
   *                     to protect against replay attack and some other attacks. Please check the
   *                     documents of SafetyNet API.
   * @param apiKey       Android API key
   * @return WrapperStatusCode, to indicate the progress of this function and status of
   * success/failure.
   */
  public SafetyNetWrapperStatusCode attest(byte[] requestNonce, String apiKey) {
    // A rejected nonce yields NONCE_FAILURE and leaves the other status fields unchanged.
    if (!checkNonce(requestNonce)) {
      SafetyNetWrapper.safetynetWrapperStatus = SafetyNetWrapperStatusCode.NONCE_FAILURE;
      return getSafetyNetWrapperStatus();
    }
    return doAttestation(requestNonce, apiKey);
  }

  /**
   * Connect to the Google Play Service and check the Gmsapistatus. If the Gms sevice is available,
   * the status will transist to PROGRESS_CONNECTED.
   *
   * @return true if success; false if failure;
   */
  private boolean connectGoogleApiClient() {
    // Each path below leaves a final status. attestWithRetry stops on GMS_REQUIRES_UPDATE but
    // retries CONNECTION_FAILED.
    safetynetWrapperStatus = SafetyNetWrapperStatusCode.PROGRESS_CONNECTING;
    gmsApiStatus = googleApiAvailability.isGooglePlayServicesAvailable(application);
    if (gmsApiStatus == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
      safetynetWrapperStatus = SafetyNetWrapperStatusCode.GMS_REQUIRES_UPDATE;
      return false;
    }
    if (gmsApiStatus == ConnectionResult.SUCCESS) {
      safetynetWrapperStatus = SafetyNetWrapperStatusCode.PROGRESS_CONNECTED;
      return true;
    }
    safetynetWrapperStatus = SafetyNetWrapperStatusCode.CONNECTION_FAILED;
    return false;
  }

  private SafetyNetWrapperStatusCode doAttestation(byte[] requestNonce, String apiKey) {
    attestationResult = null;
    if (!connectGoogleApiClient()) {
      return getSafetyNetWrapperStatus();
    }

    // The attest call is made only after Play services reports SUCCESS.
    Task<SafetyNetApi.AttestationResponse> attestationTask =
        safetyNetClient.attest(requestNonce, apiKey);

    // Blocking call that return safetynet status.
    try {
      // Blocks the calling thread until the task completes or fails.
      SafetyNetApi.AttestationResponse attestationResponse = taskWaiter.awaitTaskResult(
          attestationTask);
      safetynetApiStatus = CommonStatusCodes.SUCCESS;
      safetynetWrapperStatus = SafetyNetWrapperStatusCode.SUCCESS;
      // attestationResult is cleared at the start of each attempt and set here on success, so a
      // failed attempt leaves null.
      attestationResult = attestationResponse.getJwsResult();
      return getSafetyNetWrapperStatus();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      safetynetWrapperStatus = SafetyNetWrapperStatusCode.FAILURE;
      return getSafetyNetWrapperStatus();
    } catch (ExecutionException e) {
      // Only an ApiException carries a status code. Any other cause leaves safetynetApiStatus
      // unchanged.
      if (e.getCause() instanceof ApiException) {
        safetynetApiStatus = ((ApiException) e.getCause()).getStatusCode();
        // Status code 16 is treated as rate limiting.
        if (safetynetApiStatus != 16) {
          // FAILURE and GMS_RATE_LIMITED are both retried by attestWithRetry.
          safetynetWrapperStatus = SafetyNetWrapperStatusCode.FAILURE;
        } else {
          safetynetWrapperStatus = SafetyNetWrapperStatusCode.GMS_RATE_LIMITED;
        }
        return getSafetyNetWrapperStatus();
      }
      safetynetWrapperStatus = SafetyNetWrapperStatusCode.FAILURE;
      return getSafetyNetWrapperStatus();
    }
  }

  /**
   * Check the jws format, then check the validation of the pushed attestation result.
   *
   * @param result The attestation result.
   * @return true if the result is missing, cannot be parsed as JSON, or contains an error, so
   * the attestation should be retried; false otherwise.
   */
  private static boolean attestationNeedsToBeRetried(String result) {
    // Runs only when the status isn't already in the retry list, so a SUCCESS status with an
    // unparsable result still triggers a retry.
    if (result == null) {
      return true;
    }

    // We expect a Json Web Signature string, and should be able to parse it into JSON.
    String jsonWebSignature = getJson(result);

    if (jsonWebSignature == null) {
      return true;
    }

    try {
      JSONObject resultObject = new JSONObject(jsonWebSignature);
      // The payload parsed as JSON but carries an "error" key.
      if (resultObject.has("error")) {
        // We got an error in the response!
        return true;
      }
      return false;
    } catch (JSONException e) {
      return true;
    }
  }

  /**
   * This function keeps sending attestation requests to SafetyNet service until client gets the
   * successful string (retrying at most |times| times). The exponential backoff retry logic is
   * handled here based on SafetyNet status code. The delay time is also exponentially growing.
   *
   * @param requestNonce input parameter for attestation
   * @param apiKey       Android API key
   * @param times        the maximum retry times
   * @param delay        the initial sleep time between attestations in seconds. Default to 1 if 0
   *                     or smaller is supplied for invalid parameters. Then the thread will sleep
   *                     a certain amount of time between attempts in seconds, and we double this
   *                     time with each retry (double backoff).
   */
  public void attestWithRetry(byte[] requestNonce, String apiKey, int times, int delay) {
    // delayTime used for retry exponential backoff.
    // Default to 1 if 0 or smaller is supplied for invalid parameters.
    int delayTime = (delay <= 0 ? 1 : delay);

    // Attest the first time, and whenever we need to retry.
    SafetyNetWrapperStatusCode status = attest(requestNonce, apiKey);

    // Retry up to |times| number of times.
    for (int i = 0;
        i < times && status != SafetyNetWrapperStatusCode.GMS_REQUIRES_UPDATE && (
            status == SafetyNetWrapperStatusCode.INTERNAL_FAILURE
                || status == SafetyNetWrapperStatusCode.PROGRESS_CONNECTING
                || status == SafetyNetWrapperStatusCode.PROGRESS_CONNECTED
                || status == SafetyNetWrapperStatusCode.CONNECTION_FAILED
                || status == SafetyNetWrapperStatusCode.GMS_RATE_LIMITED
                || status == SafetyNetWrapperStatusCode.FAILURE
                || attestationNeedsToBeRetried(attestationResult));
        i++) {

      // Retry the request with the appropriate wait time and exponential backoff.
      try {
        // Runs only while the loop condition holds: never on GMS_REQUIRES_UPDATE, and on SUCCESS
        // only while the stored result fails the JSON check. The delay is converted from seconds
        // to milliseconds.
        Thread.sleep(delayTime * 1000);
      } catch (InterruptedException e) {
        // Interruption ends the retries. The static fields keep the last attempt's values.
        return;
      }
      // With delay 15 the next sleeps are 30 and then 60 seconds.
      delayTime = delayTime * 2;

      status = attest(requestNonce, apiKey);
    }
  }

  /** Parse the jws to Json string. */
  private static String getJson(String jws) {
    if (jws == null) {
      return null;
    }

    // Splits on a literal dot. A compact JWS is header.payload.signature, and the payload is the
    // second part.
    String[] jwsParts = jws.split(Pattern.quote("."));
    // split drops trailing empty strings, so "a.b." gives two parts and is rejected.
    if (jwsParts == null || jwsParts.length != 3) {
      return null;
    }

    byte[] decodedBytes;
    try {
      // Android's Base64.decode throws IllegalArgumentException on malformed input. That case maps
      // to null, which means retry.
      decodedBytes = Base64.decode(jwsParts[1], Base64.URL_SAFE);
    } catch (IllegalArgumentException e) {
      return null;
    }

    if (decodedBytes == null || decodedBytes.length == 0) {
      return null;
    }

    // Decodes with the platform default charset.
    return new String(decodedBytes);
  }

  /** This function should only used for unittest. */
  @VisibleForTesting
  public static void reinitializeStaticMembers() {
    // Resets to the same values as the field initializers, since the static state outlives
    // instances.
    SafetyNetWrapper.gmsApiStatus = STATUS_INITIAL_VALUE;
    SafetyNetWrapper.safetynetApiStatus = STATUS_INITIAL_VALUE;
    SafetyNetWrapper.safetynetWrapperStatus = SafetyNetWrapperStatusCode.INIT;
    SafetyNetWrapper.attestationResult = null;
  }

  private boolean checkNonce(byte[] requestNonce) {
    // A 16-byte nonce passes. Null or anything shorter fails.
    return (requestNonce != null) && (requestNonce.length >= NONCE_MIN_LENGTH);
  }
}

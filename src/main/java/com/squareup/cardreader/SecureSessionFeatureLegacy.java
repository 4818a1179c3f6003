/*
 * Connects one reader's native secure session to one listener. initializeSecureSession stores the
 * listener, then either reports a denial taken from the revocation state or creates the native
 * session for the current reader pointer and asks it to establish. Calls from the app (server
 * messages, server errors, PIN digits, bypass, submit) go to that session, and any result other
 * than success goes to the listener's onSecureSessionError. The native side calls back through the
 * overrides, which are handed over as this, and they map ints to enums and wrap data before
 * passing it on. resetSecureSession terms and frees the session.
 */
package com.squareup.cardreader;

import com.squareup.cardreader.lcr.CrSecureSessionEventType;
import com.squareup.cardreader.lcr.CrSecureSessionMessageType;
import com.squareup.cardreader.lcr.CrSecureSessionResult;
import com.squareup.cardreader.lcr.CrSecureSessionUxHint;
import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_securesession_feature_t;
import com.squareup.cardreader.lcr.SecureSessionFeatureNativeInterface;
import com.squareup.ms.MinesweeperTicket;

import javax.inject.Provider;

/**
 * The reader's secure session with the server (messages both ways, valid or not), and the PIN
 * entered on the phone. A revoked session is denied without asking the reader.
 */
public class SecureSessionFeatureLegacy implements SecureSessionFeature {
  /**
   * This is the one receiver of everything the feature reports. initializeSecureSession sets it,
   * and it must be set before any other call, because check and every callback use it directly.
   */
  public interface SecureSessionListener {
    void onSecureSessionSendToServer(CrSecureSessionMessageType type, byte[] data);

    void onSecureSessionEvent(SecureSessionData secureSessionData,
        CrSecureSessionEventType eventType);

    void onSecureSessionDenied(String errorTitle, String errorMessage,
        CrSecureSessionUxHint uxHint);

    void onSecureSessionError(CrSecureSessionResult result);

    void onPinRequested(PinRequestData pinRequestData);
  }

  /** A valid session: its id, the reader's transaction count and its clock. */
  public static class SecureSessionData {
    public final long sessionId;
    public final long readerTransactionCount;
    public final long readerUtcEpochTime;

    public SecureSessionData(long sessionId, long readerTransactionCount, long readerUtcEpochTime) {
      this.sessionId = sessionId;
      this.readerTransactionCount = readerTransactionCount;
      this.readerUtcEpochTime = readerUtcEpochTime;
    }
  }

  /**
   * The provider is read at initialize time, so the native session is bound to the reader pointer
   * that is current at that moment.
   */
  private final Provider<CardReaderPointer> cardReaderPointerProvider;
  private final CardReaderInfo readerInfo;
  private final MinesweeperTicket minesweeperTicket;
  private final SecureSessionFeatureNativeInterface sessionNative;
  /**
   * It is consulted only in initializeSecureSession, before any native session is created.
   */
  private final SecureSessionRevocationState revocationState;
  private final boolean isReaderSdkApp;
  private SecureSessionListener listener;
  /**
   * This native handle is owned here. It is null until a non-revoked initialize and again after
   * resetSecureSession, which is the only place it is freed.
   */
  private SWIGTYPE_p_cr_securesession_feature_t session;

  SecureSessionFeatureLegacy(Provider<CardReaderPointer> cardReaderPointerProvider,
      CardReaderInfo readerInfo, MinesweeperTicket minesweeperTicket,
      SecureSessionFeatureNativeInterface sessionNative,
      SecureSessionRevocationState revocationState, boolean isReaderSdkApp) {
    this.cardReaderPointerProvider = cardReaderPointerProvider;
    this.readerInfo = readerInfo;
    this.minesweeperTicket = minesweeperTicket;
    this.sessionNative = sessionNative;
    this.revocationState = revocationState;
    this.isReaderSdkApp = isReaderSdkApp;
  }

  public void initializeSecureSession(SecureSessionListener listener) {
    this.listener = listener;
    // A revoked session reports the revocation's title, description and hint, then returns, so no
    // native session is created or established.
    if (revocationState.isRevoked()) {
      listener.onSecureSessionDenied(revocationState.getReasonTitle(),
          revocationState.getReasonDescription(), revocationState.getUxHint());
      return;
    }
    session = sessionNative.securesession_initialize(cardReaderPointerProvider.get().getId(), this);
    // The establish result goes through check, so a failure reaches onSecureSessionError instead
    // of being thrown or returned.
    check(sessionNative.cr_securesession_feature_establish_session(session));
  }

  public void reinitialize(SecureSessionListener listener) {
    // Resetting first terms and frees any existing handle; initializing alone would overwrite the
    // field without freeing the old session.
    resetSecureSession();
    initializeSecureSession(listener);
  }

  public void resetSecureSession() {
    if (session != null) {
      // Term comes before free, and clearing the field makes a repeated reset, or a reset before
      // initialize, do nothing.
      sessionNative.cr_securesession_feature_term(session);
      sessionNative.cr_securesession_feature_free(session);
      session = null;
    }
  }

  public void processServerMessage(byte[] message) {
    // This call and the PIN calls below report failure only through check; the caller gets no
    // return value.
    check(sessionNative.securesession_recv_server_message(session, message));
  }

  public void notifySecureSessionServerError() {
    check(sessionNative.cr_securesession_feature_notify_server_error(session));
  }

  public void onPinPadReset() {
    check(sessionNative.pin_reset(session));
  }

  public void onPinDigitEntered(int digit) {
    check(sessionNative.pin_add_digit(session, digit));
  }

  public void onPinBypass() {
    check(sessionNative.cr_securesession_feature_pin_bypass(session));
  }

  public void submitPinBlock() {
    check(sessionNative.pin_submit(session));
  }

  private void check(CrSecureSessionResult result) {
    // Only non-success results are reported; a success is silent.
    if (result != CrSecureSessionResult.CR_SECURESESSION_FEATURE_RESULT_SUCCESS) {
      listener.onSecureSessionError(result);
    }
  }

  @Override public void onSecureSessionValid(long sessionId, long readerTransactionCount,
      long readerUtcEpochTime) {
    listener.onSecureSessionEvent(
        new SecureSessionData(sessionId, readerTransactionCount, readerUtcEpochTime),
        CrSecureSessionEventType.CR_SECURESESSION_FEATURE_EVENT_TYPE_SESSION_VALID);
  }

  @Override public void onSecureSessionInvalid() {
    // An invalid session carries no data, so the listener gets null where SecureSessionData would
    // be.
    listener.onSecureSessionEvent(null,
        CrSecureSessionEventType.CR_SECURESESSION_FEATURE_EVENT_TYPE_SESSION_INVALID);
  }

  @Override public void onSecureSessionSendToServer(int msgType, byte[] packet) {
    // The native message type arrives as an int and is mapped to its enum.
    listener.onSecureSessionSendToServer(CrSecureSessionMessageType.swigToEnum(msgType), packet);
  }

  @Override public void onPinRequested(boolean canSkip, CardInfo cardInfo,
      boolean finalPinAttempt) {
    // The native order is canSkip, cardInfo, finalPinAttempt, while PinRequestData takes the card
    // info first.
    listener.onPinRequested(new PinRequestData(cardInfo, canSkip, finalPinAttempt));
  }
}

/*
 * Turns the first secure session app function status update into a revocation notice, then ignores
 * later ones until reset. initializeFeature stores the internal listener and registers a bridge to
 * this object with Minesweeper. A matching update builds a title, description and UX hint, using
 * resource strings and a no-action hint where the status lacks them, records them in the shared
 * SecureSessionRevocationState, sets notified and calls the listener. reset unregisters the bridge
 * and clears notified and the listener, but leaves the shared state unchanged, so a revocation
 * stays recorded across reset.
 */
package com.squareup.cardreader;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.squareup.cardreader.lcr.CrSecureSessionUxHint;
import com.squareup.ms.AppFunction;
import com.squareup.ms.AppFunctionStatusListener;
import com.squareup.ms.AppFunctionStatusListenerBridge;
import com.squareup.ms.Minesweeper;
import com.squareup.protos.client.flipper.AugmentedStatus;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Res;

import javax.inject.Provider;

import shadow.timber.log.Timber;

/**
 * Remembers the secure session revocation state and listens to app function
 * status update to determine whether the secure session app function
 * has been revoked.
 * <p>
 * If the revocation status is received, it notifies {@link CardReaderSwig.InternalListener#onSecureSessionRevoked(String, String, CrSecureSessionUxHint)}.
 * <p>
 * Notice that: if a later status update indicates the secure session has been revoked again,
 * it is not passed to upper layers.
 */
public class SecureSessionRevocationFeature implements AppFunctionStatusListener {
  /**
   * Read through a Provider each time; when it yields null, initializeFeature and reset do
   * nothing.
   */
  private final Provider<Minesweeper> minesweeperProvider;
  private final Res res;
  private final SecureSessionRevocationState globalRevocationState;
  /**
   * Set after the first forwarded revocation and cleared only by reset.
   */
  private boolean notified;
  private @Nullable CardReaderSwig.InternalListener swigInternalListener;
  private @Nullable AppFunctionStatusListenerBridge statusListenerBridge;

  SecureSessionRevocationFeature(
      final Provider<Minesweeper> minesweeperProvider, final SecureSessionRevocationState globalRevocationState,
      final Res res) {
    this.minesweeperProvider = minesweeperProvider;
    this.res = res;
    this.globalRevocationState = globalRevocationState;
    notified = false;
    swigInternalListener = null;
    statusListenerBridge = null;
  }

  /**
   * Any status update for SECURE_SESSION is treated as a revocation; the status content only
   * supplies the text and hint.
   */
  @Override public void onStatusUpdate(final AppFunction appFunction,
      final @Nullable AugmentedStatus augmentedStatus) {
    if (appFunction != AppFunction.SECURE_SESSION) {
      return;
    }

    Timber.d("[SecureSessionRevocationFeature#onStatusUpdate] [%s] status = %s",
        this.notified ? "[redundant]" : "[first]",
        augmentedStatus != null ? AugmentedStatus.ADAPTER.toString(augmentedStatus) : null);

    // If we have been already notified, ignore future revocation status events.
    if (this.notified) {
      return;
    }

    final String crTitle = getTitleOrDefault(augmentedStatus);
    final String crDescription = getDescriptionOrDefault(augmentedStatus);
    final CrSecureSessionUxHint crSecureSessionUxHint = getFirstHintOrDefault(augmentedStatus);

    // The shared state is written before the listener runs, so a listener that reads it sees this
    // reason.
    globalRevocationState.setRevoked(crTitle, crDescription, crSecureSessionUxHint);
    this.notified = true;
    // The listener is stored by initializeFeature, the same call that registers this object for
    // status updates.
    swigInternalListener.onSecureSessionRevoked(crTitle, crDescription, crSecureSessionUxHint);
  }

  @Override
  public void onStatusUpdateInvalidData(String message, Throwable e) {
    Timber.d(message, e);
  }

  @Override
  public void onStatusUpdateInvalidAppFunction(int i) {
    Timber.d("Invalid AppFunction value %d", i);
  }

  public void initializeFeature(final CardReaderSwig.InternalListener swigInternalListener) {
    if (minesweeperProvider.get() != null) {
      this.swigInternalListener = swigInternalListener;
      // The bridge is kept so reset can later remove this exact registration.
      statusListenerBridge = new AppFunctionStatusListenerBridge(this);
      minesweeperProvider.get().addStatusListener(statusListenerBridge);
    }
  }

  public void reset() {
    if (minesweeperProvider.get() != null) {
      // Guards against reset when initializeFeature never registered a bridge.
      if (statusListenerBridge != null) {
        minesweeperProvider.get().removeStatusListener(statusListenerBridge);
      }
      statusListenerBridge = null;
      swigInternalListener = null;
      // Clearing notified means a new initializeFeature can forward one more revocation.
      notified = false;
    }
  }

  @VisibleForTesting
  @Nullable
  CardReaderSwig.InternalListener getInternalLister() {
    return swigInternalListener;
  }

  @VisibleForTesting
  @Nullable
  AppFunctionStatusListenerBridge getStatusListenerBridge() {
    return statusListenerBridge;
  }

  private String getTitleOrDefault(final @Nullable AugmentedStatus status) {
    // Falls back to the resource string when the status, its inner status or its title is null or
    // empty.
    if (status != null && status.status != null && status.status.localized_title != null
        && !status.status.localized_title.isEmpty()) {
      return status.status.localized_title;
    }
    return res.getString(R.string.secure_session_revoked_default_title);
  }

  private String getDescriptionOrDefault(final @Nullable AugmentedStatus status) {
    // Same fallback rule as the title, using the default description string.
    if (status != null && status.status != null && status.status.localized_description != null
        && !status.status.localized_description.isEmpty()) {
      return status.status.localized_description;
    }
    return res.getString(R.string.secure_session_revoked_default_desc);
  }

  @VisibleForTesting
  static CrSecureSessionUxHint getFirstHintOrDefault(@Nullable final AugmentedStatus status) {
    // Only the first hint counts; for example, a list of SUGGEST_ACTIVATION then SUGGEST_RETRY
    // yields the activation hint.
    if (status != null && !status.ux_hint.isEmpty()) {
      return convertUxHintEnumToSwig(status.ux_hint.get(0));
    }
    return CrSecureSessionUxHint.CR_SECURESESSION_FEATURE_SERVER_UX_HINT_NO_SUGGESTED_ACTION;
  }

  @VisibleForTesting
  static CrSecureSessionUxHint convertUxHintEnumToSwig(
      final AugmentedStatus.UserExperienceHint serverUxHint) {
    // Any server hint other than the two named cases maps to no suggested action.
    switch (serverUxHint) {
      case SUGGEST_RETRY:
        return CrSecureSessionUxHint.CR_SECURESESSION_FEATURE_SERVER_UX_HINT_SUGGEST_RETRY;
      case SUGGEST_ACTIVATION:
        return CrSecureSessionUxHint.CR_SECURESESSION_FEATURE_SERVER_UX_HINT_SUGGEST_ACTIVATION;
      default:
        return CrSecureSessionUxHint.CR_SECURESESSION_FEATURE_SERVER_UX_HINT_NO_SUGGESTED_ACTION;
    }
  }
}

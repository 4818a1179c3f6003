/*
 * One shared record of whether the secure session was revoked and why. No method resets revoked to
 * false, so once setRevoked runs the flag stays true, and later calls only overwrite the title,
 * description and hint. NoopRevocationState ignores setRevoked, leaving revoked false and all
 * reasons null.
 */
package com.squareup.cardreader;

import androidx.annotation.Nullable;

import com.squareup.cardreader.lcr.CrSecureSessionUxHint;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;

/**
 * Global state (Singleton) for {@link SecureSessionRevocationFeature}.
 * Holds the revocation state and its reason.
 */
@SingleIn(AppScope.class)
public class SecureSessionRevocationState {
  private boolean revoked = false;
  private @Nullable String reasonTitle = null;
  private @Nullable String reasonDescription = null;
  private @Nullable CrSecureSessionUxHint uxHint = null;

  public synchronized boolean isRevoked() {
    return revoked;
  }

  public synchronized @Nullable String getReasonTitle() {
    return reasonTitle;
  }

  public synchronized @Nullable String getReasonDescription() {
    return reasonDescription;
  }

  public @Nullable CrSecureSessionUxHint getUxHint() {
    return uxHint;
  }

  public synchronized void setRevoked(
      final String reasonTitle, final String reasonDescription,
      final CrSecureSessionUxHint uxHint) {
    // All four fields change inside one synchronized call, so a synchronized reader never sees the
    // flag without its reason.
    this.revoked = true;
    this.reasonTitle = reasonTitle;
    this.reasonDescription = reasonDescription;
    this.uxHint = uxHint;
  }

  /**
   * Ignores every setRevoked call, so isRevoked always returns false for this subclass.
   */
  public static class NoopRevocationState extends SecureSessionRevocationState {
    @Override
    public synchronized void setRevoked(
        final String reasonTitle, final String reasonDescription,
        final CrSecureSessionUxHint uxHint) {}
  }
}

package com.squareup.sdk.reader.checkout;

import androidx.annotation.Nullable;

/**
 * The card details printed on a receipt. Each one may be missing, for example the application
 * fields on a swiped card.
 */
public final class CardReceiptDetails {
  @Nullable private final String authorizationCode;
  @Nullable private final String applicationIdentifier;
  @Nullable private final String applicationPreferredName;

  public CardReceiptDetails(@Nullable String authorizationCode,
      @Nullable String applicationIdentifier, @Nullable String applicationPreferredName) {
    this.authorizationCode = authorizationCode;
    this.applicationIdentifier = applicationIdentifier;
    this.applicationPreferredName = applicationPreferredName;
  }

  /** The authorization code of the payment. */
  @Nullable public String getAuthorizationCode() {
    return authorizationCode;
  }

  /** The identifier of the chip card application (EMV AID). */
  @Nullable public String getApplicationIdentifier() {
    return applicationIdentifier;
  }

  /** The name the chip card application prefers to be shown. */
  @Nullable public String getApplicationPreferredName() {
    return applicationPreferredName;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    CardReceiptDetails that = (CardReceiptDetails) o;
    return equal(authorizationCode, that.authorizationCode)
        && equal(applicationIdentifier, that.applicationIdentifier)
        && equal(applicationPreferredName, that.applicationPreferredName);
  }

  private static boolean equal(String a, String b) {
    return a != null ? a.equals(b) : b == null;
  }

  @Override public int hashCode() {
    int result = authorizationCode != null ? authorizationCode.hashCode() : 0;
    result = 31 * result + (applicationIdentifier != null ? applicationIdentifier.hashCode() : 0);
    result = 31 * result
        + (applicationPreferredName != null ? applicationPreferredName.hashCode() : 0);
    return result;
  }

  @Override public String toString() {
    return "CardReceiptDetails{"
        + "authorizationCode='" + authorizationCode + '\''
        + ", applicationIdentifier='" + applicationIdentifier + '\''
        + ", applicationPreferredName='" + applicationPreferredName + '\''
        + '}';
  }
}

// Stands in for the card reader native library's struct (com.squareup.cardreader.lcr, SWIG's class)
// that a server message's result comes in, which no registry serves: the fields its caller reads.
package com.squareup.cardreader.lcr;

public final class CrSecureSessionResultError {
  private final CrSecureSessionResult result;
  private final CrSecureSessionServerError error;
  private final CrSecureSessionUxHint uxHint;
  private final String localizedTitle;
  private final String localizedDescription;

  CrSecureSessionResultError(CrSecureSessionResult result, CrSecureSessionServerError error,
      CrSecureSessionUxHint uxHint, String localizedTitle, String localizedDescription) {
    this.result = result;
    this.error = error;
    this.uxHint = uxHint;
    this.localizedTitle = localizedTitle;
    this.localizedDescription = localizedDescription;
  }

  public CrSecureSessionResult getResult() {
    return result;
  }

  public CrSecureSessionServerError getError() {
    return error;
  }

  public CrSecureSessionUxHint getUxHint() {
    return uxHint;
  }

  public String getLocalizedTitle() {
    return localizedTitle;
  }

  public String getLocalizedDescription() {
    return localizedDescription;
  }
}

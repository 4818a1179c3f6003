/*
 * Result of setting a passcode: the success flag and error message go to the superclass, while the
 * error code and the passcode are kept here.
 */
package com.squareup.server.employees;

import androidx.annotation.Nullable;

import com.squareup.server.SimpleResponse;

public class SetPasscodeResponse extends SimpleResponse {

  private static final String UNIQUE_ERROR_CODE = "unique";

  private final String error_code;
  private final String passcode;

  public SetPasscodeResponse(boolean success, String error, @Nullable String error_code,
      @Nullable String pc) {
    super(success, null, error);

    this.error_code = error_code;
    this.passcode = pc;
  }

  /**
   * True only when the error code equals "unique"; a null error code gives false.
   */
  public boolean duplicatePasscode() {
    return (error_code != null && error_code.equals(UNIQUE_ERROR_CODE));
  }

  public String passcode() {
    return passcode;
  }
}

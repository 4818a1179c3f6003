package com.squareup.permissions;

/** For tests outside this package: passcode employee management that no mode turned on. */
public final class PasscodesOff {
  public static PasscodeEmployeeManagement create() {
    return new PasscodeEmployeeManagement(null, null, null, null, null,
        new EmployeeManagementModeDecider(null, null, null, true), null, null, null, null, null);
  }

  private PasscodesOff() {
  }
}

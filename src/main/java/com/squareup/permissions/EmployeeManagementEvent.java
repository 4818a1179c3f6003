/*
 * Builds analytics action events for employee sign-ins and sign-outs. The private constructor is
 * reached only through three static factories. Each factory fixes the action name (passcode login,
 * passcode logout, email login) and passes the version and tokens through unchanged. Every event
 * therefore carries exactly one of those three actions.
 */
package com.squareup.permissions;

import androidx.annotation.Nullable;

import com.squareup.analytics.RegisterActionName;
import com.squareup.analytics.event.v1.ActionEvent;

/**
 * A passcode login or logout. The version tells the guest access rules in force (v1, v2, v3); the
 * employee token is null for the guest.
 */
class EmployeeManagementEvent extends ActionEvent {
  public final String version;
  @Nullable public final String employeeToken;
  @Nullable public final String roleToken;

  private EmployeeManagementEvent(RegisterActionName action, String version,
      @Nullable String employeeToken, @Nullable String roleToken) {
    super(action);
    this.version = version;
    this.employeeToken = employeeToken;
    this.roleToken = roleToken;
  }

  static EmployeeManagementEvent forPasscodeLogin(String version, @Nullable String employeeToken,
      @Nullable String roleToken) {
    return new EmployeeManagementEvent(RegisterActionName.PASSCODE_LOGIN, version, employeeToken,
        roleToken);
  }

  static EmployeeManagementEvent forPasscodeLogout(String version, @Nullable String employeeToken,
      @Nullable String roleToken) {
    return new EmployeeManagementEvent(RegisterActionName.PASSCODE_LOGOUT, version, employeeToken,
        roleToken);
  }

  /**
   * Logged under EMPLOYEE_EMAIL_LOGIN; it takes the same version and nullable tokens as the two
   * passcode factories.
   */
  static EmployeeManagementEvent forEmailLogin(String version, @Nullable String employeeToken,
      @Nullable String roleToken) {
    return new EmployeeManagementEvent(RegisterActionName.EMPLOYEE_EMAIL_LOGIN, version,
        employeeToken, roleToken);
  }
}

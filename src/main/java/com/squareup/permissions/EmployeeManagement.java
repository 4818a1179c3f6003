package com.squareup.permissions;

import androidx.annotation.Nullable;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.Set;

/**
 * Provide common methods for both passcode employee management
 * and non-passcode employee management.
 */
public interface EmployeeManagement {

  /**
   * The result is nullable, including for a null token.
   */
  @Deprecated
  @Nullable Employee getEmployeeByToken(@Nullable String forToken);

  /**
   * A Maybe, so the lookup can complete without an employee.
   */
  Maybe<com.squareup.protos.client.Employee> oneEmployeeProtoByToken(@Nullable String token);

  /**
   * Returns whether the logged in user or passcode employee has the given permission.
   */
  boolean hasPermission(Permission requirement);

  boolean hasAnyPermission(Set<Permission> permissions);

  /**
   * Null when no employee is current.
   */
  @Nullable Employee getCurrentEmployee();

  /**
   * Returns the employee token of the currently logged in employee.
   */
  @Nullable String getCurrentEmployeeToken();

  /**
   * Returns info about the currently logged in employee.
   */
  EmployeeInfo getCurrentEmployeeInfo();

  /**
   * Whether the feature guarded by the given permission should be displayed.
   */
  boolean shouldDisplayFeature(Permission permission);

  /**
   * If passcode employee management mode is enabled.
   */
  boolean arePasscodesEnabled();

  /**
   * Whether the account is on the free tier.
   */
  boolean onFreeTier();

  boolean isEldmEnabled();

  /**
   * Whether passcode entry is locked.
   */
  boolean isPasscodeLocked();

  /**
   * Whether a passcode should be asked for.
   */
  boolean shouldAskForPasscode();

  /**
   * Whether the clock in/out button should be shown.
   */
  boolean shouldShowClockInButton();

  /**
   * Whether passcode reentry can be forced.
   */
  boolean canForcePasscodeReentry();

  /**
   * Checks the given passcode against the permissions required for the current operation.
   *
   * @param passcode - The passcode entered by an employee.
   * @param permissions - The set of permissions required for the current operation to
   *     succeed. The passcode is checked against these permissions.
   */
  Single<PasscodeEmployeeManagement.PasscodeResult> checkPermissionForPasscode(String passcode,
      Set<Permission> permissions);
}

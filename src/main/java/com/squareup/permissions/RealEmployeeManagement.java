/*
 * Answers who the current employee is and what they may do. Each call asks
 * EmployeeManagementModeDecider for the mode and routes to one of three sources. OWNER grants
 * everything, PASSCODE_EMPLOYEE_MANAGEMENT defers to PasscodeEmployeeManagement, and
 * EMPLOYEE_LOGIN reads the logged-in employee entity from AccountStatusSettings. The mode is never
 * cached in a field, so a mode change applies on the next call. Entering the scope logs an
 * email-login analytics event in employee-login mode, and hasPermission funnels into
 * hasAnyPermission, which splits into a private helper per mode.
 */
package com.squareup.permissions;

import androidx.annotation.Nullable;

import com.squareup.analytics.Analytics;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.permissions.EmployeeManagementModeDecider.Mode;
import com.squareup.permissions.PasscodeEmployeeManagement.PasscodeResult;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.EmployeeManagementSettings;
import com.squareup.util.Optional;
import com.squareup.util.Res;
import com.squareup.util.rx2.Rx2BlockingSupport;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.Collections;
import java.util.Set;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

import static com.squareup.permissions.Employee.fromEmployeesEntity;
import static com.squareup.permissions.EmployeeInfo.EMPTY;
import static com.squareup.permissions.EmployeeInfo.createEmployeeInfo;
import static com.squareup.permissions.EmployeeManagementModeDecider.Mode.EMPLOYEE_LOGIN;
import static com.squareup.permissions.EmployeeManagementModeDecider.Mode.OWNER;
import static com.squareup.permissions.EmployeeManagementModeDecider.Mode.PASSCODE_EMPLOYEE_MANAGEMENT;
import static com.squareup.permissions.Permission.CANCEL_BUYER_FLOW;
import static com.squareup.permissions.Permission.SETTINGS;

@SingleIn(LoggedInScope.class)
public class RealEmployeeManagement implements EmployeeManagement, Scoped {
  private final AccountStatusSettings accountStatusSettings;
  private final PasscodeEmployeeManagement passcodeEmployeeManagement;
  private final EmployeeManagementModeDecider employeeManagementModeDecider;
  private final EmployeeManagementSettings employeeManagementSettings;
  private final Res res;
  private final Analytics analytics;

  @Inject
  public RealEmployeeManagement(
      AccountStatusSettings accountStatusSettings,
      PasscodeEmployeeManagement passcodeEmployeeManagement,
      EmployeeManagementModeDecider employeeManagementModeDecider,
      EmployeeManagementSettings employeeManagementSettings,
      Res res,
      Analytics analytics) {
    this.accountStatusSettings = accountStatusSettings;
    this.passcodeEmployeeManagement = passcodeEmployeeManagement;
    this.employeeManagementModeDecider = employeeManagementModeDecider;
    this.employeeManagementSettings = employeeManagementSettings;
    this.res = res;
    this.analytics = analytics;
  }

  @Override
  public void onEnterScope(MortarScope scope) {
    // Only EMPLOYEE_LOGIN logs. The version is v3 when the merchant uses team permissions and v2
    // otherwise, and the event carries the employee's token and role token.
    if (employeeManagementModeDecider.getMode() == EMPLOYEE_LOGIN) {
      String version =
          accountStatusSettings.getMerchantRegisterSettings().useTeamPermissions()
              ? "v3"
              : "v2";
      Employee employee = getCurrentEmployee();
      analytics.logEvent(
          EmployeeManagementEvent.forEmailLogin(version, employee.token, employee.roleToken));
    }
  }

  @Override
  public String getCurrentEmployeeToken() {
    // OWNER falls to the default branch and yields null, so callers must handle a missing token.
    switch (employeeManagementModeDecider.getMode()) {
      case PASSCODE_EMPLOYEE_MANAGEMENT:
        return passcodeEmployeeManagement.getCurrentEmployeeToken();
      case EMPLOYEE_LOGIN:
        return accountStatusSettings.getEmployeeSettings().getEmployeeToken();
      default:
        return null;
    }
  }

  @Override
  public EmployeeInfo getCurrentEmployeeInfo() {
    Employee employee = getCurrentEmployee();
    // A null employee, as returned in owner mode, maps to EmployeeInfo.EMPTY rather than null.
    return employee != null ? createEmployeeInfo(employee) : EMPTY;
  }

  @Override
  public Employee getCurrentEmployee() {
    switch (employeeManagementModeDecider.getMode()) {
      case PASSCODE_EMPLOYEE_MANAGEMENT:
        return passcodeEmployeeManagement.getCurrentEmployee();
      case EMPLOYEE_LOGIN:
        // The Employee is rebuilt from the entity stored in the account's employee settings on
        // each call.
        return fromEmployeesEntity(accountStatusSettings.getEmployeeSettings().getEmployeesEntity());
      default:
        return null;
    }
  }

  @Override
  public boolean canForcePasscodeReentry() {
    Mode mode = employeeManagementModeDecider.getMode();
    switch (mode) {
      case EMPLOYEE_LOGIN:
      case OWNER:
        return false;
      case PASSCODE_EMPLOYEE_MANAGEMENT:
        return true;
      default:
        // Any mode other than the three handled ones throws rather than picking a default.
        throw new IllegalStateException("Unexpected EmployeeManagementMode: " + mode);
    }
  }

  @Override
  public boolean isEldmEnabled() {
    switch (employeeManagementModeDecider.getMode()) {
      case EMPLOYEE_LOGIN:
      case PASSCODE_EMPLOYEE_MANAGEMENT:
        return true;
      default:
        return false;
    }
  }

  @Override
  public boolean arePasscodesEnabled() {
    return passcodeEmployeeManagement.isEnabled();
  }

  @Override
  public Maybe<com.squareup.protos.client.Employee> oneEmployeeProtoByToken(
      @Nullable String token) {
    // The lookup always goes through the passcode employee store, whatever the mode. An empty
    // Maybe stays empty, and a found employee is turned into a proto via EmployeeInfo, with res
    // passed to the proto builder.
    return passcodeEmployeeManagement.maybeOneEmployeeByToken(token)
        .map(
            new Function<Employee, com.squareup.protos.client.Employee>() {
              @Override public com.squareup.protos.client.Employee apply(Employee employee)
                  throws Exception {
                return createEmployeeInfo(employee).createEmployeeProto(res);
              }
            });
  }

  @Override
  @Deprecated @Nullable
  public Employee getEmployeeByToken(@Nullable String token) {
    // Blocks the calling thread. A found employee is wrapped in Optional, an empty Maybe becomes
    // Optional.empty through toSingle, and the blocking helper also defaults to empty, so the
    // result is the employee or null.
    return Rx2BlockingSupport.getValueOrDefault(
        passcodeEmployeeManagement.maybeOneEmployeeByToken(token)
            .map(Optional::of)
            .toSingle(Optional.empty())
            .toObservable(),
        Optional.<Employee>empty()
    ).getValueOrNull();
  }

  @Override public boolean hasPermission(Permission permission) {
    // Wraps the single permission in a set so all mode logic lives in hasAnyPermission.
    return hasAnyPermission(Collections.singleton(permission));
  }

  /**
   * True if at least one permission in the set is granted. An empty set gives true in OWNER but
   * false in both other modes, because their loops find nothing.
   */
  @Override public boolean hasAnyPermission(Set<Permission> permissions) {
    Mode mode = employeeManagementModeDecider.getMode();
    switch (mode) {
      case OWNER:
        return true;

      case PASSCODE_EMPLOYEE_MANAGEMENT:
        return hasAnyPermissionForPasscodeEmployeeManagement(permissions);

      case EMPLOYEE_LOGIN:
        return hasAnyPermissionForEmployeeLogin(permissions);

      default:
        throw new IllegalStateException("Unknown mode for permissions check: " + mode.name());
    }
  }

  private boolean hasAnyPermissionForPasscodeEmployeeManagement(Set<Permission> permissions) {
    for (Permission permission : permissions) {
      // Each permission is checked separately against the current passcode employee, stopping at
      // the first one granted.
      if (passcodeEmployeeManagement.currentEmployeeHasPermission(permission)) {
        return true;
      }
    }
    return false;
  }

  private boolean hasAnyPermissionForEmployeeLogin(Set<Permission> permissions) {
    // Available to all employees.
    if (permissions.contains(CANCEL_BUYER_FLOW)) {
      return true;
    }

    for (Permission permission : permissions) {
      if (doesMobileEmployeeHavePermission(permission)) {
        return true;
      }
    }

    return false;
  }

  private boolean doesMobileEmployeeHavePermission(Permission permission) {
    // Matching is by the permission's mobile string against the entity's permission strings, so a
    // Permission whose string the entity lacks is denied.
    return accountStatusSettings.getEmployeeSettings()
        .getEmployeesEntity()
        .permissions
        .contains(permission.getMobilePermissionString());
  }

  /**
   * Gives the same answers as canForcePasscodeReentry: true only in passcode mode.
   */
  @Override public boolean shouldAskForPasscode() {
    Mode mode = employeeManagementModeDecider.getMode();
    switch (mode) {
      case OWNER:
      case EMPLOYEE_LOGIN:
        return false;
      case PASSCODE_EMPLOYEE_MANAGEMENT:
        return true;
      default:
        throw new IllegalStateException("Unable to check passcode enabled status for mode "
            + mode.name());
    }
  }

  @Override
  public Single<PasscodeResult> checkPermissionForPasscode(String passcode, Set<Permission> required) {
    // Callers should check shouldAskForPasscode first, because owner and login modes throw here
    // instead of returning a failed Single.
    Mode mode = employeeManagementModeDecider.getMode();
    switch (mode) {
      case OWNER:
      case EMPLOYEE_LOGIN:
        throw new IllegalStateException(
            "Impossible to check passcode in mode " + mode.name());
      case PASSCODE_EMPLOYEE_MANAGEMENT:
        return passcodeEmployeeManagement.passcodeProvidesPermission(passcode, required);
      default:
        throw new IllegalStateException("Unknown mode for permissions check: " + mode.name());
    }
  }

  @Override
  public boolean shouldDisplayFeature(Permission permission) {
    // SETTINGS is displayed before the mode is even read, so it shows in every mode, including
    // unknown ones that would otherwise throw.
    if (permission.equals(SETTINGS)) {
      return true;
    }

    Mode mode = employeeManagementModeDecider.getMode();
    switch (mode) {
      case OWNER:
      case PASSCODE_EMPLOYEE_MANAGEMENT:
        return true;
      case EMPLOYEE_LOGIN:
        // Only employee-login mode hides features, using the same mobile-string match as the
        // permission checks but without the CANCEL_BUYER_FLOW exception.
        return doesMobileEmployeeHavePermission(permission);
      default:
        throw new IllegalStateException("Unknown mode for permissions check: " + mode.name());
    }
  }

  @Override public boolean shouldShowClockInButton() {
    Mode mode = employeeManagementModeDecider.getMode();
    // Passcode mode never shows the button. Owner and login modes show it only when timecards are
    // enabled.
    return (mode == EMPLOYEE_LOGIN || mode == OWNER)
        && employeeManagementSettings.isTimecardEnabled();
  }

  @Override
  public boolean isPasscodeLocked() {
    // Only passcode mode can report locked. Other modes always return false.
    return employeeManagementModeDecider.getMode() == PASSCODE_EMPLOYEE_MANAGEMENT
        && !passcodeEmployeeManagement.isUnlocked();
  }

  @Override
  public boolean onFreeTier() {
    // Without team permissions the account is never on the free tier. With them, the free tier
    // means no active employee-management subscription.
    if (!accountStatusSettings.getMerchantRegisterSettings().useTeamPermissions()) {
      return false;
    }
    return !accountStatusSettings.getSubscriptions().hasActiveEmployeeManagementSubscription();
  }

  /**
   * Nothing to release, since onEnterScope only logs and keeps no subscription.
   */
  @Override
  public void onExitScope() {
  }
}

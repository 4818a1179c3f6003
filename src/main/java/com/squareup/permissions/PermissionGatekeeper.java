package com.squareup.permissions;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterActionName;
import com.squareup.server.account.protos.EmployeesEntity;
import com.squareup.settings.server.Features;
import com.squareup.util.Strings;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.Set;

import javax.inject.Inject;

import static com.squareup.analytics.RegisterActionName.ACCOUNT_OWNER_PASSCODE_AUTHORIZATION_PROMPT;
import static com.squareup.analytics.RegisterActionName.EMPLOYEE_ACCESS_DENIED;
import static com.squareup.analytics.RegisterActionName.PASSCODE_AUTHORIZATION_ACCEPTED;
import static com.squareup.analytics.RegisterActionName.PASSCODE_AUTHORIZATION_CANCELED;
import static com.squareup.analytics.RegisterActionName.PASSCODE_AUTHORIZATION_FAILED;
import static com.squareup.analytics.RegisterActionName.PASSCODE_AUTHORIZATION_PROMPT;
import static com.squareup.permissions.Employee.fromEmployeesEntity;
import static com.squareup.permissions.EmployeeManagementModeDecider.Mode.PASSCODE_EMPLOYEE_MANAGEMENT;
import static com.squareup.permissions.Permission.CANCEL_BUYER_FLOW;
import static com.squareup.settings.server.Features.Feature.REQUIRE_EMPLOYEE_PASSCODE_TO_CANCEL_TRANSACTION;
import static com.squareup.util.Preconditions.checkState;
import static com.squareup.util.Preconditions.nonEmpty;
import static com.squareup.util.SquareCollections.setsIntersect;
import static java.util.Collections.emptySet;
import static java.util.Collections.singleton;

/**
 * Holds the single pending permission request that any screen may raise, and drives the
 * permission denied / passcode screen for it.
 */
@PermissionGatekeeperScope
public class PermissionGatekeeper {
  // Allows pattern matching each permission ask to allow for specific success blocks.
  public abstract static class When {
    /**
     * The sentinel means "not inside success()". Null is a real value here, because the current
     * employee may be null.
     */
    @Nullable
    @VisibleForTesting
    public Employee authorizedEmployee = INVALID_EMPLOYEE;
    private static final String INVALID_EMPLOYEE_TOKEN = "INVALID_EMPLOYEE_TOKEN";
    /**
     * This employee is only compared by identity and is never granted anything.
     */
    private static final Employee INVALID_EMPLOYEE = fromEmployeesEntity(new EmployeesEntity.Builder()
        .token(INVALID_EMPLOYEE_TOKEN)
        .active(true)
        .can_access_register_with_passcode(false)
        .can_track_time(false)
        .is_account_owner(false)
        .is_owner(false)
        .build());

    public abstract void success();

    public void failure() {
    }

    /**
     * Yields the token of the authorized employee, and can only be called from within the body
     * of {@link #success}.
     */
    @Nullable
    protected String getAuthorizedEmployeeToken() {
      // Fails outside success(), because the field is set just before success() and reset right
      // after it.
      checkState(authorizedEmployee != INVALID_EMPLOYEE, "Should only use within When.success().");

      //noinspection ConstantConditions [authorizedEmployee can still be null].
      return authorizedEmployee == null ? null : authorizedEmployee.token();
    }

    @Nullable
    protected Employee getAuthorizedEmployee() {
      checkState(authorizedEmployee != INVALID_EMPLOYEE, "Should only use within When.success().");
      return authorizedEmployee;
    }

    /**
     * Called after every success() so later reads of the employee fail the check instead of seeing
     * stale data.
     */
    void resetAuthorizedEmployee() {
      authorizedEmployee = INVALID_EMPLOYEE;
    }
  }

  public abstract static class EmployeePasscodeUnlockWhen extends When {
    private final Permission permission;

    protected EmployeePasscodeUnlockWhen(Permission permission) {
      this.permission = permission;
    }

    protected Permission getPermission() {
      return permission;
    }
  }

  /** Represents user flows that require knowledge of which account owner or admin is logged in. */
  public abstract static class AccountOwnerOrAdminLoginWhen extends When {
  }

  /** Represents user flows that require confirming account owner or admin passcode. */
  public abstract static class AccountOwnerOrAdminPasscodeUnlockWhen extends When {
  }

  /**
   * Represents user flows that require confirming account owner passcode. The account owner
   * passcode is different from owner passcode, since that is a subset of combined account
   * owner + admin passcode set.
   */
  public abstract static class AccountOwnerPasscodeUnlockWhen extends When {
  }

  /**
   * Logs accepted and failed outcomes, then forwards to the caller's When. The authorized employee
   * is stored on the wrapped When, because the caller's success() reads it from there.
   */
  private class LoggingPermissionWhenWrapper extends When {
    private final When when;

    private final Set<Permission> permissions;

    LoggingPermissionWhenWrapper(When when, Set<Permission> permissions) {
      this.when = when;
      this.permissions = permissions;
    }

    @Override public void success() {
      analytics.logEvent(
          new PasscodeAuthorizationEvent(PASSCODE_AUTHORIZATION_ACCEPTED,
              permissionSetToString(permissions)));
      when.success();
    }

    @Override public void failure() {
      analytics.logEvent(
          new PasscodeAuthorizationEvent(PASSCODE_AUTHORIZATION_FAILED,
              permissionSetToString(permissions)));
      when.failure();
    }

    @Override protected @Nullable String getAuthorizedEmployeeToken() {
      return when.getAuthorizedEmployeeToken();
    }

    @Override void resetAuthorizedEmployee() {
      when.resetAuthorizedEmployee();
    }

    private void setAuthorizedEmployee(Employee authorizedEmployee) {
      when.authorizedEmployee = authorizedEmployee;
    }
  }

  private When when;
  /**
   * Holds the permissions of the latest request; dismiss(true) copies them into granted.
   */
  private Set<Permission> requested = Collections.emptySet();
  /**
   * Non-empty only while dismiss(true) runs a success callback, so checks made inside that
   * callback pass.
   */
  private Set<Permission> granted = Collections.emptySet();

  private final PasscodesSettings passcodesSettings;
  private final EmployeeManagement employeeManagement;
  private final PasscodeEmployeeManagement passcodeEmployeeManagement;
  private final EmployeeCacheUpdater cacheUpdater;
  private final Analytics analytics;
  private final Features features;
  private final EmployeeManagementModeDecider employeeManagementModeDecider;

  private final BehaviorRelay<Boolean> shouldShowPermissionDeniedScreenSubject =
      BehaviorRelay.createDefault(false);
  /**
   * skip(1) drops the default false, and distinctUntilChanged drops repeated values, so
   * subscribers see only real show and hide changes.
   */
  private final Observable<Boolean> sharedShouldBeShowingPermissionDeniedScreen =
      shouldShowPermissionDeniedScreenSubject.distinctUntilChanged().skip(1).share();

  @Inject public PermissionGatekeeper(
      Analytics analytics,
      EmployeeManagement employeeManagement,
      PasscodeEmployeeManagement passcodeEmployeeManagement,
      Features features,
      EmployeeManagementModeDecider employeeManagementModeDecider,
      EmployeeCacheUpdater cacheUpdater,
      PasscodesSettings passcodesSettings
  ) {
    this.analytics = analytics;
    this.employeeManagement = employeeManagement;
    this.passcodeEmployeeManagement = passcodeEmployeeManagement;
    this.features = features;
    this.employeeManagementModeDecider = employeeManagementModeDecider;
    this.cacheUpdater = cacheUpdater;
    this.passcodesSettings = passcodesSettings;
  }

  /**
   * Emits changes to whether the permission denied screen should be shown, skipping the
   * initial value.
   *
   * @see #dismiss
   */
  public Observable<Boolean> shouldBeShowingPermissionDeniedScreen() {
    return sharedShouldBeShowingPermissionDeniedScreen;
  }

  /**
   * Ends the pending permission flow, running its success or failure callback, and hides the
   * permission denied screen.
   *
   * @param success Whether the passcode employee management flow was successful.
   */
  public void dismiss(boolean success) {
    dismiss(success, false);
  }

  /**
   * When {@code clearOnly} is true, drops the pending request without running its callbacks.
   */
  public void dismiss(boolean success, boolean clearOnly) {
    // A cancellation is logged only for permission requests that went through the wrapper.
    if (!success && when instanceof LoggingPermissionWhenWrapper) {
      LoggingPermissionWhenWrapper saveWhen = (LoggingPermissionWhenWrapper) when;
      analytics.logEvent(
          new PasscodeAuthorizationEvent(PASSCODE_AUTHORIZATION_CANCELED, permissionSetToString(
              saveWhen.permissions)));
    }

    shouldShowPermissionDeniedScreenSubject.accept(false);
    if (clearOnly) {
      // Drops the request without calling success(), failure() or the employee reset.
      when = null;
      return;
    }

    if (success) {
      // The finally block clears the temporary grant even if success() throws.
      try {
        granted = requested;
        when.success();
      } finally {
        granted = emptySet();
      }
    } else {
      // Needs a pending request; if when is null, this throws NullPointerException.
      when.failure();
    }
    when.resetAuthorizedEmployee();
    when = null;
  }

  public boolean hasPermission(Permission permission) {
    // Passes if a grant is in progress or the current employee holds the permission.
    return granted.contains(permission) || employeeManagement.hasPermission(permission);
  }

  public boolean hasAnyPermission(Set<Permission> permissions) {
    // An empty set throws instead of returning false.
    nonEmpty(permissions, "permissions");
    return setsIntersect(granted, permissions) || employeeManagement.hasAnyPermission(permissions);
  }

  /** Refreshes the employee cache and shows the passcode screen to log in an employee. */
  public void loginEmployee(When when) {
    // Only login kinds of When are accepted, because attemptPasscode logs the user in only for
    // these.
    if (!(when instanceof EmployeePasscodeUnlockWhen) && !(when instanceof AccountOwnerOrAdminLoginWhen)) {
      throw new IllegalArgumentException("When needs to be an instance of either EmployeePasscodeUnlockWhen or AccountOwnerOrAdminLoginWhen");
    }
    this.when = when;
    // The employee cache is refreshed before the passcode screen is shown.
    cacheUpdater.forceRefresh();
    shouldShowPermissionDeniedScreenSubject.accept(true);
  }

  public void runWhenAccessGranted(Permission permission, When when) {
    runWhenAccessGranted(permission, when, false);
  }

  public void runWhenAnyAccessGranted(Set<Permission> permissions, When when) {
    runWhenAnyAccessGranted(permissions, when, false);
  }

  /**
   * Like {@link #runWhenAnyAccessGranted(Set, When)}, but may force the passcode to be entered
   * again.
   */
  public void runWhenAnyAccessExplicitlyGranted(Set<Permission> permissions, When when) {
    // Cancelling the buyer flow runs directly when team permissions are on and backing out of
    // a sale does not require a passcode.
    if (permissions.contains(CANCEL_BUYER_FLOW)
        && passcodesSettings.isTeamPermissionsEnabled()
        && !passcodesSettings.getLatestState().requirePasscodeWhenBackingOutOfSale) {
      // Runs at once with the current employee and does not store this When as pending.
      when.authorizedEmployee = employeeManagement.getCurrentEmployee();
      when.success();
      when.resetAuthorizedEmployee();
      return;
    }
    // One permission that can skip reentry lifts the forced reentry for the whole set. For
    // example, {CANCEL_BUYER_FLOW, ISSUE_REFUNDS} is not forced when CANCEL_BUYER_FLOW can skip.
    boolean forcePasscodeReentry = true;
    for (Permission permission : permissions) {
      if (canSkipPasscodeReentry(permission)) {
        forcePasscodeReentry = false;
        break;
      }
    }
    runWhenAnyAccessGranted(permissions, when, forcePasscodeReentry);
  }

  public void runWhenAccessExplicitlyGranted(Permission permission, When when) {
    runWhenAnyAccessExplicitlyGranted(singleton(permission), when);
  }

  /** As above, running {@code onGranted} once access is granted. */
  public void runWhenAccessExplicitlyGranted(Permission permission, Runnable onGranted) {
    runWhenAccessExplicitlyGranted(permission, new When() {
      @Override public void success() {
        onGranted.run();
      }
    });
  }

  /** Runs the flow at once if an owner is logged in, otherwise asks for an owner or admin passcode. */
  public void runWhenAccessGrantedByOwner(AccountOwnerOrAdminPasscodeUnlockWhen when) {
    analytics.logEvent(
        new PasscodeAuthorizationEvent(RegisterActionName.OWNER_PASSCODE_AUTHORIZATION_PROMPT, null));
    // Stored even when run at once, so this.when stays set after success().
    this.when = when;
    if (passcodeEmployeeManagement.isOwnerLoggedIn()) {
      when.authorizedEmployee = employeeManagement.getCurrentEmployee();
      when.success();
      when.resetAuthorizedEmployee();
    } else {
      shouldShowPermissionDeniedScreenSubject.accept(true);
    }
  }

  /** Runs the flow at once if the account owner is logged in, otherwise asks for their passcode. */
  public void runWhenAccessGrantedByAccountOwner(AccountOwnerPasscodeUnlockWhen when) {
    analytics.logEvent(new PasscodeAuthorizationEvent(ACCOUNT_OWNER_PASSCODE_AUTHORIZATION_PROMPT,
        null));
    this.when = when;
    if (passcodeEmployeeManagement.isAccountOwnerLoggedIn()) {
      when.authorizedEmployee = employeeManagement.getCurrentEmployee();
      when.success();
      when.resetAuthorizedEmployee();
    } else {
      shouldShowPermissionDeniedScreenSubject.accept(true);
    }
  }

  public void dismissPermissionDeniedScreen() {
    shouldShowPermissionDeniedScreenSubject.accept(false);
  }

  private void runWhenAccessGranted(Permission permission, When when, boolean forcePasscodeReentry) {
    runWhenAnyAccessGranted(singleton(permission), when, forcePasscodeReentry);
  }

  private void runWhenAnyAccessGranted(Set<Permission> requested, When when, boolean forcePasscodeReentry) {
    // Employee passcode login flows must go through loginEmployee instead.
    checkState(!(when instanceof EmployeePasscodeUnlockWhen),
        "Should only be using runWhenAnyAccessGranted() with PermissionGatekeeper.When");
    nonEmpty(requested, "permissions");
    this.requested = requested;
    // Inside the success callback of an earlier grant, only the permissions it granted count.
    if (forcePasscodeReentry & employeeManagement.canForcePasscodeReentry()
        || !hasAnyPermission(requested)) {
      RegisterActionName event;
      if (shouldAskForPasscode()) {
        event = PASSCODE_AUTHORIZATION_PROMPT;
      } else {
        event = EMPLOYEE_ACCESS_DENIED;
      }
      // Logs Set.toString(), such as "[ISSUE_REFUNDS]", not the pipe-joined form used by the
      // wrapper.
      analytics.logEvent(new PasscodeAuthorizationEvent(event, requested.toString()));
      // The wrapper is what attemptPasscode and dismiss recognize for permission checks and cancel
      // logging.
      this.when = new LoggingPermissionWhenWrapper(when, requested);
      shouldShowPermissionDeniedScreenSubject.accept(true);
    } else {
      when.authorizedEmployee = employeeManagement.getCurrentEmployee();
      when.success();
      when.resetAuthorizedEmployee();
    }
  }

  public Disposable attemptPasscode(String passcode, Consumer<Boolean> didAuthorize) {
    // Returned unchanged when no request is pending or its type matches no branch.
    Disposable subscription = Disposables.empty();
    if (when instanceof LoggingPermissionWhenWrapper) {
      LoggingPermissionWhenWrapper saveWhen = (LoggingPermissionWhenWrapper) when;
      subscription = employeeManagement.checkPermissionForPasscode(passcode, saveWhen.permissions)
          .subscribe(authorization -> {
            if (authorization.didAuthorize) {
              // The employee is recorded only on success, before the callback, so success() can
              // read it.
              saveWhen.setAuthorizedEmployee(authorization.employee);
            }
            didAuthorize.accept(authorization.didAuthorize);
          });
    } else if (when instanceof AccountOwnerOrAdminLoginWhen) {
      // An empty result maps to false and any emitted value to true.
      subscription = passcodeEmployeeManagement.setCurrentUserToOwnerWithPasscode(passcode)
          .map(ignored -> true)
          .toSingle(false)
          .subscribe(didAuthorize);
    } else if (when instanceof EmployeePasscodeUnlockWhen) {
      Permission permission = ((EmployeePasscodeUnlockWhen) when).getPermission();
      subscription = passcodeEmployeeManagement.setCurrentUserToUserWithPasscodeAndPermission(passcode, permission)
          .map(ignored -> true)
          .toSingle(false)
          .subscribe(didAuthorize);
    } else if (when instanceof AccountOwnerOrAdminPasscodeUnlockWhen) {
      // Since owner is subset of combined account owner + admin set, just authenticate through
      // owner passcode check.
      subscription =
          passcodeEmployeeManagement.checkIfOwnerPasscode(passcode)
              .subscribe(authorization -> didAuthorize.accept(
                  authorization.didAuthorize));
    } else if (when instanceof AccountOwnerPasscodeUnlockWhen) {
      subscription = passcodeEmployeeManagement.checkIfAccountOwnerPasscode(passcode)
          .subscribe(authorization -> didAuthorize.accept(authorization.didAuthorize));
    }
    return subscription;
  }

  public boolean shouldAskForPasscode() {
    // Login flows always ask for a passcode, whatever the employee management setting.
    if (when instanceof EmployeePasscodeUnlockWhen || when instanceof AccountOwnerOrAdminLoginWhen) {
      return true;
    } else {
      return employeeManagement.shouldAskForPasscode();
    }
  }

  public boolean allowAccountOwnerPasscodeOnly() {
    if (when instanceof AccountOwnerPasscodeUnlockWhen) {
      return true;
    }
    return false;
  }

  /** Used for interrogating which prompt should show */
  public boolean allowAccountOwnerOrAdminPasscodeOnly() {
    return when instanceof AccountOwnerOrAdminLoginWhen
        || when instanceof AccountOwnerOrAdminPasscodeUnlockWhen;
  }

  /**
   * Joins the names with "|" in set iteration order. For example, {ISSUE_REFUNDS, SETTINGS} gives
   * "ISSUE_REFUNDS|SETTINGS". An empty set throws.
   */
  @VisibleForTesting static String permissionSetToString(Set<Permission> permissions) {
    nonEmpty(permissions, "permissions");

    String[] permissionsStrings = new String[permissions.size()];
    int i = 0;
    for (Permission permission : permissions) {
      permissionsStrings[i] = permission.name();
      i++;
    }

    return Strings.join(permissionsStrings, "|");
  }

  /**
   * Only CANCEL_BUYER_FLOW can ever skip reentry; every other permission returns false.
   */
  private boolean canSkipPasscodeReentry(Permission permission) {
    boolean isInPasscodeMode = employeeManagementModeDecider.getMode() == PASSCODE_EMPLOYEE_MANAGEMENT;
    boolean currentLoggedInUserIsGuestInPasscodeMode = isInPasscodeMode
        && passcodeEmployeeManagement.isCurrentEmployeeAGuest();
    switch (permission) {
      case CANCEL_BUYER_FLOW:
        // Skippable when the feature is off, or when a guest is logged in in passcode mode
        // and the team passcode is off.
        return !features.isEnabled(REQUIRE_EMPLOYEE_PASSCODE_TO_CANCEL_TRANSACTION)
            || (!passcodesSettings.isTeamPasscodeEnabled(passcodesSettings.getLatestState())
            && currentLoggedInUserIsGuestInPasscodeMode);
      default:
        return false;
    }
  }
}

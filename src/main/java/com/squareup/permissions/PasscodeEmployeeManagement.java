package com.squareup.permissions;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.jakewharton.rxrelay2.PublishRelay;
import com.squareup.analytics.Analytics;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.EmployeeManagementSettings;
import com.squareup.settings.server.Features;
import com.squareup.thread.Computation;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.thread.executor.MainThread;
import com.squareup.util.Optional;
import com.squareup.util.Preconditions;
import com.squareup.util.Strings;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import kotlin.Unit;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;
import shadow.timber.log.Timber;

/**
 * Tracks the state of Passcode Employee Management (PEM): whether it is enabled, which
 * employee (if any) is currently logged in, and when the screen should be locked again.
 */
@SingleIn(LoggedInScope.class)
public class PasscodeEmployeeManagement implements Scoped {
  private static final int LOCK_IN_BACKGROUND_AFTER_MS = 5000; // 5 seconds

  /**
   * A convenience object so other objects can check to see if the employee passcode succeeded.
   */
  public static class PasscodeResult {
    private static final PasscodeResult EMPTY = new PasscodeResult(false, null);

    final boolean didAuthorize;
    @Nullable public final Employee employee;

    private PasscodeResult(boolean didAuthorize, @Nullable Employee employee) {
      this.didAuthorize = didAuthorize;
      this.employee = employee;
    }

    static PasscodeResult forPasscodeEmployeeManagement(@Nullable Employee employee) {
      // didAuthorize is true exactly when an employee is present, and all failures share the
      // single EMPTY instance.
      return employee == null ? EMPTY : new PasscodeResult(true, employee);
    }
  }

  private final Employees employees;
  private final AccountStatusSettings accountStatusSettings;
  private final EmployeeManagementSettings settings;
  private final MainThread mainThread;
  private final PasscodesSettings passcodesSettings;
  private final EmployeeManagementModeDecider employeeManagementModeDecider;
  private final EmployeeCacheUpdater employeeCacheUpdater;
  private final Scheduler mainScheduler;
  private final Scheduler computationScheduler;
  private final Features features;
  private final CurrentPasscodeEmployeeState currentPasscodeEmployeeState;
  private final PublishSubject<Boolean> publishLockAttempt = PublishSubject.create();
  private final PublishRelay<Boolean> publishEmployeeLogOut = PublishRelay.create();
  private final Analytics analytics;
  /**
   * The runnable is created once and kept in a field so that mainThread.cancel can match it. A
   * fresh method reference at each call would not match, and the earlier lock would never be
   * cancelled.
   */
  private final Runnable ATTEMPT_SCREEN_LOCK_RUNNABLE = this::attemptScreenLock;

  private Disposable disableTimerDisposable = Disposables.disposed();
  @Nullable private Completable disableTimerUntil = null;

  @Inject PasscodeEmployeeManagement(Employees employees,
      EmployeeManagementSettings settings,
      MainThread mainThread,
      AccountStatusSettings accountStatusSettings,
      PasscodesSettings passcodesSettings,
      EmployeeManagementModeDecider employeeManagementModeDecider,
      EmployeeCacheUpdater employeeCacheUpdater,
      @Main Scheduler mainScheduler, @Computation Scheduler computationScheduler,
      Features features,
      Analytics analytics) {
    this(employees, settings, mainThread, accountStatusSettings, passcodesSettings,
        employeeManagementModeDecider, employeeCacheUpdater, mainScheduler, computationScheduler,
        features, new CurrentPasscodeEmployeeState(), analytics);
  }

  @VisibleForTesting PasscodeEmployeeManagement(Employees employees,
      EmployeeManagementSettings settings,
      MainThread mainThread,
      AccountStatusSettings accountStatusSettings,
      PasscodesSettings passcodesSettings,
      EmployeeManagementModeDecider employeeManagementModeDecider,
      EmployeeCacheUpdater employeeCacheUpdater,
      @Main Scheduler mainScheduler, @Computation Scheduler computationScheduler,
      Features features,
      CurrentPasscodeEmployeeState currentPasscodeEmployeeState,
      Analytics analytics) {
    this.employees = employees;
    this.settings = settings;
    this.mainThread = mainThread;
    this.accountStatusSettings = accountStatusSettings;
    this.passcodesSettings = passcodesSettings;
    this.employeeManagementModeDecider = employeeManagementModeDecider;
    this.employeeCacheUpdater = employeeCacheUpdater;
    this.mainScheduler = mainScheduler;
    this.computationScheduler = computationScheduler;
    this.features = features;
    this.currentPasscodeEmployeeState = currentPasscodeEmployeeState;
    this.analytics = analytics;
  }

  @Override public void onEnterScope(MortarScope scope) {
    MortarScopes.disposeOnExit(scope, settings.onEmployeeManagementSettingChanged()
        .subscribe(this::setEnabled));

    MortarScopes.disposeOnExit(scope, settings.onTimeTrackingSettingChanged()
        .subscribe(enabled -> {
          if (employeeManagementModeDecider.isTimecardOnlyOwnerMode()) {
            // Refresh employees to ensure we have latest time tracking settings.
            employeeCacheUpdater.refresh();
          }
        }));

    // The stored employee is cleared before the guest is set, so nothing from a previous session
    // outlives the auto-login.
    if (shouldAutoLoginAsGuest()) { // RestrictedActions mode
      // Clear user stored from a previous session
      clearCurrentEmployee();
      setCurrentEmployeeGuest();
    }
  }

  @Override public void onExitScope() {
    // After completion, later lock attempts are dropped and subscribers receive onComplete.
    publishLockAttempt.onComplete();
    disableTimerDisposable.dispose();
  }

  /**
   * Emits on every lock attempt; true when the passcode screen should be shown.
   */
  public Observable<Boolean> onLockAttempt() {
    return publishLockAttempt;
  }

  public Observable<Boolean> onEmployeeLogOut() {
    return publishEmployeeLogOut;
  }

  public Observable<Optional<Employee>> currentEmployee() {
    return currentPasscodeEmployeeState.currentEmployee();
  }

  /**
   * distinctUntilChanged relies on Optional equality, so setting the same employee again does not
   * emit.
   */
  public Observable<Unit> onCurrentEmployeeChanged() {
    return currentPasscodeEmployeeState.currentEmployee()
        .distinctUntilChanged()
        .map(it -> Unit.INSTANCE)
        .observeOn(mainScheduler);
  }

  /**
   * <b>IMPORTANT</b>: This method only tells you whether passcodes are allowed - not whether they
   * are required!  Most code should call isEnabled instead.
   */
  public boolean isAllowed() {
    return employeeManagementModeDecider.isPasscodeEmployeeManagementModeAllowed();
  }

  /**
   * <b>IMPORTANT</b>: This method only tells you whether passcodes are on, enabled, and allowed!
   * You cannot use this method to determine whether passcodes are required or optional.
   * It also does not provide any details about whether the passcode is for the team as a whole
   * (ie, a guest) or has higher permissions.
   */
  public boolean isEnabled() {
    return employeeManagementModeDecider.getMode()
        == EmployeeManagementModeDecider.Mode.PASSCODE_EMPLOYEE_MANAGEMENT;
  }

  /**
   * Check to see if <b>no</b> passcode is required at all.
   *
   * This is the case when the Employee Management Mode is not
   * <code>Passcode Employee Management</code>, or when the "USE_UPDATED_GUEST_ACCESS" feature is
   * enabled and the passcode access setting is NO_PASSCODE.
   */
  public boolean noPasscode() {
    return !isEnabled()
        || (features.isEnabled(Features.Feature.USE_UPDATED_GUEST_ACCESS)
        && settings.getPasscodeAccess() == EmployeeManagementSettings.PasscodeAccess.NO_PASSCODE);
  }

  public boolean shouldAutoLoginAsGuest() {
    return features.isEnabled(Features.Feature.USE_UPDATED_GUEST_ACCESS)
        && onlyRequireForRestrictedActions();
  }

  /**
   * Determine if there are not passcode requirements for general app usage;
   * a passcode might be needed for some tasks (like viewing payment details),
   * but it is fine to never sign-in with an employee.
   */
  public boolean onlyRequireForRestrictedActions() {
    return features.isEnabled(Features.Feature.USE_UPDATED_GUEST_ACCESS)
        && settings.getPasscodeAccess()
        == EmployeeManagementSettings.PasscodeAccess.PASSCODE_FOR_RESTRICTED_ACTIONS;
  }

  private void setEnabled(boolean enabled) {
    // This acts only on an actual change, so repeated settings emissions do not re-run mode
    // changes or restart the timeout.
    if (isEnabled() != enabled) {
      if (enabled) {
        employeeManagementModeDecider.upgradeModeFromOwnerToPasscodeEmployeeManagement();

        currentPasscodeEmployeeState.refreshCurrentEmployee();
        employeeCacheUpdater.refresh();
        // This goes through onUserInteraction, so no timer is started when scheduling is currently
        // suppressed, for example for a guest.
        onUserInteraction(); // Kick off the timeout.
      } else {
        // The pending lock is cancelled before downgrading, so it cannot fire after PEM is off.
        cancelTimer();
        employeeManagementModeDecider.downgradeModeFromPasscodeEmployeeManagementToOwner();
        currentPasscodeEmployeeState.clearCurrentEmployee();
      }
    }
  }

  /**
   * The settings section is shown when passcode employee management is allowed or when
   * timecards can be used.
   */
  public boolean canShowEmployeeManagementSettingsSection() {
    return isAllowed() || settings.canUseTimecards();
  }

  /**
   * Returns if timecards are enabled in the settings.
   */
  @Deprecated public boolean isTimeTrackingEnabled() {
    return settings.isTimecardEnabled();
  }

  public boolean isCurrentEmployeeAGuest() {
    return currentPasscodeEmployeeState.isCurrentEmployeeGuest();
  }

  /**
   * Transaction lock mode follows its setting when PEM is enabled, except that it is off when
   * the team does not use team permissions and a passcode is only required for restricted
   * actions.
   */
  public boolean isTransactionLockModeEnabled() {
    // When team permissions are used, the setting applies directly. Without them, a passcode
    // needed only for restricted actions turns transaction lock mode off.
    if (!isEnabled()) return false;

    if (accountStatusSettings.getMerchantRegisterSettings().useTeamPermissions()) {
      return settings.isTransactionLockModeEnabled();
    }

    if (features.isEnabled(Features.Feature.USE_UPDATED_GUEST_ACCESS)
        && onlyRequireForRestrictedActions()) {
      return false;
    }

    return settings.isTransactionLockModeEnabled();
  }

  public @Nullable Employee getCurrentEmployee() {
    // When PEM is off this returns null without checking the lock. When PEM is on and nobody is
    // logged in, it throws.
    if (!isEnabled()) return null;

    if (!isUnlocked()) {
      throw new IllegalStateException("Cannot get current employee token when locked.");
    }

    return currentPasscodeEmployeeState.getCurrentEmployee();
  }

  /**
   * Returns the current employee's token, or null if PEM is not enabled or the current
   * employee is a guest.
   *
   * @throws IllegalStateException if the current employee is locked.
   */
  public @Nullable String getCurrentEmployeeToken() {
    if (!isEnabled()) return null;

    // A guest yields null before the lock check, so a guest session never throws here.
    if (isCurrentEmployeeAGuest()) return null;

    if (!isUnlocked()) {
      throw new IllegalStateException("Cannot get current employee token when locked.");
    }

    return currentPasscodeEmployeeState.getCurrentEmployee().token;
  }

  public Maybe<Employee> maybeOneEmployeeByToken(@Nullable String token) {
    if (!isEnabled()) return Maybe.empty();

    return employees.maybeOneEmployeeByToken(token);
  }

  /**
   * If the current employee has the passed in permission, then this returns true.
   */
  boolean currentEmployeeHasPermission(Permission permission) {
    Preconditions.nonNull(permission, "permission");

    // Cancelling the buyer flow needs no passcode unless the feature that requires it is on.
    if (permission == Permission.CANCEL_BUYER_FLOW &&
        !features.isEnabled(Features.Feature.REQUIRE_EMPLOYEE_PASSCODE_TO_CANCEL_TRANSACTION)) {
      return true;
    }

    if (isCurrentEmployeeAGuest()) {
      // A guest is checked against the merchant's guest permissions, not against an employee
      // record.
      return teamEmployeeHasAnyPermission(Collections.singleton(permission));
    }

    // The current employee is read twice. Both reads must see the same state, which the
    // main-thread callers provide.
    if (currentPasscodeEmployeeState.getCurrentEmployee() == null) {
      return false;
    }
    return currentPasscodeEmployeeState.getCurrentEmployee()
        .hasAnyPermission(Collections.singleton(permission));
  }

  public boolean isUnlocked() {
    return currentPasscodeEmployeeState.getCurrentEmployee() != null;
  }

  public Observable<Boolean> isPasscodeScreenShowing() {
    // startWith gives subscribers an immediate value. The mapped value reads current state, not
    // the emitted employee, and distinctUntilChanged drops repeats.
    return currentEmployee().startWith(Optional.empty())
        .map(employee -> isEnabled() && !isUnlocked())
        .distinctUntilChanged();
  }

  public boolean isRepeatedLogin() {
    return currentPasscodeEmployeeState.isRepeatedLogin();
  }

  public void clearCurrentEmployee() {
    currentPasscodeEmployeeState.clearCurrentEmployee();
  }

  public Maybe<Employee> unlock(String passcode) {
    return unlock(passcode, true, null, true /*includeTeamEmployee*/);
  }

  Maybe<Employee> setCurrentUserToOwnerWithPasscode(String passcode) {
    return getOwnerEmployeeForPasscode(passcode)
        .doOnSuccess(currentPasscodeEmployeeState::setCurrentEmployee);
  }

  Maybe<Employee> setCurrentUserToUserWithPasscodeAndPermission(
      String passcode,
      @Nullable Permission permission) {
    return unlock(passcode,
        /*notifyListeners*/ false,
        /*permission*/ permission,
        /*includeTeamEmployee*/ false);
  }

  /**
   * @return the employee for the passcode if a match is found
   */
  private Maybe<Employee> unlock(String passcode,
      boolean notifyListeners,
      @Nullable Permission permissions,
      boolean includeTeamEmployee) {
    AndroidMainThreadEnforcer.checkMainThread();

    Maybe<Employee> teamEmployee = Maybe.empty();
    if (includeTeamEmployee) {
      // A null permission becomes an empty set, which the team-passcode filter treats as "no
      // permission required". This avoids teamEmployeeHasAnyPermission, which rejects an empty
      // set.
      Set<Permission> requiredPermission =
          permissions == null ? Collections.emptySet() : Collections.singleton(permissions);
      teamEmployee = getTeamEmployeeForPasscodeAndPermission(passcode, requiredPermission);
    }

    // The team passcode is tried first. If an employee's passcode equals the team passcode, this
    // logs in as the guest, never as that employee.
    return teamEmployee.switchIfEmpty(getEmployee(passcode, permissions))
        .doOnSuccess(employee -> {
          // The guest employee has no role of its own, so the merchant's team role token is logged
          // for it.
          String roleToken = employee != CurrentPasscodeEmployeeState.GUEST_EMPLOYEE
              ? employee.role_token() : getTeamRoleToken();
          analytics.logEvent(EmployeeManagementEvent.forPasscodeLogin(getAnalyticsVersion(), employee.token(), roleToken));

          // Clear any stored employee if PEM is not enabled.
          if (!isEnabled()) clearCurrentEmployee();

          // This runs after the optional clear, so when PEM is off the matched employee replaces
          // whatever was stored before.
          currentPasscodeEmployeeState.setCurrentEmployee(employee);
          if (notifyListeners) {
            notifyListenersOfLockAttempt(false);
          }
        });
  }

  private Maybe<Employee> getEmployee(String passcode, @Nullable Permission permissions) {
    Observable<Set<Employee>> employeeList = permissions != null
        ? employees.activeEmployeesWithAnyPermission(Collections.singleton(permissions))
        : employees.activeEmployees();
    return employeeList
        .firstOrError()
        .flatMapMaybe(employeeForPasscode(passcode));
  }

  public void unlockGuest() {
    analytics.logEvent(EmployeeManagementEvent.forPasscodeLogin(getAnalyticsVersion(), null, accountStatusSettings.getMerchantRegisterSettings().getTeamRoleToken()));
    setCurrentEmployeeGuest();
    // Under updated guest access a guest session never times out, so a pending lock is cancelled.
    if (features.isEnabled(Features.Feature.USE_UPDATED_GUEST_ACCESS)) {
      cancelTimer();
    }
    notifyListenersOfLockAttempt(false);
  }

  public void setCurrentEmployee(Employee employee) {
    currentPasscodeEmployeeState.setCurrentEmployee(employee);
  }

  public void setCurrentEmployeeGuest() {
    AndroidMainThreadEnforcer.checkMainThread();

    currentPasscodeEmployeeState.setCurrentEmployeeGuest();
  }

  /**
   * @return an authorizing result if the passcode belongs to the team passcode or an active
   * employee with any of the permissions being checked
   */
  Single<PasscodeResult> passcodeProvidesPermission(String passcode, Set<Permission> permissions) {
    Preconditions.nonEmpty(permissions, "permissions");

    return getTeamEmployeeForPasscodeAndPermission(passcode, permissions)
        .switchIfEmpty(
            employees.activeEmployeesWithAnyPermission(permissions)
                .firstOrError()
                .flatMapMaybe(employeeForPasscode(passcode)))
        .map(PasscodeEmployeeManagement.PasscodeResult::forPasscodeEmployeeManagement)
        .toSingle(PasscodeEmployeeManagement.PasscodeResult.forPasscodeEmployeeManagement(null));
  }

  private Maybe<Employee> getOwnerEmployeeForPasscode(String passcode) {
    return employees.getActiveOwnerEmployees()
        .flatMap(employeeForPasscode(passcode));
  }

  // Yields the guest employee when the passcode matches an enabled team passcode and the
  // guest has any of the permissions (or none are required).
  private Maybe<Employee> getTeamEmployeeForPasscodeAndPermission(String passcode,
      Set<Permission> permissions) {

    // Only the current passcode settings state is read. A later change to the team passcode does
    // not affect an unlock that is already running.
    return passcodesSettings.state()
        .firstElement()
        .filter(
            state -> passcodesSettings.isTeamPasscodeEnabled(state) && state.teamPasscode.equals(
                passcode))
        .map(state -> CurrentPasscodeEmployeeState.GUEST_EMPLOYEE)
        .filter(employee -> permissions.isEmpty() || teamEmployeeHasAnyPermission(permissions));
  }

  // Checks the permissions against the guest permissions of the merchant.
  private boolean teamEmployeeHasAnyPermission(Set<Permission> permissions) {
    Preconditions.nonEmpty(permissions, "permissions");

    List<String> guestPermissions =
        accountStatusSettings.getMerchantRegisterSettings().getGuestPermissions();
    for (Permission p : permissions) {
      // Permissions are matched by their permission string against the merchant's guest list. One
      // match is enough.
      if (guestPermissions.contains(p.getPermissionString())) {
        return true;
      }
    }
    return false;
  }

  /**
   * For the "check if someone is an owner" feature.
   */
  Single<PasscodeResult> checkIfOwnerPasscode(String passcode) {
    return getOwnerEmployeeForPasscode(passcode)
        .map(PasscodeEmployeeManagement.PasscodeResult::forPasscodeEmployeeManagement)
        .toSingle(PasscodeResult.EMPTY);
  }

  /**
   * For the "check if someone is the account owner" feature.
   */
  Single<PasscodeResult> checkIfAccountOwnerPasscode(String passcode) {
    return employees.getAccountOwnerEmployee()
        .doOnSubscribe(__ -> {
          EmployeeManagementModeDecider.Mode mode = employeeManagementModeDecider.getMode();
          if (mode != EmployeeManagementModeDecider.Mode.PASSCODE_EMPLOYEE_MANAGEMENT) {
            throw new IllegalStateException(
                "Not possible to check account owner passcode in mode " + mode.name());
          }
        })
        .filter(accountOwner -> accountOwner.hasPasscode(passcode))
        .map(PasscodeEmployeeManagement.PasscodeResult::forPasscodeEmployeeManagement)
        .toSingle(PasscodeResult.EMPTY);
  }

  /**
   * Allows time tracking to use passcode even if passcode employee management is not enabled.
   */
  public Maybe<Employee> getEmployeeForTimeTracking(String passcode) {
    AndroidMainThreadEnforcer.checkMainThread();
    // This searches all employees, not only active ones, and does not require PEM to be enabled.
    return employees.allEmployees()
        .firstOrError()
        .flatMapMaybe(employeeForPasscode(passcode));
  }

  public void updateEmployeeTimecardId(Employee employee, String timecardId, String newTimecardId) {
    // The update is fire-and-forget. A null old timecard id also clears the remembered last
    // employee.
    employees.setTimecardId(employee, timecardId, newTimecardId).subscribe();
    if (timecardId == null) {
      currentPasscodeEmployeeState.clearLastEmployee();
    }
  }

  public void onAppPause() {
    AndroidMainThreadEnforcer.checkMainThread();

    if (!shouldScheduleLockScreen()) return;

    // A backgrounded app locks after LOCK_IN_BACKGROUND_AFTER_MS only when the timeout setting
    // asks for it. Otherwise any pending lock keeps its time.
    if (settings.getTimeout().shouldLockOnAppBackgrounded()) {
      scheduleScreenLockAfterTime(LOCK_IN_BACKGROUND_AFTER_MS);
    }
  }

  public void onAppResume() {
    AndroidMainThreadEnforcer.checkMainThread();

    if (!shouldScheduleLockScreen()) return;

    scheduleScreenLockAfterUserInteraction();
  }

  public void onUserInteraction() {
    if (!shouldScheduleLockScreen()) return;

    scheduleScreenLockAfterUserInteraction();
  }

  public void attemptScreenLock() {
    attemptScreenLock(/*canShowPasscodeScreen*/ true);
  }

  public void attemptScreenLock(boolean canShowPasscodeScreen) {
    // The token and role are read before the switch because the WITH_HUD case clears the current
    // employee before it logs the logout. getCurrentEmployeeToken throws when locked, hence the
    // isUnlocked guard, and it returns null for a guest.
    String currentEmployeeToken = null;
    if (isUnlocked()) {
      currentEmployeeToken = getCurrentEmployeeToken();
    }
    String currentEmployeeRole = null;
    if (currentPasscodeEmployeeState.getCurrentEmployee() != null) {
      if (isCurrentEmployeeAGuest()) {
        currentEmployeeRole = getTeamRoleToken();
      } else {
        currentEmployeeRole = currentPasscodeEmployeeState.getCurrentEmployee().roleToken;
      }
    }
    // Only SHOW_PASSCODE_SCREEN emits a lock attempt. The other cases emit on the log-out relay,
    // with true meaning a HUD should be shown.
    switch (getAttemptScreenLockAction(canShowPasscodeScreen)) {
      case SHOW_HOME_SCREEN:
        publishEmployeeLogOut.accept(false);
        break;
      case SHOW_PASSCODE_SCREEN:
        analytics.logEvent(EmployeeManagementEvent.forPasscodeLogout(getAnalyticsVersion(), currentEmployeeToken, currentEmployeeRole));
        notifyListenersOfLockAttempt(true);
        break;
      case LOG_IN_GUEST_AND_SHOW_HOME_SCREEN_NO_HUD:
        setCurrentEmployeeGuest();
        analytics.logEvent(EmployeeManagementEvent.forPasscodeLogin(getAnalyticsVersion(), null, getTeamRoleToken()));
        publishEmployeeLogOut.accept(false);
        break;
      case LOG_IN_GUEST_AND_SHOW_HOME_SCREEN_WITH_HUD:
        analytics.logEvent(EmployeeManagementEvent.forPasscodeLogout(getAnalyticsVersion(), currentEmployeeToken, currentEmployeeRole));
        clearCurrentEmployee();
        setCurrentEmployeeGuest();
        analytics.logEvent(EmployeeManagementEvent.forPasscodeLogin(getAnalyticsVersion(), null, getTeamRoleToken()));
        publishEmployeeLogOut.accept(true);
        break;
    }
  }

  /**
   * Decides how to handle a screen lock:
   * 1. No passcode required: show the home screen.
   * 2. Passcode only required for restricted actions: log in the guest, or show the passcode
   *    screen when nobody or a guest is logged in and the passcode screen may be shown.
   * 3. Otherwise: show the passcode screen.
   */
  private ATTEMPT_SCREEN_LOCK_ACTION getAttemptScreenLockAction(boolean canShowPasscodeScreen) {
    if (noPasscode()) {
      return ATTEMPT_SCREEN_LOCK_ACTION.SHOW_HOME_SCREEN;
    }

    if (!onlyRequireForRestrictedActions()) {
      return ATTEMPT_SCREEN_LOCK_ACTION.SHOW_PASSCODE_SCREEN;
    }

    // No one is logged in, or only the guest is. A guest-only login happens when the caller may
    // not show the passcode screen.
    if (!isUnlocked() || isCurrentEmployeeAGuest()) {
      return canShowPasscodeScreen
          ? ATTEMPT_SCREEN_LOCK_ACTION.SHOW_PASSCODE_SCREEN
          : ATTEMPT_SCREEN_LOCK_ACTION.LOG_IN_GUEST_AND_SHOW_HOME_SCREEN_NO_HUD;
    }

    PasscodesSettings.State latestPasscodesState = passcodesSettings.getLatestState();

    // The guest is logged in with a HUD when the team does not use team permissions. It is also
    // used when an enabled team passcode does not require a passcode after logout. Otherwise the
    // passcode screen is shown.
    if ((!accountStatusSettings.getMerchantRegisterSettings().useTeamPermissions())
        || (passcodesSettings.isTeamPasscodeEnabled(latestPasscodesState)
            && !latestPasscodesState.requirePasscodeAfterLogout)) {
      return ATTEMPT_SCREEN_LOCK_ACTION.LOG_IN_GUEST_AND_SHOW_HOME_SCREEN_WITH_HUD;
    }

    return ATTEMPT_SCREEN_LOCK_ACTION.SHOW_PASSCODE_SCREEN;
  }

  private enum ATTEMPT_SCREEN_LOCK_ACTION {
    SHOW_HOME_SCREEN,
    SHOW_PASSCODE_SCREEN,
    LOG_IN_GUEST_AND_SHOW_HOME_SCREEN_NO_HUD,
    LOG_IN_GUEST_AND_SHOW_HOME_SCREEN_WITH_HUD
  }

  public boolean isCurrentEmployeeNotClockedIn() {
    // getCurrentEmployee throws when locked, so callers must be unlocked with PEM enabled.
    return canCurrentEmployeeUseTimecards() && Strings.isBlank(getCurrentEmployee().timecardId);
  }

  /**
   * Returns if current employee can use timecards (Must be enabled and employee must have canTrackTime).
   */
  public boolean canCurrentEmployeeUseTimecards() {
    if (!settings.isTimecardEnabled() || isCurrentEmployeeAGuest()) {
      return false;
    }
    return getCurrentEmployee().canTrackTime;
  }

  /**
   * Disable the screen lock until the given completable completes.
   */
  public void disableTimer(Completable delay) {
    cancelTimer();
    disableTimerDisposable.dispose();
    if (disableTimerUntil == null) {
      Timber.d("disable passcode timer");
      // The first disable stores the delay as is. Later calls append to it, so the timer stays off
      // until every delay has completed.
      disableTimerUntil = delay;
    } else {
      // A new delay is added to the end of current deadline
      Timber.d("re-disable passcode timer");
      disableTimerUntil = disableTimerUntil.andThen(delay);
    }
    // The earlier subscription is disposed just above, so only this chain's completion clears
    // disableTimerUntil and restarts the normal timeout.
    disableTimerDisposable = disableTimerUntil
        .subscribe(() -> {
          Timber.d("enable passcode timer");
          disableTimerUntil = null;
          scheduleScreenLockAfterUserInteraction();
        });
  }

  /**
   * Checks if the current employee is an owner or not.
   */
  public boolean isOwnerLoggedIn() {
    // The isUnlocked guard keeps getCurrentEmployee from throwing when nobody is logged in.
    if (!isUnlocked()) return false;
    Employee employee = getCurrentEmployee();
    return employee != null && employee.isOwner;
  }

  /**
   * Checks if the current employee is the account owner or not.
   */
  public boolean isAccountOwnerLoggedIn() {
    // There is no unlock guard here, so this throws when PEM is on and nobody is logged in.
    Employee currentEmployee = getCurrentEmployee();
    return currentEmployee != null && currentEmployee.isAccountOwner;
  }

  private void cancelTimer() {
    AndroidMainThreadEnforcer.checkMainThread();
    mainThread.cancel(ATTEMPT_SCREEN_LOCK_RUNNABLE);
  }

  private void scheduleScreenLockAfterUserInteraction() {
    scheduleScreenLockAfterTime(settings.getTimeout().timeoutInMs());
  }

  private void scheduleScreenLockAfterTime(int timeoutMs) {
    // This cancels any pending lock first so that at most one lock runnable is ever queued.
    cancelTimer();

    // While the timer is disabled, every schedule uses the NEVER timeout instead of the requested
    // one.
    if (disableTimerUntil != null) {
      timeoutMs = EmployeeManagementSettings.Timeout.NEVER.timeoutInMs();
    }
    // Only a positive timeout schedules a lock. Zero or less leaves nothing pending, because
    // cancelTimer already ran.
    if (timeoutMs > 0) {
      mainThread.executeDelayed(ATTEMPT_SCREEN_LOCK_RUNNABLE, timeoutMs);
    }
  }

  private void notifyListenersOfLockAttempt(boolean showPasscodeScreen) {
    AndroidMainThreadEnforcer.checkMainThread();

    publishLockAttempt.onNext(showPasscodeScreen);
  }

  private Function<Set<Employee>, Maybe<Employee>> employeeForPasscode(String passcode) {
    // Each employee's passcode check runs on the computation scheduler, and flatMapMaybe does not
    // keep order. So if two employees share a passcode, the one whose check finishes first wins,
    // not the first in the set. An empty set yields an empty Maybe, and any result is delivered on
    // the main scheduler.
    return input -> Observable.fromIterable(input)
        .flatMapMaybe(employee -> Single.just(employee)
            .observeOn(computationScheduler) // hashing off main thread is good
            .filter(employee1 -> employee1.hasPasscode(passcode)))
        .firstElement() // once we find one, throw out the rest of the employees
        .observeOn(mainScheduler);
  }

  private boolean shouldScheduleLockScreen() {
    if (features.isEnabled(Features.Feature.USE_UPDATED_GUEST_ACCESS)) {
      // Under updated guest access a guest is never timed out. Without it, every enabled session
      // is.
      return isEnabled() && !isCurrentEmployeeAGuest();
    } else {
      return isEnabled();
    }
  }

  private String getTeamRoleToken() {
    return accountStatusSettings.getMerchantRegisterSettings().getTeamRoleToken();
  }

  /**
   * v1 means no updated guest access. v2 means updated guest access without team permissions, and
   * v3 means both.
   */
  private String getAnalyticsVersion() {
    if (!features.isEnabled(Features.Feature.USE_UPDATED_GUEST_ACCESS)) {
      return "v1";
    }
    if (!accountStatusSettings.getMerchantRegisterSettings().useTeamPermissions()) {
      return "v2";
    }
    return "v3";
  }
}

package com.squareup.permissions;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.squareup.IsReaderSdkApp;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.server.account.protos.EmployeesEntity;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.EmployeeManagementSettings;
import com.squareup.settings.server.EmployeeSettings;
import com.squareup.settings.server.Features;
import com.squareup.util.Preconditions;
import com.squareup.util.Strings;

import io.reactivex.Observable;

import javax.inject.Inject;

/**
 * Singleton which decides on the employee management mode to be used by
 * the application.
 */
@SingleIn(LoggedInScope.class) public class EmployeeManagementModeDecider {

  /**
   * The various workflows we support when deciding who is logged in the app.
   *
   * {@link #PASSCODE_EMPLOYEE_MANAGEMENT}: Employees of the business log in with their passcode.
   *
   * {@link #EMPLOYEE_LOGIN}: The account is logged in with an employee token.
   *
   * {@link #OWNER}: An owner of the business using the app. Also used for Reader SDK.
   */
  public enum Mode {
    PASSCODE_EMPLOYEE_MANAGEMENT, EMPLOYEE_LOGIN, OWNER
  }

  private final AccountStatusSettings accountStatusSettings;
  private final Features features;
  private final EmployeeManagementSettings employeeManagementSettings;
  private final boolean isReaderSdk;

  /**
   * Stays null until updateMode first runs, so getMode returns null before then.
   */
  private Mode mode = null;
  /**
   * Created without a default. Subscribers to mode() receive nothing until a mode is set.
   */
  private final BehaviorRelay<Mode> modeRelay = BehaviorRelay.create();

  @Inject public EmployeeManagementModeDecider(AccountStatusSettings accountStatusSettings,
      Features features, EmployeeManagementSettings employeeManagementSettings,
      @IsReaderSdkApp boolean isReaderSdk) {
    this.accountStatusSettings = accountStatusSettings;
    this.features = features;
    this.employeeManagementSettings = employeeManagementSettings;
    this.isReaderSdk = isReaderSdk;
  }

  public Mode getMode() {
    return this.mode;
  }

  public Observable<Mode> mode() {
    // Setting the same mode again does not emit again.
    return modeRelay.distinctUntilChanged();
  }

  /**
   * Whether passcode employees are allowed to be set up in the whole app: the employee management
   * feature and the account setting must be enabled, and no employees entity may be present in
   * the employee settings.
   */
  public boolean isPasscodeEmployeeManagementModeAllowed() {
    EmployeeSettings employeeSettings = accountStatusSettings.getEmployeeSettings();
    Boolean isEmployeeManagementEnabledForAccount =
        employeeSettings.isEmployeeManagementEnabledForAccount();

    EmployeesEntity employeesEntity = employeeSettings.getEmployeesEntity();
    // Any present entity whose string form is non-blank blocks passcode mode.
    boolean containsEmployeeWhitelist =
        employeesEntity != null && !Strings.isBlank(employeesEntity.toString());
    // A null account setting counts as disabled. The null check must come before the Boolean is
    // unboxed.
    return features.isEnabled(Features.Feature.EMPLOYEE_MANAGEMENT)
        && !containsEmployeeWhitelist
        && isEmployeeManagementEnabledForAccount != null
        && isEmployeeManagementEnabledForAccount;
  }

  /**
   * Update mode if not already initialized.
   */
  public Mode updateMode() {
    // Only the first call decides. Later settings changes are picked up only through the
    // transition methods.
    if (this.mode == null) {
      this.setModeInternal(decideMode());
    }
    return this.mode;
  }

  /**
   * Use when mode is already initialized. We assert that the new planned mode is indeed the new
   * mode that will be decided as downgrade.
   */
  public Mode downgradeModeFromPasscodeEmployeeManagementToOwner() {
    return transitionMode(Mode.PASSCODE_EMPLOYEE_MANAGEMENT, Mode.OWNER);
  }

  /**
   * Use when mode is already initialized. We assert that the new planned mode is indeed the new
   * mode that will be decided as upgrade.
   */
  public Mode upgradeModeFromOwnerToPasscodeEmployeeManagement() {
    return transitionMode(Mode.OWNER, Mode.PASSCODE_EMPLOYEE_MANAGEMENT);
  }

  /**
   * Whether employees may be cached in the current mode.
   */
  public boolean modeSupportsEmployeeCache() {
    // Employees may be cached in passcode mode, or in owner mode with timecards, but never in
    // employee login.
    return (this.mode == Mode.PASSCODE_EMPLOYEE_MANAGEMENT) || isTimecardOnlyOwnerMode();
  }

  /**
   * Whether the mode is OWNER while timecards are enabled.
   */
  public boolean isTimecardOnlyOwnerMode() {
    return (this.mode == Mode.OWNER && employeeManagementSettings.isTimecardEnabled());
  }

  private void setModeInternal(Mode newMode) {
    this.mode = newMode;
    modeRelay.accept(this.mode);
  }

  /**
   * Fails unless a mode is already set, it equals the expected source mode, and decideMode now
   * returns the target. The settings must therefore change before this is called.
   */
  private Mode transitionMode(Mode currentMode, Mode newMode) {
    Preconditions.nonNull(this.mode, "Mode must be set to be transitioned.");
    Preconditions.checkState(this.mode == currentMode,
        "Expected mode %s in order to be transitioned to %s.", currentMode, newMode);
    Mode alreadyUpdatedMode = decideMode();
    Preconditions.checkState(alreadyUpdatedMode == newMode,
        "Expected to transition to mode %s, decider decided on %s instead.", newMode,
        alreadyUpdatedMode);
    setModeInternal(alreadyUpdatedMode);
    return this.mode;
  }

  private Mode decideMode() {
    // The checks run in priority order. Reader SDK wins over an employee token, which wins over
    // passcode mode. Everything else falls to owner.
    if (isReaderSdk) {
      // Treat Reader SDK as a kind of OWNER mode
      return Mode.OWNER;
    } else if (! Strings.isBlank(accountStatusSettings.getEmployeeSettings().getEmployeeToken())) {
      return Mode.EMPLOYEE_LOGIN;
    } else if (isPasscodeEmployeeManagementModeAllowed()
        && employeeManagementSettings.isPasscodeEmployeeManagementEnabled()) {
      return Mode.PASSCODE_EMPLOYEE_MANAGEMENT;
    } else {
      return Mode.OWNER;
    }
  }
}

package com.squareup.settings.server;

import androidx.annotation.Nullable;

import com.squareup.settings.LocalSetting;

import io.reactivex.Observable;

import java.lang.annotation.Retention;

import javax.inject.Inject;
import javax.inject.Qualifier;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * The employee management settings: the per-login switches kept on the device (passcode employee
 * management, timecards, transaction lock mode, passcode access) and the account's inactivity
 * timeout.
 */
public class EmployeeManagementSettings {
  @Qualifier @Retention(RUNTIME) public @interface TransactionLockModeEnabled {
  }

  @Qualifier @Retention(RUNTIME) public @interface TimecardEnabled {
  }

  @Qualifier @Retention(RUNTIME) public @interface PasscodeEmployeeManagementEnabled {
  }

  /** The stored {@link PasscodeAccess} name. */
  @Qualifier @Retention(RUNTIME) public @interface PasscodeAccessSetting {
  }

  /** When a passcode is asked for. */
  public enum PasscodeAccess {
    /** Never. */
    NO_PASSCODE,
    /** Only for restricted actions; otherwise the guest is used. */
    PASSCODE_FOR_RESTRICTED_ACTIONS,
    /** Before any use of the app. */
    ALWAYS_REQUIRE_PASSCODE
  }

  /** The device switches that {@link #setBoolean} stores. */
  public enum FieldName {
    /** The timecard switch. */
    TIME_TRACKING
  }

  /** How long the app may stay unused before the passcode screen locks it. */
  public enum Timeout {
    /** The screen is never locked for inactivity. */
    NEVER(0, false);

    private final int timeoutInMs;
    private final boolean lockOnAppBackgrounded;

    Timeout(int timeoutInMs, boolean lockOnAppBackgrounded) {
      this.timeoutInMs = timeoutInMs;
      this.lockOnAppBackgrounded = lockOnAppBackgrounded;
    }

    /** Zero or less means no lock is scheduled. */
    public int timeoutInMs() {
      return timeoutInMs;
    }

    public boolean shouldLockOnAppBackgrounded() {
      return lockOnAppBackgrounded;
    }

    /** The timeout the account names, by constant name; an unknown or missing name is NEVER. */
    static Timeout fromName(@Nullable String name) {
      if (name != null) {
        for (Timeout timeout : values()) {
          if (timeout.name().equalsIgnoreCase(name)) return timeout;
        }
      }
      return NEVER;
    }
  }

  private final AccountStatusSettings accountStatusSettings;
  private final LocalSetting<Boolean> passcodeEmployeeManagementEnabled;
  private final LocalSetting<Boolean> timecardEnabled;
  private final LocalSetting<Boolean> transactionLockModeEnabled;
  private final LocalSetting<String> passcodeAccess;

  @Inject public EmployeeManagementSettings(AccountStatusSettings accountStatusSettings,
      @PasscodeEmployeeManagementEnabled LocalSetting<Boolean> passcodeEmployeeManagementEnabled,
      @TimecardEnabled LocalSetting<Boolean> timecardEnabled,
      @TransactionLockModeEnabled LocalSetting<Boolean> transactionLockModeEnabled,
      @PasscodeAccessSetting LocalSetting<String> passcodeAccess) {
    this.accountStatusSettings = accountStatusSettings;
    this.passcodeEmployeeManagementEnabled = passcodeEmployeeManagementEnabled;
    this.timecardEnabled = timecardEnabled;
    this.transactionLockModeEnabled = transactionLockModeEnabled;
    this.passcodeAccess = passcodeAccess;
  }

  public boolean isPasscodeEmployeeManagementEnabled() {
    return Boolean.TRUE.equals(passcodeEmployeeManagementEnabled.get());
  }

  /** Timecards need the account's timecard feature and the device switch. */
  public boolean isTimecardEnabled() {
    return canUseTimecards() && Boolean.TRUE.equals(timecardEnabled.get());
  }

  public void setBoolean(FieldName fieldName, boolean value) {
    switch (fieldName) {
      case TIME_TRACKING:
        timecardEnabled.set(value);
        break;
    }
  }

  public boolean canUseTimecards() {
    return accountStatusSettings.canUseTimecards();
  }

  /**
   * Whether tips awaiting settlement may be kept to the employee who took them: only when
   * employees sign in with their passcodes, so each tender's employee is known.
   */
  public boolean isPaperSignatureFilteringAllowed() {
    return isPasscodeEmployeeManagementEnabled();
  }

  public boolean isTransactionLockModeEnabled() {
    return Boolean.TRUE.equals(transactionLockModeEnabled.get());
  }

  /** Guest mode: the app may be used without a passcode except for restricted actions. */
  public boolean isGuestModeEnabled() {
    return getPasscodeAccess() != PasscodeAccess.ALWAYS_REQUIRE_PASSCODE;
  }

  /** Unset means a passcode is always asked for. */
  public PasscodeAccess getPasscodeAccess() {
    String name = passcodeAccess.get();
    return name == null ? PasscodeAccess.ALWAYS_REQUIRE_PASSCODE : PasscodeAccess.valueOf(name);
  }

  public Timeout getTimeout() {
    return Timeout.fromName(accountStatusSettings.getEmployeeSettings().getInactivityTimeout());
  }

  /** The passcode employee management switch, read again each time the account settings load. */
  public Observable<Boolean> onEmployeeManagementSettingChanged() {
    return accountStatusSettings.settingsAvailableRx2()
        .map(settings -> isPasscodeEmployeeManagementEnabled())
        .distinctUntilChanged();
  }

  /** The timecard switch, read again each time the account settings load. */
  public Observable<Boolean> onTimeTrackingSettingChanged() {
    return accountStatusSettings.settingsAvailableRx2()
        .map(settings -> isTimecardEnabled())
        .distinctUntilChanged();
  }
}

/*
 * A Dagger module that binds the employee store and employee-management interfaces to their
 * implementations and provides four per-login settings backed by the SharedPreferences qualified
 * as @LoggedInSettings. Three of these settings are booleans built with false as their last
 * argument. The fourth is a string setting built without a default argument. Each setting is keyed
 * by the string constant declared just above its provider, so the constant and the provider must
 * change together.
 */
package com.squareup.permissions;

import android.content.SharedPreferences;

import com.squareup.settings.BooleanLocalSetting;
import com.squareup.settings.LocalSetting;
import com.squareup.settings.LoggedInSettings;
import com.squareup.settings.StringLocalSetting;
import com.squareup.settings.server.EmployeeManagementSettings;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

@Module
public abstract class EmployeeManagementModule {
  /**
   * Any injection point that asks for EmployeesStore receives the SqliteEmployeesStore that Dagger
   * constructs.
   */
  @Binds abstract EmployeesStore provideEmployeeStore(SqliteEmployeesStore store);

  @Binds abstract EmployeeManagement provideEmployeeManagement(RealEmployeeManagement manager);

  /**
   * This is the preference key under which the value is stored. Renaming it makes previously saved
   * values unreachable, because reads then look under the new key.
   */
  static final String TRANSACTION_LOCK_MODE_ENABLED = "transaction_lock_mode_enabled";

  @Provides
  @EmployeeManagementSettings.TransactionLockModeEnabled
  static LocalSetting<Boolean> provideTransactionLockModeEnabledSetting(
      @LoggedInSettings SharedPreferences sharedPreferences) {
    // The qualifier on the parameter decides which SharedPreferences file holds the value. It is
    // the same logged-in file for all four settings in this module.
    return new BooleanLocalSetting(sharedPreferences, TRANSACTION_LOCK_MODE_ENABLED, false);
  }

  static final String TIMECARD_ENABLED = "timecard_enabled";

  @Provides
  @EmployeeManagementSettings.TimecardEnabled
  static LocalSetting<Boolean> provideTimecardEnabledSetting(
      @LoggedInSettings SharedPreferences sharedPreferences) {
    return new BooleanLocalSetting(sharedPreferences, TIMECARD_ENABLED, false);
  }

  static final String PASSCODE_EMPLOYEE_MANAGEMENT_ENABLED =
      "passcode_employee_management_enabled";

  @Provides
  @EmployeeManagementSettings.PasscodeEmployeeManagementEnabled
  static LocalSetting<Boolean> providePasscodeEmployeeManagementEnabledSetting(
      @LoggedInSettings SharedPreferences sharedPreferences) {
    return new BooleanLocalSetting(sharedPreferences, PASSCODE_EMPLOYEE_MANAGEMENT_ENABLED, false);
  }

  static final String PASSCODE_ACCESS = "passcode_access";

  /** The stored PasscodeAccess name; unset until the seller picks one. */
  @Provides
  @EmployeeManagementSettings.PasscodeAccessSetting
  static LocalSetting<String> providePasscodeAccessSetting(
      @LoggedInSettings SharedPreferences sharedPreferences) {
    // StringLocalSetting gets no default argument here, unlike the boolean settings above.
    return new StringLocalSetting(sharedPreferences, PASSCODE_ACCESS);
  }
}

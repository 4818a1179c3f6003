package com.squareup.permissions;

import androidx.annotation.Nullable;

import com.squareup.server.account.protos.EmployeesEntity;
import com.squareup.settings.LocalSetting;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.MerchantRegisterSettings;
import com.squareup.util.Strings;

import io.reactivex.Observable;

import java.lang.annotation.Retention;

import javax.inject.Inject;
import javax.inject.Qualifier;

import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * The team passcode settings: the team passcode and permissions from the account status, and the
 * two device switches for when a passcode is asked for again.
 */
public class PasscodesSettings implements Scoped {
  @Qualifier @Retention(RUNTIME) public @interface BackingOutOfSaleSetting {
  }

  @Qualifier @Retention(RUNTIME) public @interface AfterLogOutSetting {
  }

  /** One reading of the settings. */
  public static final class State {
    /** Empty when the team has no passcode. */
    public final String teamPasscode;
    public final boolean requirePasscodeWhenBackingOutOfSale;
    public final boolean requirePasscodeAfterLogout;

    State(String teamPasscode, boolean requirePasscodeWhenBackingOutOfSale,
        boolean requirePasscodeAfterLogout) {
      this.teamPasscode = teamPasscode;
      this.requirePasscodeWhenBackingOutOfSale = requirePasscodeWhenBackingOutOfSale;
      this.requirePasscodeAfterLogout = requirePasscodeAfterLogout;
    }
  }

  private final AccountStatusSettings accountStatusSettings;
  private final LocalSetting<Boolean> backingOutOfSale;
  private final LocalSetting<Boolean> afterLogOut;

  @Inject public PasscodesSettings(AccountStatusSettings accountStatusSettings,
      @BackingOutOfSaleSetting LocalSetting<Boolean> backingOutOfSale,
      @AfterLogOutSetting LocalSetting<Boolean> afterLogOut) {
    this.accountStatusSettings = accountStatusSettings;
    this.backingOutOfSale = backingOutOfSale;
    this.afterLogOut = afterLogOut;
  }

  /** The settings now and each time the account settings load again. */
  public Observable<State> state() {
    return accountStatusSettings.settingsAvailableRx2().map(settings -> getLatestState());
  }

  public State getLatestState() {
    String teamPasscode = accountStatusSettings.getMerchantRegisterSettings().getTeamPasscode();
    return new State(teamPasscode == null ? "" : teamPasscode,
        Boolean.TRUE.equals(backingOutOfSale.get()), Boolean.TRUE.equals(afterLogOut.get()));
  }

  public boolean isTeamPermissionsEnabled() {
    MerchantRegisterSettings settings = accountStatusSettings.getMerchantRegisterSettings();
    return settings.useTeamPermissions();
  }

  /** A team passcode counts only with team permissions on and a passcode set. */
  public boolean isTeamPasscodeEnabled(State state) {
    return isTeamPermissionsEnabled() && !Strings.isBlank(state.teamPasscode);
  }

  /** The account owner among the account's employees, or null when none is listed. */
  @Nullable public Employee getAccountOwnerEmployee() {
    EmployeesEntity owner = accountStatusSettings.getEmployeeSettings().getAccountOwnerEntity();
    return owner == null ? null : Employee.fromEmployeesEntity(owner);
  }

  /** Registered with the logged-in scope; it reads the settings on demand and holds nothing. */
  @Override public void onEnterScope(MortarScope scope) {
  }

  @Override public void onExitScope() {
  }
}

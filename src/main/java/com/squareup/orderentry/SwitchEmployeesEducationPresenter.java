/*
 * Decides whether to show a one-time switch-employees tooltip popup and records which employees
 * have seen it. showIfUnseen shows the popup only when shouldBeShown agrees, and shouldBeShown
 * checks four things in order: the tooltip is not disabled, the device is not isHodor, passcode
 * employee management is enabled and unlocked, and the current token is absent from the persisted
 * seen set. When the popup returns, onPopupResult adds the current token to that set. All guests
 * share one fixed token. getMessage picks one of three tooltip strings from a feature flag and the
 * passcode mode.
 */
package com.squareup.orderentry;

import com.squareup.dagger.SingleInMainActivity;
import com.squareup.permissions.PasscodeEmployeeManagement;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.LocalSetting;
import com.squareup.settings.StringSetLocalSetting;
import com.squareup.settings.server.Features;
import com.squareup.ui.Showing;
import com.squareup.util.Res;
import com.squareup.util.Strings;
import com.squareup.x2.MaybeSquareDevice;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.inject.Inject;

import shadow.com.squareup.mortar.PopupPresenter;

@SingleInMainActivity
public class SwitchEmployeesEducationPresenter extends PopupPresenter<Showing, Void> {

  /**
   * A single key shared by all guest employees, so once any guest has seen the tooltip, no guest
   * is shown it again.
   */
  public static final String GUEST_EMPLOYEE_TOKEN_FOR_TOOLTIP = "GUEST_EMPLOYEE";
  private final LocalSetting<SwitchEmployeesTooltipEnabled> tooltipEnabled;
  private final PasscodeEmployeeManagement passcodeEmployeeManagement;
  private final MaybeSquareDevice maybeSquareDevice;
  private final StringSetLocalSetting employeesWhoHaveSeenTooltipSetSetting;
  private final Res res;
  private final Features features;

  @Inject public SwitchEmployeesEducationPresenter(LocalSetting<SwitchEmployeesTooltipEnabled> tooltipEnabled,
      PasscodeEmployeeManagement passcodeEmployeeManagement,
      @SwitchEmployeesSettingsModule.SwitchEmployeesSeen final StringSetLocalSetting employeesWhoHaveSeenTooltipSetSetting,
      MaybeSquareDevice maybeSquareDevice, Res res, Features features) {
    this.tooltipEnabled = tooltipEnabled;
    this.passcodeEmployeeManagement = passcodeEmployeeManagement;
    this.employeesWhoHaveSeenTooltipSetSetting = employeesWhoHaveSeenTooltipSetSetting;
    this.maybeSquareDevice = maybeSquareDevice;
    this.res = res;
    this.features = features;
  }

  @Override protected void onPopupResult(final Void result) {
    // Mark the current employee as having seen the view
    Set<String> employeesWhoHaveSeenTooltip = employeesWhoHaveSeenTooltipSetSetting.get();

    // Chosen the same way as in shouldBeShown, so the token recorded here matches the one checked
    // there.
    final String employeeToken;
    if (passcodeEmployeeManagement.isCurrentEmployeeAGuest()) {
      employeeToken = GUEST_EMPLOYEE_TOKEN_FOR_TOOLTIP;
    } else {
      employeeToken = passcodeEmployeeManagement.getCurrentEmployeeToken();
    }
    // A blank token is not recorded.
    if (!Strings.isBlank(employeeToken)) {
      // A new set is built and written back whole rather than changing the set returned by get().
      // Its capacity is one more than the old size. LinkedHashSet keeps insertion order, and
      // adding a token already present leaves the set unchanged.
      Set<String> employeesWhoHaveSeenTooltipOnNewList = new LinkedHashSet<>(employeesWhoHaveSeenTooltip.size() + 1);
      employeesWhoHaveSeenTooltipOnNewList.addAll(employeesWhoHaveSeenTooltip);
      employeesWhoHaveSeenTooltipOnNewList.add(employeeToken);
      employeesWhoHaveSeenTooltipSetSetting.set(employeesWhoHaveSeenTooltipOnNewList);
    }
  }

  public void showIfUnseen() {
    if (shouldBeShown()) {
      show(new Showing());
    }
  }

  public boolean shouldBeShown() {
    // ENABLED is the fallback passed to get, so only a stored DISABLED value suppresses the
    // tooltip.
    if (tooltipEnabled.get(SwitchEmployeesTooltipEnabled.ENABLED) == SwitchEmployeesTooltipEnabled.DISABLED ) {
      return false;
    }
    if (maybeSquareDevice.isHodor()) {
      return false;
    }
    if (!passcodeEmployeeManagement.isEnabled() || !passcodeEmployeeManagement.isUnlocked()) {
      return false;
    }
    final String employeeToken;
    if (passcodeEmployeeManagement.isCurrentEmployeeAGuest()) {
      employeeToken = GUEST_EMPLOYEE_TOKEN_FOR_TOOLTIP;
    } else {
      employeeToken = passcodeEmployeeManagement.getCurrentEmployeeToken();
    }
    // Example: with the seen set {"GUEST_EMPLOYEE"}, a guest gets false, while a signed-in
    // employee whose token is not in the set gets true.
    return !employeesWhoHaveSeenTooltipSetSetting.get().contains(employeeToken);
  }

  public String getMessage() {
    // With the updated-guest-access feature off, the first string is used whatever the passcode
    // settings are.
    if (!features.isEnabled(Features.Feature.USE_UPDATED_GUEST_ACCESS)) {
      return res.getString(R.string.switch_employee_tooltip);
    } else if (passcodeEmployeeManagement.onlyRequireForRestrictedActions()) {
      return res.getString(R.string.switch_employee_tooltip_restricted);
    }
    return res.getString(R.string.switch_employee_tooltip_passcode);
  }
}

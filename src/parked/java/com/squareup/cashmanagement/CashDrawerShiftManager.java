package com.squareup.cashmanagement;

import com.squareup.protos.client.cashdrawers.CashDrawerShift;
import com.squareup.protos.client.cashdrawers.CashDrawerShiftEvent;
import com.squareup.protos.common.Money;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

/**
 * Full drawer-shift API. Payments code sees only the narrower CashDrawerShiftManagerForPayments,
 * which the module binds to this same scoped instance, so both see one current shift.
 * currentCashDrawerShiftOrNull can emit null, so subscribers must handle the no-shift case. Only
 * endAndCloseCurrentCashDrawerShift records counted cash.
 */
public interface CashDrawerShiftManager extends CashDrawerShiftManagerForPayments {
  /**
   * Emits the current drawer shift. It may be null if there is no shift open.
   */
  Observable<CashDrawerShift> currentCashDrawerShiftOrNull();

  /**
   * Loads the current CashDrawerShift, if any is open.
   */
  void loadCurrentCashDrawerShift(CashDrawerShiftsCallback<Void> onDrawerShiftLoaded);

  /**
   * Ends and closes the current cash drawer shift with the actual money counted in the drawer.
   */
  void endAndCloseCurrentCashDrawerShift(Money actualMoneyInTheDrawer,
      @NotNull CashManagementExtraPermissionsHolder permissions);

  /**
   * Ends the current open cash drawer shift.
   */
  void endCurrentCashDrawerShift();

  /**
   * Ends the current open cash drawer shift according to extra permission settings.
   */
  void endCurrentCashDrawerShift(@NotNull CashManagementExtraPermissionsHolder permissions);

  /**
   * Creates a new open cash drawer shift with the given amount of starting cash.
   */
  CashDrawerShift createNewOpenCashDrawerShift(Money startingCash);

  /**
   * Adds a paid in/paid out to cash drawer shifts.
   */
  void addPaidInOutEvent(Money eventMoney, CashDrawerShiftEvent.Type type, String description);

  /**
   * Gets a CashDrawerShift for a single id, and returns it to the callback when it's loaded.
   */
  void getCashDrawerShift(String id, CashDrawerShiftsCallback<CashDrawerShift> callback);

  /**
   * Gets the CashDrawerShifts with the given state and returns a cursor for them to the callback.
   */
  void getCashDrawerShifts(CashDrawerShift.State state,
      CashDrawerShiftsCallback<CashDrawerShiftCursor> callback);

  /**
   * Updates the current open CashDrawerShift with a provided description.
   */
  void updateCurrentCashDrawerShiftDescription(String description);

  /**
   * Requests a shift report by email.
   *
   * @param cashDrawerShiftId - id for shift report
   * @param email - email to request report for
   */
  void emailCashDrawerShiftReport(String cashDrawerShiftId, String email);

  /**
   * Sets whether cash management is enabled.
   */
  void enableCashManagement(boolean enabled);

  /**
   * Is cash management enabled, but not loaded yet.
   *
   * @return true - if cash management enabled, but not loaded yet.
   */
  boolean cashManagementEnabledAndNeedsLoading();
}

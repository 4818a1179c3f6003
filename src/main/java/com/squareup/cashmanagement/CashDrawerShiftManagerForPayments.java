package com.squareup.cashmanagement;

import androidx.annotation.Nullable;

import com.squareup.protos.client.cashdrawers.CashDrawerShift;
import com.squareup.protos.client.cashdrawers.CashDrawerShiftEvent;
import com.squareup.protos.common.Money;

import javax.inject.Inject;

import shadow.com.squareup.mortar.BundlerAdapter;
import shadow.mortar.bundler.Bundler;

/**
 * Subset of {@link CashDrawerShiftManager} functionality used by payments.
 */
public interface CashDrawerShiftManagerForPayments {

  /**
   * Gets the current cash drawer shift id, if any.
   */
  String getCurrentCashDrawerShiftId();

  /**
   * Adds a tender event with the given tender id to the current drawer shift.
   */
  void addTenderWithId(Money money, CashDrawerShiftEvent.Type type, String tenderId);

  /** For saving state. */
  Bundler getBundler();

  /**
   * Returns null when there is no current shift, so callers must check before use.
   */
  @Nullable CashDrawerShift getCurrentCashDrawerShift();

  /** Cash management is enabled and the current drawer shift is open. */
  boolean cashManagementEnabledAndIsOpenShift();

  /**
   * Inert implementation. Shift lookups and tender recording throw UnsupportedOperationException,
   * so callers must first check cashManagementEnabledAndIsOpenShift, which here always returns
   * false.
   */
  class NoOp implements CashDrawerShiftManagerForPayments {

    @Inject NoOp() {
    }

    @Override public String getCurrentCashDrawerShiftId() {
      throw new UnsupportedOperationException();
    }

    @Override public void addTenderWithId(Money money, CashDrawerShiftEvent.Type type, String tenderId) {
      throw new UnsupportedOperationException();
    }

    /**
     * This returns a new adapter keyed by class name instead of throwing, so state saving can
     * still register it.
     */
    @Override public Bundler getBundler() {
      return new BundlerAdapter(getClass().getName());
    }

    @Override public CashDrawerShift getCurrentCashDrawerShift() {
      throw new UnsupportedOperationException();
    }

    @Override public boolean cashManagementEnabledAndIsOpenShift() {
      return false;
    }
  }
}

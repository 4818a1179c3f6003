package com.squareup.ui.activity;

import androidx.annotation.Nullable;

import javax.inject.Inject;

/**
 * Used to manage the exchange state.
 *
 * When exchanges are disabled, {@link NoExchangesHost} is used so that no one can call
 * exchanges-specific methods.
 */
public interface ExchangesHost {

  /** Add the return items to the cart, and set up the host for exchanges. */
  void onReturnItemsAddedToCart(IssueRefundScope.RefundContext refundContext);

  /** Reset the exchanges state of the host, so ready to start a new cart. */
  void reset();

  /** Whether exchanges are enabled for this host. */
  boolean exchangesEnabled();

  /**
   * If this exchange was started from a refund, provide the state of that refund so it can be
   * linked to the exchange.
   */
  @Nullable IssueRefundScope.RefundContext getRefundContext();

  /**
   * Null-object host used when exchanges are disabled. It reports disabled and has no refund
   * context, while both state-changing methods throw.
   */
  class NoExchangesHost implements ExchangesHost {

    @Inject public NoExchangesHost() {
    }

    /** Throws. Should only be called when exchanges are enabled. */
    @Override public void onReturnItemsAddedToCart(IssueRefundScope.RefundContext refundContext) {
      throw new UnsupportedOperationException("Exchanges are not enabled.");
    }

    /** Throws. Should only be called when exchanges are enabled. */
    @Override public void reset() {
      throw new UnsupportedOperationException("Exchanges are not enabled.");
    }

    /**
     * Callers must check this before calling onReturnItemsAddedToCart or reset, because both throw
     * here.
     */
    @Override public boolean exchangesEnabled() {
      return false;
    }

    @Override public @Nullable IssueRefundScope.RefundContext getRefundContext() {
      return null;
    }
  }
}
